/*
 * Runs a short-video recording screen for an authentication clip. The recording itself is done by
 * a fragment built by the short-video module, and this activity answers that fragment's events
 * through invoke. show opens the screen only once camera and microphone permission are granted.
 * Each onResume builds a new fragment from a Bundle of settings and view ids. Each onPause asks
 * the module for its in-progress state, saves it in the launching Intent and removes the fragment,
 * so the next onResume can hand that state back. The module's Trigger arrives through
 * registCallback, and a wake lock is held from onResume to onStop.
 */
package com.rallerel.blued.ui.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.PermissionHelper;
import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.ui.components.VideoProgressBar;
import com.rallerel.blued.R;
import com.rallerel.blued.BluedApplication;

import java.util.List;

public class AuthRecorderActivity extends BaseFragmentActivity implements ModInterface.Trigger.TwowaysTrigger {
    Fragment recorderView;
    int mComeCode;
    PowerManager.WakeLock mWakeLock;
    ModInterface.Trigger callback;
    /**
     * Counts camera-failure events from the module. The first one is answered with true. Later
     * ones show a dialog, and the count goes back to 0 only when that dialog is confirmed.
     */
    private int mCameraFaildRetryTime = 0;
    View rootView;
    TextView cancelText;
    TextView count_down_text;
    VideoProgressBar video_progressbar;
    TextView cancel_btn;
    View areaForRecording;
    RelativeLayout frameLayout;
    SurfaceView surfaceView;
    RelativeLayout btn_background;
    LinearLayout count_down_layout;
    Button btnChangeCamera;
    Button btnRecorder;
    long lastPopToast;
    /**
     * Preview height in pixels, computed when the module reports the preview size and passed to
     * AuthPreviewFragment.show when recording completes.
     */
    int surfaceViewHeight;
    CountDownTimer mCountDownTimer;
    /**
     * Kept as a field so onPause can remove this delayed auto-start from the UI handler before the
     * fragment's views go away.
     */
    Runnable mStartRecording;

    public static void show(final Activity context) {
        // The activity is started only on grant. A denial does nothing, so the caller stays on its
        // current screen.
        PermissionHelper.checkCameraAndMIC(context, new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCodes, List<String> perms) {
                Intent intent = new Intent(context, AuthRecorderActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onPermissionsDenied(int requestCodes, List<String> perms) {
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        // 获得电源管理对象
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 获取一个 wake lock
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "RecorderActivity");
        // Not reference-counted, so the single release in onStop undoes any number of acquire
        // calls from repeated onResume.
        mWakeLock.setReferenceCounted(false);
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        // 录制设置
        bundle.putLong("MinRecordingMS", 2 * 1000L);
        bundle.putLong("MaxRecordingMS", 5 * 1000L);
        bundle.putBoolean("EnableFilter", false);
        bundle.putInt("shortvideo_video_type", 1);
        bundle.putBoolean("usingFrontCamera", true);

        // 基本样式设置
        bundle.putInt("shortvideo_fragment_recorder", R.layout.fragment_auth_recorder);
        bundle.putInt("shortvideo_button", R.drawable.shortvideo_button);
        bundle.putInt("shortvideo_button_selected", R.drawable.shortvideo_button_selected);

        // Filter
        bundle.putInt("filter_crazy_fun_curve", R.raw.filter_crazy_fun_curve);
        bundle.putInt("filter_cream_cyan_curve", R.raw.filter_cream_cyan_curve);

        // 控件的ID
        bundle.putInt("btnBack", R.id.btnBack);
        bundle.putInt("video_progressbar", R.id.video_progressbar);

        bundle.putInt("btnChangeCamera", R.id.btnChangeCamera);
        bundle.putInt("btnFlash", R.id.btnFlash);
        bundle.putInt("btnFocus", R.id.btnFocus);
        bundle.putInt("btnNextStep", R.id.btnNextStep);
        bundle.putInt("btnRecorder", R.id.btnRecorder);
        bundle.putInt("btnDelete", R.id.btnDelete);
        bundle.putInt("labelNotice", R.id.labelNotice);
        bundle.putInt("frameLayout", R.id.frameLayout);
        bundle.putInt("layoutProgress", R.id.layoutProgress);
        bundle.putInt("areaForRecording", R.id.areaForRecording);

        bundle.putInt("video_cancel_text", R.id.video_cancel_text);
        bundle.putInt("svCameraNoFilter", R.id.svCameraNoFilter);

        // Restores the module state that onPause stored in the Intent, so recording resumes after
        // a pause instead of restarting.
        if (getIntent().hasExtra("middle_state")) {
            bundle.putBundle("middle_state", getIntent().getBundleExtra("middle_state"));
        }

        // This activity is handed to the module together with the settings, which lets the module
        // send its events to invoke.
        recorderView = BluedApplication.getModShortVideo().newIMRecorderView(bundle, this);

        // commitAllowingStateLoss lets the replace go through even if instance state was already
        // saved. The fragment is rebuilt on every resume anyway.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.anchorFragment, recorderView)
                .commitAllowingStateLoss();
    }

    protected void removeFragment() {
        if (recorderView != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(recorderView).commitAllowingStateLoss();
                // The reference is cleared only after the remove is committed. If that throws, the
                // error is logged and the fragment stays referenced.
                recorderView = null;
            } catch (Exception e) {
                Log.e("RecorderActivity", "移除Fragment遇到错误", e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Wrapped so that a wake-lock failure cannot stop the fragment from being created
            // below.
            mWakeLock.acquire();
        } catch (Exception e) {
            Log.e("RecorderActivity", "wake lock acquire fail", e);
        }

        try {
            initFragment();
        } catch (Exception e) {
            Log.e("RecorderActivity", "加载Fragment失败，需要重新载入Dex");
            // Reuses invoke's error-toast event to show the exception's message, then closes the
            // screen because nothing can be recorded.
            invoke(16777219,
                    e,
                    "视频录制初始化失败");
            finish();
        }
    }

    @Override
    protected void onPause() {
        try {
            // If callback is still null or the module throws, the exception is swallowed and the
            // Intent keeps whatever state it already held.
            Bundle middle_state = (Bundle) callback.invoke(50331650, null, null);
            getIntent().putExtra("middle_state", middle_state);
        } catch (Exception e) {

        }
        // Cancels the countdown and the pending auto-start so neither touches views of the removed
        // fragment or clicks btnRecorder after the pause.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mStartRecording != null) {
            AppInfo.getUIHandler().removeCallbacks(mStartRecording);
        }
        removeFragment();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // One release is enough because the lock is not reference-counted.
            mWakeLock.release();
        } catch (Exception e) {
            Log.e("RecorderActivity", "wake lock release fail", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is forwarded to the module first. Default handling still runs,
                // because super's result is always returned.
                if (callback != null) {
                    callback.invoke(33554433,
                            AuthRecorderActivity.this,
                            keyCode);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Object invoke(int event_code, Object para1, Object para2) {
        // Dispatches events raised by the module. Every case returns null except the
        // camera-failure case, which returns a Boolean.
        switch (event_code) {
            case 16777217:
            case 16777225:
                Runnable doBack = (Runnable) para1;
                Runnable runnable = (Runnable) para2;

                // Clears the static preview state before running the module's back action and
                // closing the screen.
                VideoPreviewFragment.middle_state = null;
                doBack.run();

                // 退出
                finish();

                return null;
            case 16777218:
                Log.v("ddrb", "event_click_complete_recording" + mComeCode);
                // para2 carries the recorded pieces and the filter settings. The value 23 passed
                // below is the same value handled as a requestCode case in onActivityResult.
                Bundle bundle = (Bundle) para2;

                AuthPreviewFragment.show(
                        this,
                        bundle.getString("pieces"),
                        bundle.getInt("filter_type"),
                        bundle.getBoolean("filter_used"),
                        23,
                        surfaceViewHeight);

                return null;
            case 16777219:
                // A null para1 shows nothing. runOnUiThread posts the toast to the main thread, so
                // this event can be raised from any thread.
                if (para1 != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Object para1_toast = para1;
                            if (para1_toast instanceof Exception) {
                                Toast.makeText(AuthRecorderActivity.this, "异常: " + ((Exception) para1_toast).getMessage(), Toast.LENGTH_LONG).show();
                                Log.e("RecorderActivity", "Mod Fatal Error", (Exception) para1_toast);
                            } else {
                                Toast.makeText(AuthRecorderActivity.this, "未定义的异常：" + (para1_toast == null ? "?" : para1_toast.toString()), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
                return null;
            case 16777221:
                final View btn = (View) para1;
                // Only a non-null view paired with a Boolean flag is restyled: true selects the
                // pressed drawable, false the normal one.
                if (btn != null && para2 != null && para2.getClass().equals(Boolean.class)) {
                    if ((Boolean) para2) {
                        btn.setBackgroundResource(R.drawable.shortvideo_button_selected);
                    } else {
                        btn.setBackgroundResource(R.drawable.shortvideo_button);
                    }
                }
                return null;
            case 16777222:
                // para2 must be a non-null Boolean. True gives the front-camera message, false the
                // general one.
                Boolean is_try_front_camera = (Boolean) para2;
                Toast.makeText(this,
                        is_try_front_camera
                                ? "不支持前置摄像头"
                                : "不支持摄像头",
                        Toast.LENGTH_SHORT).show();
                return null;
            case 16777227:
                // First failure: the count becomes 1 and true is returned. Second failure: the
                // count becomes 2, a dialog asks the user to start again, and false is returned.
                // Confirming the dialog finishes the screen.
                mCameraFaildRetryTime++;
                if (mCameraFaildRetryTime <= 1) {
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("相机没有正常启动，请重新开始");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                mCameraFaildRetryTime = 0;
                            }
                        });
                builder.create().show();
                return false;
            case 16777223:
                final View view = (View) para1;

                // The module hands over its root view. The needed child views are cached in fields
                // for the countdown and auto-start, the progress bar is hidden, and the cancel
                // text closes the screen.
                rootView = view;
                cancelText = (TextView) view.findViewById(R.id.video_cancel_text);
                count_down_text = (TextView) view.findViewById(R.id.count_down_text);
                video_progressbar = (VideoProgressBar) view.findViewById(R.id.video_progressbar);
                areaForRecording = rootView.findViewById(R.id.areaForRecording);

                frameLayout = (RelativeLayout) view.findViewById(R.id.frameLayout);
                surfaceView = (SurfaceView) view.findViewById(R.id.svCameraNoFilter);

                btn_background = (RelativeLayout) view.findViewById(R.id.btn_background);
                count_down_layout = (LinearLayout) view.findViewById(R.id.count_down_layout);
                btnChangeCamera = (Button) view.findViewById(R.id.btnChangeCamera);
                btnRecorder = (Button) view.findViewById(R.id.btnRecorder);
                cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);

                video_progressbar.setVisibility(View.INVISIBLE);

                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                return null;
            case 16777224:
                final Camera.Size size = (Camera.Size) para1;
                final Integer display_rotation = (Integer) para2;

                // Without a size, a rotation or a positive screen width, no layout change is made
                // and no countdown starts.
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

                if (size != null && display_rotation != null && screenWidth > 0) {
                    double fixBottomRatio;
                    // For a rotation that is a multiple of 90, the ratio is preview width over
                    // height. For example, an 800 by 640 size gives 1.25, so on a 1080-pixel-wide
                    // screen the frame becomes 1350 pixels tall.
                    if (display_rotation % 90 == 0) {
                        fixBottomRatio = size.width / (size.height * 1.0);
                    } else {
                        fixBottomRatio = size.height / (size.width * 1.0);
                    }
                    int surfaceViewHeight = screenWidth / 4 * 3;
                    int[] view_keys = new int[]{
                            R.id.frameLayout
                    };
                    for (int svid : view_keys) {
                        // Needs the fragment's view to exist already, since getView is used
                        // without a null check.
                        View v = recorderView.getView().findViewById(svid);
                        if (v != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                            // Layout params are created when the view has none, otherwise only the
                            // height is changed. Either way the width is left as the layout gives
                            // it.
                            if (lp == null) {
                                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * fixBottomRatio));
                            } else {
                                lp.height = (int) (screenWidth * fixBottomRatio);
                            }
                            v.setLayoutParams(lp);
                        }
                    }
                    this.surfaceViewHeight = (int) (screenWidth * fixBottomRatio);
                    Log.v("ddrb", "surfaceViewHeight111 = " + this.surfaceViewHeight);
                    // 倒计时结束后自动开始录制
                    CountDownTimer countDownTimer = new CountDownTimer(3 * 1000, 1000) {

                        @Override
                        public void onFinish() {
                            count_down_text.setText(getString(R.string.auth_start));
                            // After the start text appears, the countdown is hidden and the record
                            // button is clicked 800 ms later, so recording starts through the
                            // module's own button handling.
                            mStartRecording = new Runnable() {
                                @Override
                                public void run() {
                                    count_down_layout.setVisibility(View.GONE);

                                    btnRecorder.performClick();
                                }
                            };
                            AppInfo.getUIHandler().postDelayed(mStartRecording, 800);
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The label shows the whole seconds left plus one. For example, 1990
                            // ms left gives l = 1 and shows 2. In that case "1" is written by a
                            // post one second later, not by a tick.
                            long l = millisUntilFinished / 1000;
                            count_down_text.setText(l + 1 + "");
                            if (l == 1) {
                                AppInfo.getUIHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        count_down_text.setText("1");
                                    }
                                }, 1000);
                            }
                        }
                    };
                    mCountDownTimer = countDownTimer;
                    countDownTimer.start();
                }
                return null;
            case 33554435:
                Log.v("ddrb", "System.currentTimeMillis() - lastPopToast = " + (System.currentTimeMillis() - lastPopToast));
                // Shown when the module reports a recording shorter than the limits allow, such as
                // the 2000 ms minimum set in initFragment.
                Toast.makeText(this, "时间过短，无法完成录制", Toast.LENGTH_SHORT).show();
                return null;
        }
        return null;
    }

    @Override
    public void registCallback(ModInterface.Trigger trigger) {
        // Until this runs, callback is null. onKeyDown checks for that, and onPause catches the
        // resulting exception.
        callback = trigger;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than cancelled closes the screen, whatever the request code. A
        // cancelled result keeps the recorder open so the user can record again.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 23:
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }
}
