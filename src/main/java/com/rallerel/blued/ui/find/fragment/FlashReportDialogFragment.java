/*
 * Shows a dialog of report reasons for a flash chat partner. Picking a reason posts the partner's
 * uid, room id, stream id and the reason's text to the report endpoint. Either choice, reason or
 * cancel, closes the dialog. The state listener hears onShow from show() and onDismiss from every
 * dismissal. If the dialog is recreated, the ids come back from the arguments, and the listener is
 * found again from the parent fragment or the activity.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.rallerel.blued.R;
import com.rallerel.blued.http.BluedHttpUrl;

import java.util.Map;

/**
 * Reporting the flash chat partner: the user picks a reason, the report (partner, room, the
 * partner's stream, reason) goes to the server. The screen hears when the dialog shows and goes.
 */
public class FlashReportDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface DialogStateListener {
        void onShow();

        void onDismiss();
    }

    /**
     * Each of these views must be a TextView, because its shown text is sent as the reason.
     */
    static final int[] REASON_VIEWS = {R.id.report_reason_1, R.id.report_reason_2, R.id.report_reason_3};

    private String uid;
    private String roomId;
    private String streamId;
    private DialogStateListener stateListener;

    public static void show(Context context, String uid, String roomId, String streamId, FragmentManager fm,
                            DialogStateListener listener) {
        FlashReportDialogFragment dialog = new FlashReportDialogFragment();
        // The fields are set for the current instance. The same values also go into the arguments,
        // because only the arguments survive if the fragment is recreated.
        dialog.uid = uid;
        dialog.roomId = roomId;
        dialog.streamId = streamId;
        dialog.stateListener = listener;
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("room_id", roomId);
        args.putString("stream_id", streamId);
        dialog.setArguments(args);
        dialog.show(fm, "flash_report");
        // onShow is called right after show() is requested, not when the dialog has actually
        // appeared.
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString("uid");
            roomId = args.getString("room_id");
            streamId = args.getString("stream_id");
        }
        // A listener passed to show() is lost on recreation. The parent fragment is tried first,
        // then the activity, and each is used only if it implements the interface.
        if (stateListener == null) {
            if (getParentFragment() instanceof DialogStateListener) {
                stateListener = (DialogStateListener) getParentFragment();
            } else if (getActivity() instanceof DialogStateListener) {
                stateListener = (DialogStateListener) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_flash_report, container, false);
        for (int id : REASON_VIEWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.report_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that is not cancel comes from a reason view, so it sends a report before
        // closing.
        if (v.getId() != R.id.report_cancel) {
            report(((TextView) v).getText().toString());
        }
        // Dismissing while allowing state loss avoids an exception if the click arrives after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }

    private void report(String reason) {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("target_uid", uid);
        params.put("room_id", roomId);
        params.put("stream_id", streamId);
        params.put("reason", reason);
        // The dialog does not wait for the result. Success or failure is only shown as a toast.
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/flash/report", new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                AppMethods.showToast(R.string.flash_report_done);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                AppMethods.showToast(R.string.common_net_error);
            }
        }).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs for every way the dialog goes away, including cancel and back.
        if (stateListener != null) {
            stateListener.onDismiss();
        }
    }
}
