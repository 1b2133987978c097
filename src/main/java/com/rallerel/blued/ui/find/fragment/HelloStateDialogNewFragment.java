/*
 * Displays a full-screen status panel for a call request described by a CallMeStatusData object.
 * show() packs the data into a bundle and hosts this fragment in a TransparentActivity, and
 * onCreate reads it back. The close button, the action button and the countdown all finish that
 * host activity rather than dismissing the dialog. onCreateView inflates the layout once, initView
 * binds the views and sets the action text, and showByStatus then picks one of four layouts from
 * call_status. The running and open-success layouts start a one-second Timer that updates the
 * countdown label through the UI handler and finishes the activity at zero; onDestroy cancels it.
 */
package com.rallerel.blued.ui.find.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.PileLayout;
import com.rallerel.blued.customview.RiseNumberTextView;
import com.rallerel.blued.ui.find.manager.CallHelloManager;
import com.rallerel.blued.ui.find.model.CallMeStatusData;
import com.rallerel.blued.ui.home.HomeActivity;
import com.rallerel.blued.utils.TimeAndDateUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class HelloStateDialogNewFragment extends DialogFragment {
    /**
     * Inflated once and kept, so a later onCreateView returns the same tree without rebinding
     * views or reapplying the layout for the status.
     */
    public View rootView;
    private TextView titleText;
    private ImageView centerImage;
    private View centerLayout;
    private View animView;
    private LinearLayout textLayout;
    private RiseNumberTextView multipleText;
    private LinearLayout callInfoLayout;
    private TextView popularizeText;
    private TextView visitCountText;
    private PileLayout pileLayout;
    private TextView countdownText;
    private LinearLayout verifyLayout;
    private ImageView closeButton;
    private TextView actionButton;
    private LoadOptions loadOptions;
    /**
     * Non-null only while a countdown runs; startCountdown, the timer task and onDestroy each
     * clear it after cancelling.
     */
    private Timer timer;
    /**
     * Seconds left, copied from data.countdown; written on the Timer thread and read by the
     * runnable posted to the UI thread.
     */
    private int countdown;
    /**
     * Read from the "data" argument; stays null when arguments are missing, in which case
     * onCreateView returns no view.
     */
    private CallMeStatusData data;
    private Context context;

    public static void show(Context context, CallMeStatusData data) {
        Bundle bundle = new Bundle();
        // This key must match the one onCreate reads back.
        bundle.putSerializable("data", data);
        TransparentActivity.prepareArguments(bundle);
        TransparentActivity.showFragment(context, HelloStateDialogNewFragment.class, bundle);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.data = (CallMeStatusData) getArguments().getSerializable("data");
        }
        // Without data there is nothing to show, so the host activity is closed; onCreateView also
        // checks for null, so no layout is built meanwhile.
        if (this.data == null) {
            getActivity().finish();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.context = getActivity();
        if (this.data == null) {
            return null;
        }
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.dialog_hello_state_new, viewGroup, false);
            initView();
            StatusBarHelper.setLightStatusBar(getActivity(), false);
        }
        return this.rootView;
    }

    private void initView() {
        this.titleText = (TextView) this.rootView.findViewById(R.id.tv_title);
        this.centerImage = (ImageView) this.rootView.findViewById(R.id.iv_center);
        this.centerLayout = this.rootView.findViewById(R.id.fl_center);
        this.animView = this.rootView.findViewById(R.id.iv_anim);
        this.textLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_text);
        this.multipleText = (RiseNumberTextView) this.rootView.findViewById(R.id.rtv_multiple);
        this.callInfoLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_call_info);
        this.popularizeText = (TextView) this.rootView.findViewById(R.id.tv_popularize);
        this.visitCountText = (TextView) this.rootView.findViewById(R.id.tv_visit_cnt);
        this.pileLayout = (PileLayout) this.rootView.findViewById(R.id.pile_layout);
        this.countdownText = (TextView) this.rootView.findViewById(R.id.tv_contDown);
        this.verifyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_verify);
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.iv_close);
        this.actionButton = (TextView) this.rootView.findViewById(R.id.tv_btn);
        // Status 4 is the completed state, where the button offers to call again; every other
        // status shows an acknowledgement label.
        if (this.data.call_status == 4) {
            this.actionButton.setText(getResources().getString(R.string.call_again));
        } else {
            this.actionButton.setText(getResources().getString(R.string.know));
        }
        // Round placeholder used both while avatars load and when loading fails; it must exist
        // before showByStatus, because showVisitors passes it to every avatar.
        this.loadOptions = new LoadOptions();
        this.loadOptions.imageOnFail = R.drawable.user_bg_round;
        this.loadOptions.defaultImageResId = R.drawable.user_bg_round;
        initListeners();
        // Runs last because each layout method touches the views bound above.
        showByStatus();
    }

    private void initListeners() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HelloStateDialogNewFragment.this.getActivity().finish();
            }
        });
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the completed state with a live HomeActivity starts a new call; every other
                // case just closes the host.
                if (HelloStateDialogNewFragment.this.data.call_status != 4 || HomeActivity.instance == null) {
                    HelloStateDialogNewFragment.this.getActivity().finish();
                    return;
                }
                // The host is finished first and the call flow is then started on HomeActivity, so
                // the instance is checked again before use.
                HelloStateDialogNewFragment.this.getActivity().finish();
                if (HomeActivity.instance != null) {
                    CallHelloManager.getInstance().startCallHello(HomeActivity.instance, null, 0);
                }
            }
        });
    }

    /**
     * Only the cap check uses the argument; the text comes from data.multiples, which every caller
     * passes anyway. Values of 10 or more print as 10x. Smaller ones are truncated, not rounded,
     * to one decimal by rounding mode 1 (ROUND_DOWN), so 3.47 gives 3.4x and 9.99 gives 9.9x.
     */
    private String formatMultiple(float multiple) {
        if (multiple >= 10.0f) {
            return "10x";
        }
        return new BigDecimal(this.data.multiples).setScale(1, 1).floatValue() + "x";
    }

    /**
     * Stops the spinning animation; nothing restarts it on resume, because layouts are applied
     * only when the view is first inflated.
     */
    public void onPause() {
        super.onPause();
        if (this.animView != null) {
            this.animView.clearAnimation();
        }
    }

    /**
     * Statuses map as 1 running, 2 under review, 4 complete and 3 open success; any other value
     * leaves the inflated layout untouched apart from the button text.
     */
    private void showByStatus() {
        if (this.data.call_status == 1) {
            showRunning();
        } else if (this.data.call_status == 2) {
            showUnderReview();
        } else if (this.data.call_status == 4) {
            showComplete();
        } else if (this.data.call_status == 3) {
            showOpenSuccess();
        }
    }

    /**
     * Shows the multiple, the animation and the countdown, with no call figures and no close icon,
     * so the action button or countdown expiry is what finishes the host.
     */
    private void showOpenSuccess() {
        this.closeButton.setVisibility(View.GONE);
        this.verifyLayout.setVisibility(View.GONE);
        this.callInfoLayout.setVisibility(View.GONE);
        this.titleText.setText(getResources().getString(R.string.call_open_successful));
        this.centerImage.setVisibility(View.GONE);
        this.centerLayout.setVisibility(View.VISIBLE);
        this.textLayout.setVisibility(View.VISIBLE);
        this.multipleText.setText(formatMultiple(this.data.multiples));
        this.countdownText.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_hello_state);
        loadAnimation.setInterpolator(new LinearInterpolator());
        this.animView.startAnimation(loadAnimation);
        startCountdown();
    }

    /**
     * Shows the static review icon and the verify hint only: no countdown, no timer and no close
     * icon.
     */
    private void showUnderReview() {
        this.countdownText.setVisibility(View.GONE);
        this.closeButton.setVisibility(View.GONE);
        this.verifyLayout.setVisibility(View.VISIBLE);
        this.callInfoLayout.setVisibility(View.GONE);
        this.titleText.setText(getResources().getString(R.string.call_under_review));
        this.centerImage.setVisibility(View.VISIBLE);
        this.centerImage.setImageResource(R.drawable.icon_call_verify);
        this.centerLayout.setVisibility(View.GONE);
        this.textLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the final figures with visitor avatars and a close icon; no animation or timer is
     * started.
     */
    private void showComplete() {
        this.countdownText.setVisibility(View.GONE);
        this.closeButton.setVisibility(View.VISIBLE);
        this.verifyLayout.setVisibility(View.GONE);
        this.callInfoLayout.setVisibility(View.VISIBLE);
        this.titleText.setText(getResources().getString(R.string.call_complete));
        this.centerImage.setVisibility(View.VISIBLE);
        this.centerImage.setImageResource(R.drawable.icon_call_me_complete);
        this.centerLayout.setVisibility(View.GONE);
        this.textLayout.setVisibility(View.GONE);
        this.multipleText.setText(formatMultiple(this.data.multiples));
        this.popularizeText.setText("" + this.data.promote_person_num);
        this.visitCountText.setText("" + this.data.visits);
        showVisitors();
    }

    /**
     * Combines the call figures and visitors with the animation and countdown; countdown expiry
     * finishes the host.
     */
    private void showRunning() {
        this.countdownText.setVisibility(View.VISIBLE);
        this.closeButton.setVisibility(View.GONE);
        this.verifyLayout.setVisibility(View.GONE);
        this.callInfoLayout.setVisibility(View.VISIBLE);
        this.titleText.setText(getResources().getString(R.string.call_running));
        this.centerImage.setVisibility(View.GONE);
        this.centerLayout.setVisibility(View.VISIBLE);
        this.multipleText.setText(formatMultiple(this.data.multiples));
        this.textLayout.setVisibility(View.VISIBLE);
        this.popularizeText.setText("" + this.data.promote_person_num);
        this.visitCountText.setText("" + this.data.visits);
        showVisitors();
        Animation loadAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_hello_state);
        loadAnimation.setInterpolator(new LinearInterpolator());
        this.animView.startAnimation(loadAnimation);
        startCountdown();
    }

    private void startCountdown() {
        // Cancels any earlier timer so that at most one countdown ticks at a time.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.countdown = this.data.countdown;
        this.timer = new Timer();
        // The first tick runs at once, so the label starts one below data.countdown. With 3 it
        // shows 2 and then 1, and the third tick, about two seconds in, reaches 0 and finishes the
        // host. A value of 0 or less finishes on the first tick.
        this.timer.schedule(new TimerTask() {
            public void run() {
                HelloStateDialogNewFragment.this.countdown = HelloStateDialogNewFragment.this.countdown - 1;
                if (HelloStateDialogNewFragment.this.countdown <= 0) {
                    // Finishing happens only if the timer has not already been cleared, for
                    // example by onDestroy.
                    if (HelloStateDialogNewFragment.this.timer != null) {
                        HelloStateDialogNewFragment.this.timer.cancel();
                        HelloStateDialogNewFragment.this.timer = null;
                        HelloStateDialogNewFragment.this.getActivity().finish();
                    }
                    return;
                }
                // TimerTask runs on a background thread, so the label update is posted to the UI
                // handler.
                AppInfo.getUIHandler().post(new Runnable() {
                    public void run() {
                        HelloStateDialogNewFragment.this.countdownText.setText(TimeAndDateUtils.formatSeconds(HelloStateDialogNewFragment.this.countdown, false));
                    }
                });
            }
        }, 0, 1000);
    }

    private void showVisitors() {
        // Null or empty visitors leave the pile untouched. Otherwise the pile is cleared and
        // rebuilt with one 32dp rounded avatar per visitor, each with a 2dp white border.
        if (this.data.visitors != null && !this.data.visitors.isEmpty()) {
            this.pileLayout.removeAllViews();
            for (CallMeStatusData.Visitor visitor : this.data.visitors) {
                RoundedImageView roundedImageView = new RoundedImageView(getContext());
                roundedImageView.setCornerRadius((float) DensityUtils.dip2px(getContext(), 35.0f));
                roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roundedImageView.setBorderColor(Color.WHITE);
                roundedImageView.setBorderWidth((float) DensityUtils.dip2px(getContext(), 2.0f));
                roundedImageView.loadImage(visitor.avatar, this.loadOptions, null);
                this.pileLayout.addView(roundedImageView, new ViewGroup.MarginLayoutParams(DensityUtils.dip2px(getContext(), 32.0f), DensityUtils.dip2px(getContext(), 32.0f)));
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks, so the task no longer updates views or finishes the activity after
        // destruction.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}
