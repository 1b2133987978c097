/*
 * Builds a report form in code: a title naming the target, one radio button per reason from the
 * reason string array, and a submit button. The two show overloads put the target into the
 * fragment arguments. submit reads them back and picks the server call by type. The shared
 * submitting flag stops a second tap from sending another request until the first answer arrives.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;

import unnamed.GroupJson;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;
import unnamed.UserApi;

/**
 * Reports a user (type 1), a feed (type 2) or a feed comment: the reporter picks a reason and
 * submits; the report goes to the server (users/{uid}/report or feeds/{id}/report, a comment as a
 * report on its feed naming the comment) and the page closes when the server took it (an
 * error answer leaves it open).
 */
public class ReportFragmentNew extends BaseFragment {
    /**
     * Values stored under ARG_TYPE. submit switches on them, and any value other than 2 or 3,
     * including a missing one, reports a user.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_FEED = 2;
    public static final int TYPE_COMMENT = 3;
    /**
     * Argument keys written by the show overloads and read by onCreateView and submit. ARG_FEED_ID
     * is written only by the comment overload.
     */
    static final String ARG_TYPE = "report_type";
    static final String ARG_ID = "report_id";
    static final String ARG_FEED_ID = "report_feed_id";
    static final String ARG_NAME = "report_name";

    private RadioGroup reasonGroup;
    /**
     * True from the moment a request is sent until its callback runs. While it is set, submit
     * returns without sending.
     */
    private boolean submitting;

    /**
     * No feed id is stored here, so this overload fits the user and feed types.
     */
    public static void show(Context context, int type, String targetId, String name) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_ID, targetId);
        args.putString(ARG_NAME, name);
        TerminalActivity.showFragment(context, ReportFragmentNew.class, args);
    }

    /** A feed comment, reported on its feed. */
    public static void show(Context context, String commentId, String feedId, String name) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, TYPE_COMMENT);
        args.putString(ARG_ID, commentId);
        args.putString(ARG_FEED_ID, feedId);
        args.putString(ARG_NAME, name);
        TerminalActivity.showFragment(context, ReportFragmentNew.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // Arguments may be absent. An empty Bundle makes every lookup return its default, so the
        // title then shows an empty name.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels with the screen density; for example, density 2.0 gives 32px of
        // padding on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setText(getString(R.string.report_title, args.getString(ARG_NAME, "")));
        root.addView(title);

        reasonGroup = new RadioGroup(context);
        String[] reasons = context.getResources().getStringArray(R.array.user_report_reasons);
        for (int i = 0; i < reasons.length; i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1 so every button has a positive id, distinct from the -1 that
            // RadioGroup reports when nothing is checked. Reason 0 gets id 1, reason 1 gets id 2,
            // and so on.
            button.setId(i + 1);
            button.setText(reasons[i]);
            reasonGroup.addView(button);
        }
        root.addView(reasonGroup);

        Button submit = new Button(context);
        submit.setText(R.string.report_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submit);
        return root;
    }

    /** The checked reason's text, or null when none is checked. */
    String checkedReason() {
        // RadioGroup returns -1 when no button is checked.
        int id = reasonGroup.getCheckedRadioButtonId();
        if (id == -1) {
            return null;
        }
        // Finds the checked button by its id and returns its label, so the server gets the shown
        // text, not an index.
        return ((RadioButton) reasonGroup.findViewById(id)).getText().toString();
    }

    private void toast(int text) {
        // The answer can arrive after the fragment has detached. getActivity is then null and the
        // toast is skipped.
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), getActivity().getString(text));
        }
    }

    void submit() {
        String reason = checkedReason();
        // This runs before the submitting check, so a missing reason always gets the prompt, even
        // while a request is out.
        if (reason == null) {
            toast(R.string.report_choose);
            return;
        }
        if (submitting) {
            return;
        }
        // Set before the request goes out. The callback clears it whether the answer is good or
        // bad, so a failed report can be sent again.
        submitting = true;
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String id = args.getString(ARG_ID);
        ResponseCallback<String> callback = new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                submitting = false;
                // GroupJson.isOk decides success. Otherwise the error toast shows and the page
                // stays open for another try.
                if (!GroupJson.isOk(response)) {
                    toast(R.string.common_net_error);
                    return;
                }
                toast(R.string.report_done);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        };
        // A missing type defaults to TYPE_USER.
        switch (args.getInt(ARG_TYPE, TYPE_USER)) {
            case TYPE_FEED:
                UserApi.reportFeed(callback, id, reason);
                break;
            case TYPE_COMMENT:
                // The report is filed against the feed, with the comment id put before the reason;
                // for example, comment 42 with reason "Spam" sends "comment 42: Spam".
                UserApi.reportFeed(callback, args.getString(ARG_FEED_ID), "comment " + id + ": " + reason);
                break;
            default:
                UserApi.reportUser(callback, id, reason);
                break;
        }
    }
}
