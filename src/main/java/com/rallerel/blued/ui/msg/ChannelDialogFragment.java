/*
 * Asks the user to confirm a call channel action while a live room is active, and otherwise opens
 * the channel screen directly. The static show routes the request. When the live room is
 * initialized, the model goes into a "CHANNEL" argument and this fragment is hosted in a
 * transparent activity; otherwise ChannelFragment opens at once. onCreateView reads the model,
 * inflates a holder view and schedules the dialog 300 ms later on that view. The call type decides
 * whether the dialog only informs or offers cancel and continue, and each button or back press
 * ends the host activity.
 */
package com.rallerel.blued.ui.msg;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.customview.CustomDialog;
import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.msg.model.ChannelModel;

public class ChannelDialogFragment  extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private CustomDialog mDialog;
    private ChannelModel mChannelModel;
    private View mContentView;
    /**
     * Set by the delayed dialog builder: true for call types 0 and 1, where the OK button only
     * closes, and false otherwise, where OK opens ChannelFragment first.
     */
    private boolean mIsLaunch=false;

    /**
     * Synchronized on the class, so concurrent callers route one at a time; the given context is
     * used only in the transparent-activity branch, while the other branch uses the application
     * context.
     */
    public static synchronized void show(Context context, ChannelModel model) {
        // 直播间已初始化时，在透明页面里弹出提示
        if(LiveFloatManager.getInstance().isLiveRoomInit()){
            Bundle bundle = new Bundle();
            bundle.putSerializable("CHANNEL", model);
            TransparentActivity.showFragment(context, ChannelDialogFragment.class, bundle);
        }else{
            // 普通模式在app层直接打开
            ChannelFragment.show(AppInfo.getAppContext(), model);
        }


    }
    public ChannelDialogFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing model finishes the host activity and returns no view, so nothing below runs
        // without a model.
        mChannelModel= (ChannelModel) getArguments().getSerializable("CHANNEL");
        if(mChannelModel==null){
            getActivity().finish();
            return null;
        }
        mContext=getActivity();
        // The content view is kept across view recreation, so the dialog is scheduled only on
        // first inflation; on reuse the view is detached from its old parent, since a view that
        // still has a parent cannot be added again.
        if(mContentView==null){
            mContentView=inflater.inflate(R.layout.channel_dialog_layout, null);
            showDialog();
        }else {
            if (mContentView.getParent() != null) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
        }
        return mContentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                doFinsh();
                break;
            case R.id.tv_ok:
                // For call types 0 and 1 the OK button is an acknowledgement, so only other call
                // types open ChannelFragment before finishing.
                if(!mIsLaunch) {
                    ChannelFragment.show(AppInfo.getAppContext(), mChannelModel);
                }
                doFinsh();
                break;
        }
    }
    /**
     * Dismisses a visible dialog before finishing the host activity.
     */
    public void doFinsh(){
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
        getActivity().finish();
    }

    // 直播中的通话提示 Dialog，延迟300毫秒弹出
    public void showDialog() {
        // Returns early if a dialog is already on screen.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // The builder runs on the UI thread after 300 ms; it needs mContext and mChannelModel,
        // which onCreateView sets before calling showDialog.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View rootview = LayoutInflater.from(mContext).inflate(R.layout.similary_common_dialog, null);
                View title=rootview.findViewById(R.id.tv_title);
                title.setVisibility(View.GONE);
                final TextView cancelView = (TextView) rootview.findViewById(R.id.tv_cancel);
                cancelView.setText(getString(R.string.biao_v4_cancel));
                cancelView.setOnClickListener(ChannelDialogFragment.this);
                final TextView continueView = (TextView) rootview.findViewById(R.id.tv_ok);
                continueView.setText(R.string.biao_v4_continue);
                continueView.setOnClickListener(ChannelDialogFragment.this);
                View divideView =  rootview.findViewById(R.id.tv_divide);
                TextView msgTv = (TextView) rootview.findViewById(R.id.tv_des);

                // Call types 0 and 1 show the on-live tip with a single acknowledge button, hiding
                // cancel and the divider; any other type keeps cancel and continue and shows the
                // close-live tip.
                if (mChannelModel.callType == 0 || mChannelModel.callType == 1) {
                    mIsLaunch=true;

                    msgTv.setText(getString(R.string.channel_start_on_live_tip));
                    continueView.setText(getString(R.string.live_window_indicate_know));
                    divideView.setVisibility(View.GONE);
                    cancelView.setVisibility(View.GONE);

                }else{
                    mIsLaunch=false;
                    msgTv.setText(getString(R.string.channel_close_live_tip));
                }


                mDialog = new CustomDialog(mContext, R.style.TranslucentBackground);
                // Back on the dialog finishes the host activity without opening ChannelFragment.
                mDialog.showDialog(rootview, new CustomDialog.OnBackCallBack() {
                    @Override
                    public void onBackPressed() {
                        getActivity().finish();
                    }
                });
            }
        }, 300);

    }
}
