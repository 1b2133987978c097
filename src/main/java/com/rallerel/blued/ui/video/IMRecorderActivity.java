/*
 * Hosts a square short-video recorder screen supplied by an external recording module and returns
 * the finished clip to whoever opened it. Static show methods check camera and microphone
 * permission, then start the activity for a result. onResume builds the recorder fragment and
 * onPause removes it, saving its intermediate state in the intent so the next onResume can restore
 * it. The module talks back through invoke with numeric message types (back, completion, errors,
 * layout and button-state updates), and this activity calls it through the callback it registers.
 * When the recorded pieces are done, a filter screen opens, and its result is forwarded to the
 * caller as video and picture paths.
 */
package com.rallerel.blued.ui.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.PermissionHelper;
import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.ui.components.VideoProgressBar;
import com.rallerel.blued.R;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.utils.ActivityChangeAnimationUtils;
import com.meltavex.mobile.android.shortvideo.utils.DensityUtils;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.List;

public class IMRecorderActivity extends BaseFragmentActivity implements ModInterface.Trigger.TwowaysTrigger {
    /**
     * Intent extra key for the topic string passed by the four-argument show overload and read in
     * onCreate.
     */
    private static String TOPIC = "topic";

    /**
     * Created in onCreate, acquired in onResume and released in onStop, so the screen stays on
     * while the recorder is visible.
     */
    PowerManager.WakeLock mWakeLock;
    VideoProgressBar video_progressbar;
    RelativeLayout btn_background;
    View rootView;
    TextView cancelText;
    View areaForRecording;
    RelativeLayout frameLayout;
    SurfaceView surfaceView;
    Button btnChangeCamera;
    ImageView change_camera_btn;
    Fragment recorderView;
    /**
     * Set by the recorder module through registCallback; it stays null until then, so every use
     * must cope with that.
     */
    ModInterface.Trigger callback;
    /**
     * Caller-supplied origin code from the from_where extra (default 1); when recording completes
     * it chooses which last argument, 0 or 1, is passed to the filter screen, and other values
     * open nothing.
     */
    int mComeCode;
    /**
     * 话题内容,为空表示没有话题
     */
    private String mTopic = "";
    /**
     * Set by message 16777236; when true, leaving asks for confirmation through goBack instead of
     * closing at once.
     */
    private boolean hasData;
    /**
     * Counts camera start failures; the first is retried silently and the second shows a dialog.
     */
    private int mCameraFaildRetryTime = 0;

    /**
     * Starts the recorder for a result only after camera and microphone permission is granted; on
     * denial nothing happens and no result comes back.
     */
    public static void show(final Activity context, final int comeCode, final int requestCode
    ) {
        PermissionHelper.checkCameraAndMIC(context, new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCodes, List<String> perms) {
                Intent intent = new Intent(context, IMRecorderActivity.class);
                intent.putExtra("from_where", comeCode);
                context.startActivityForResult(intent, requestCode);
                ActivityChangeAnimationUtils.startAcitivityScaleIn(context);
            }

            @Override
            public void onPermissionsDenied(int requestCodes, List<String> perms) {
            }
        });
    }

    /**
     * Same as the three-argument overload but also passes a topic, which is later forwarded to the
     * filter screen.
     */
    public static void show(final Activity context, final int comeCode,
                            final int requestCode, final String topicStr
    ) {
        PermissionHelper.checkCameraAndMIC(context, new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCodes, List<String> perms) {
                Intent intent = new Intent(context, IMRecorderActivity.class);
                intent.putExtra("from_where", comeCode);
                intent.putExtra(TOPIC, topicStr);
                context.startActivityForResult(intent, requestCode);
                ActivityChangeAnimationUtils.startAcitivityScaleIn(context);
            }

            @Override
            public void onPermissionsDenied(int requestCodes, List<String> perms) {
            }
        });
    }

    /**
     * Starts through the fragment, so by Android's rules the result is delivered to that
     * fragment's onActivityResult rather than the activity's.
     */
    public static void show(final BaseFragment baseFragment, final int comeCode, final int requestCode
    ) {
        PermissionHelper.checkCameraAndMIC(baseFragment.getActivity(), new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCodes, List<String> perms) {
                Intent intent = new Intent(baseFragment.getActivity(), IMRecorderActivity.class);
                intent.putExtra("from_where", comeCode);
                baseFragment.startActivityForResult(intent, requestCode);
                ActivityChangeAnimationUtils.startAcitivityScaleIn(baseFragment.getActivity());
            }

            @Override
            public void onPermissionsDenied(int requestCodes, List<String> perms) {
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard light on; ON_AFTER_RELEASE lets the screen
        // stay on briefly after release.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "RecorderActivity");

        mComeCode = getIntent().getIntExtra("from_where", 1);

        // getStringExtra returns null when the extra is absent, so callers that used an overload
        // without a topic leave mTopic null rather than empty.
        mTopic = getIntent().getStringExtra(TOPIC);
    }

    /**
     * Describes the recorder to the module in one Bundle: 2 to 8 second clips, filters off, a 1.0
     * height/width (square) frame, and the layout, drawable, raw and view ids it should use. Each
     * view id is passed under a matching key so the module can look views up in the layout given
     * here.
     */
    private void initFragment() {
        Bundle bundle = new Bundle();
        bundle.putLong("MinRecordingMS", 2000);
        bundle.putLong("MaxRecordingMS", 8000);
        bundle.putBoolean("EnableFilter", false);
        bundle.putFloat("shortvideo_h_w_ratio", 1.0f);
        bundle.putInt("shortvideo_fragment_recorder", R.layout.shortvideo_fragment_recorder_im2);
        bundle.putInt("shortvideo_button", R.drawable.shortvideo_button);
        bundle.putInt("shortvideo_button_selected", R.drawable.shortvideo_button_selected);
        bundle.putInt("filter_crazy_fun_curve", R.raw.filter_crazy_fun_curve);
        bundle.putInt("filter_cream_cyan_curve", R.raw.filter_cream_cyan_curve);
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
        // Present only after an earlier onPause saved the recorder's state, so a resumed screen
        // continues the clips already recorded.
        if (getIntent().hasExtra("middle_state")) {
            bundle.putBundle("middle_state", getIntent().getBundleExtra("middle_state"));
        }


        recorderView = BluedApplication.getModShortVideo().newIMRecorderView(bundle, this);
        // commitAllowingStateLoss avoids the exception a normal commit throws once state has been
        // saved, which can happen around lifecycle transitions.
        getSupportFragmentManager().beginTransaction().replace(R.id.anchorFragment, recorderView).commitAllowingStateLoss();
    }

    /**
     * recorderView is cleared only when the remove succeeds; if it throws, the reference is kept
     * and the error is logged.
     */
    protected void removeFragment() {
        if (recorderView != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(recorderView).commitAllowingStateLoss();
                recorderView = null;
            } catch (Exception ex) {
                Log.e("RecorderActivity", "移除Fragment遇到错误", ex);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Checked first so repeated resumes without a stop do not acquire the lock again.
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } catch (Exception ex) {
            Log.e("RecorderActivity", "wake lock acquire fail", ex);
        }

        try {
            // The fragment is rebuilt on every resume because onPause always removes it.
            initFragment();
        } catch (Exception ex) {
            Log.e("RecorderActivity", "加载Fragment失败，需要重新载入Dex");
            // Reuses the fatal-error branch of invoke to show a toast, then closes the screen,
            // since there is no recorder to show.
            invoke(16777219, ex, "视频录制初始化失败");
            finish();
        }

    }

    @Override
    protected void onPause() {

        // keep the recorder's intermediate state so the fragment can be restored on resume
        try {
            // Asks the module for its state while the fragment is still attached, before
            // removeFragment detaches it. If callback is null or the call fails, the exception is
            // ignored and no state is saved.
            Bundle middle_state = (Bundle) callback.invoke(50331650
                    , null, null);
            getIntent().putExtra("middle_state", middle_state);
        } catch (Exception ex) {
        }

        removeFragment();

        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Any failure here, for example releasing a lock that is not held, is logged and does
            // not stop the activity.
            mWakeLock.release();
        } catch (Exception ex) {
            Log.e("RecorderActivity", "wake lock release fail", ex);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

                if (callback != null) {
                    // Tells the recorder about the back key first; super still runs, so the
                    // default back handling continues as usual.
                    callback.invoke(33554433, this, keyCode);
                }

                break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    @Override
    public Object invoke(final int msgType, final Object sender, final Object arg) {
        // Single entry point for messages from the recorder module: msgType selects the event, and
        // sender and arg carry event-specific objects whose types are cast below. Most branches
        // return null; the camera-failure branch returns a Boolean.
        switch (msgType) {

            // back requested by the recorder
            case 16777217:
            case 16777225: {
                // Same rule as onBackPressed: confirm when clips exist, otherwise close with the
                // scale-out animation.
                if (hasData) {
                    goBack();
                } else {
                    finish();
                    ActivityChangeAnimationUtils.startAcitivityScaleOut(IMRecorderActivity.this);
                }
                break;
            }
            // recording completed
            case 16777218: {

                Log.v("ddrb", "event_click_complete_recording" + mComeCode);
                // arg carries the recorded pieces, the chosen filter type and whether a filter was
                // used. Request code 23 is the one onActivityResult waits for to return the final
                // video.
                Bundle args = (Bundle) arg;
                int from_where = mComeCode;
                switch (from_where) {

                    case 0:
                        VideoFilterFragment.show(IMRecorderActivity.this, args.getString("pieces")
                                , args.getInt("filter_type")
                                , args.getBoolean("filter_used")
                                , 23
                                , mTopic, 0
                        );
                        break;
                    case 1:
                        VideoFilterFragment.show(IMRecorderActivity.this, args.getString("pieces")
                                , args.getInt("filter_type")
                                , args.getBoolean("filter_used")
                                , 23
                                , mTopic, 1
                        );
                        break;
                    default:
                        break;
                }
                break;

            }

            // fatal error
            case 16777219: {
                // Posted to the UI thread because the module may report errors from another
                // thread, and toasts must be shown from the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // A null sender shows nothing; an Exception shows its message and is
                        // logged with its stack trace; anything else is shown through toString.
                        if (sender != null) {
                            if (Exception.class.isAssignableFrom(sender.getClass())) {
                                Toast.makeText(IMRecorderActivity.this, "异常: "
                                        + ((Exception) sender).getMessage(), Toast.LENGTH_LONG).show();
                                Log.e("RecorderActivity", "Mod Fatal Error"
                                        , ((Exception) sender));
                            } else {
                                Toast.makeText(IMRecorderActivity.this, "未定义的异常："
                                        + (sender == null ? "?" : sender.toString()), Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                });
                break;
            }
            // requested camera not available
            case 16777222: {
                // arg is true when the front camera was requested, which picks the toast text.
                Boolean isTryFront = (Boolean) arg;
                Toast.makeText(this, isTryFront ? "不支持前置摄像头" : "不支持摄像头"
                        , Toast.LENGTH_SHORT).show();
                return null;
            }

            // recorder view created: bind views and size the layout
            case 16777223: {
                // sender is the recorder's root view; the views are looked up inside it, not in
                // the activity layout.
                rootView = (View) sender;
                cancelText = (TextView) rootView.findViewById(R.id.video_cancel_text);
                video_progressbar = (VideoProgressBar) rootView.findViewById(R.id.video_progressbar);
                areaForRecording = rootView.findViewById(R.id.areaForRecording);
                frameLayout = (RelativeLayout) rootView.findViewById(R.id.frameLayout);
                surfaceView = (SurfaceView) rootView.findViewById(R.id.svCameraNoFilter);
                btn_background = (RelativeLayout) rootView.findViewById(R.id.btn_background);
                btnChangeCamera = (Button) rootView.findViewById(R.id.btnChangeCamera);

                change_camera_btn = (ImageView) rootView.findViewById(R.id.ctt_right);
                video_progressbar.setVisibility(View.INVISIBLE);


                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                // Making the preview frame as tall as the screen is wide gives the square frame
                // that matches the 1.0 ratio requested in initFragment.
                layoutParams.height = AppInfo.screenWidthForPortrait;
                frameLayout.setLayoutParams(layoutParams);
                Rect visibleR = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleR);
                // The button area takes the height left under the square preview, minus a 44dp bar
                // and the status bar. Example: on a 1080x1920 screen where 44dp is 132px and the
                // status bar is 72px, h = 1920 − 1080 − 132 − 72 = 636.
                int h = AppInfo.screenHeightForPortrait - AppInfo.screenWidthForPortrait - DensityUtils.dip2px(this, 44) - DensityUtils.getStatusHeight(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
                lp.gravity = Gravity.BOTTOM;
                btn_background.setLayoutParams(lp);
                change_camera_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The visible icon only forwards its tap to the module's own camera-switch
                        // button, so switching logic stays in the module.
                        btnChangeCamera.performClick();
                    }
                });

                break;
            }

            // size the preview area to the camera's aspect ratio
            case 16777224: {
                Camera.Size camSize = (Camera.Size) sender;
                Integer displayRotation = (Integer) arg;
                Display display = getWindowManager().getDefaultDisplay();
                int screenWidth = display.getWidth();

                // Resizing is skipped unless both size and rotation are given and the display
                // reports a positive width.
                if (camSize != null && displayRotation != null
                        && screenWidth > 0) {
                    double camera_hw_ratio;
                    // When the rotation is a multiple of 90 (0, 90, 180 or 270), the ratio is
                    // width/height. Example: a 1280x720 camera size gives 1280/720 ≈ 1.78, so on a
                    // 1080px wide screen the frame becomes (int)(1080 × 1.78) = 1920px tall. Other
                    // rotations use height/width.
                    if (displayRotation % 90 == 0) {
                        camera_hw_ratio = ((double) camSize.width)
                                / camSize.height;
                    } else {
                        camera_hw_ratio = ((double) camSize.height)
                                / camSize.width;
                    }

                    int android_defined_width = screenWidth / 4 * 3;

                    int[] ids = new int[]{R.id.frameLayout};
                    for (int svid : ids) {
                        // Reads through recorderView, so this message must arrive while the
                        // fragment exists and has a view.
                        View v = recorderView.getView().findViewById(svid);
                        if (v != null) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                                    .getLayoutParams();

                            // Views without layout params get new full-width ones; otherwise only
                            // the height is replaced and the other rules are kept.
                            if (params == null) {
                                params = new RelativeLayout.LayoutParams
                                        (RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * camera_hw_ratio));
                            } else {
                                params.height = (int) (screenWidth * camera_hw_ratio);
                            }
                            v.setLayoutParams(params);
                        }
                    }
                }
                break;
            }

            // whether recorded video exists
            case 16777236:
                // Unboxes sender, so it must be a non-null Boolean.
                hasData = (boolean) sender;
                break;

            // camera failed to start: retry once, then ask the user to restart
            case 16777227: {
                mCameraFaildRetryTime++;
                // The first failure (count 1) returns true; the second (count 2) falls through to
                // the dialog and returns false.
                if (mCameraFaildRetryTime <= 1) {
                    return true;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("相机没有正常启动，请重新开始");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IMRecorderActivity.this.finish();
                        // Reset after the user confirms, so the count starts again at zero.
                        mCameraFaildRetryTime = 0;
                    }
                });
                builder.create().show();
                return false;
            }

            case 16777233: {

                View v = (View) sender;
                MotionEvent event = (MotionEvent) arg;
                break;
            }
            // next-step button state
            case 16777234: {
                View take_photo_btn = (View) sender;
                // sender is the next-step button and arg an int state: 0 enables it, 1 disables
                // it, 2 hides it, 3 shows it; other values are ignored.
                if (take_photo_btn != null && arg != null) {
                    int mStatus = (int) arg;
                    switch (mStatus) {
                        case 0: {
                            take_photo_btn.setEnabled(true);
                            take_photo_btn.setBackgroundResource(R.drawable.video_next_btn_click);
                            break;
                        }
                        case 1: {
                            take_photo_btn.setEnabled(false);
                            take_photo_btn.setBackgroundResource(R.drawable.video_next_btn_default);
                            break;
                        }
                        case 2: {
                            take_photo_btn.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 3: {
                            take_photo_btn.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                break;
            }

            // delete button state
            case 16777235: {

                View delBtn = (View) sender;
                // States 0, 1 and 4 swap the delete button's background between click, default and
                // confirm looks; 2 hides and 3 shows it; other values do nothing.
                if (delBtn != null && arg != null) {
                    int mStatus = (int) arg;
                    switch (mStatus) {
                        case 0: {
                            delBtn.setBackgroundResource(R.drawable.video_del_btn_click);
                            break;
                        }
                        case 1: {
                            delBtn.setBackgroundResource(R.drawable.video_del_btn_default);
                            break;
                        }
                        case 4: {
                            delBtn.setBackgroundResource(R.drawable.video_del_btn_sure);
                            break;
                        }
                        case 2: {
                            delBtn.setVisibility(View.INVISIBLE);
                            break;
                        }
                        case 3: {
                            delBtn.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                break;
            }
        }

        return null;
    }

    /**
     * Asks whether to give up the recorded video. One listener does nothing; the other closes the
     * activity with the scale-out animation, dropping the unsaved clips.
     */
    private void goBack() {

        CommonAlertDialog.showDialog(this
                , null
                , getResources().getString(R.string.hint)
                , getResources().getString(R.string.give_up_this_video)
                , getResources().getString(R.string.sure)
                , getResources().getString(R.string.cancel)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                        ActivityChangeAnimationUtils.startAcitivityScaleOut(IMRecorderActivity.this);
                    }
                }, null, true);
    }

    @Override
    public void onBackPressed() {

        // Without recorded data there is nothing to lose, so the screen closes at once without
        // asking.
        if (hasData) {
            goBack();
        } else {
            finish();
            ActivityChangeAnimationUtils.startAcitivityScaleOut(IMRecorderActivity.this);
        }
    }

    @Override
    public void registCallback(ModInterface.Trigger callback) {
        this.callback = callback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child result closes this screen too, without setting a result of its own.
        if (resultCode == RESULT_CANCELED) {
            finish();
        } else {
            switch (requestCode) {
                // Matches the request code passed to VideoFilterFragment.show when recording
                // completes.
                case 23:
                    Log.v("dddrb", "PhotoSelectFragment.REQUEST_CODE.UPLOAD_VIDEO");
                    if (data == null) {
                        // The filter screen returned no data, so the caller gets RESULT_OK with no
                        // extras and must handle missing paths.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        String picPath = data.getStringExtra("video_pic");
                        String videoPath = data.getStringExtra("video_path");
                        int mDestroySwitvh = data.getIntExtra("destroy_switch", 0);

                        Log.v("ddrb", "imrecord recorder UPLOAD_VIDEO = " + picPath + "--" + videoPath + "---" + mDestroySwitvh);

                        Intent intent = new Intent();
                        intent.putExtra("video_pic", picPath);
                        intent.putExtra("video_path", videoPath);
                        // Fixed 480 by 480 dimensions are reported, matching the square frame this
                        // recorder is set up for; the width is sent under the key video_weight.
                        intent.putExtra("video_weight", 480);
                        intent.putExtra("video_height", 480);
                        intent.putExtra("destroy_switch", mDestroySwitvh);
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                    break;
                default:
                    Log.v("dddrb", "PhotoSelectFragment.REQUEST_CODE default");
                    // Any other request code also closes the screen, leaving the result that was
                    // last set, if any.
                    finish();
                    break;
            }
            // Runs only for non-cancelled results, after the result has been set and finish
            // requested.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
