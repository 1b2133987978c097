/*
 * Runs a full-screen activity that hosts a filter-preview fragment supplied by the short-video
 * module. It hands the module a Bundle of this app's layout, view and drawable ids together with
 * the intent extras. The module talks back through invoke(action, sender, args), and the switch
 * there reacts to each action. It can confirm giving up, toast an error, dress the title bar and
 * its buttons, show save progress, or finish once the filtered video has been copied to
 * mVideoPath. With from_where 0 the activity returns a first-frame JPEG, the video path and the
 * destroy switch to its caller. With from_where 1 it opens VideoPreviewFragment with request code
 * 23 and passes that screen's result back up.
 */
package com.rallerel.blued.ui.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bramevo.android.activity.keyboardpage.KeyBoardActivity;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.rallerel.blued.R;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.customview.CircleProgressView;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.GlobalValue;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;

public class VideoFilterFragment extends KeyBoardActivity implements ModInterface.Trigger.TwowaysTrigger {

    /**
     * Static, so it is shared by every instance. It is used as the fallback middle state when the
     * starting intent carries none.
     */
    public static Bundle middle_state;
    View previewView;
    ModInterface.Trigger callback;
    Fragment fragment;
    private FrameLayout frameLayout;
    private CircleProgressView mProgressBar;
    private ImageView mDestroyBtn;
    private LinearLayout mDestroyLayout;
    public Button mBtnSave;
    /**
     * Toggled between 0 and 1 by the destroy option and returned as "destroy_switch" in the
     * direct-result flow.
     */
    private int mDestroySwitch;
    private String mVideoPath;
    private FrameLayout mProgressLayout;
    /**
     * Chooses the flow: 0 returns a result directly, 1 continues to VideoPreviewFragment. It
     * defaults to 1 when the extra is absent.
     */
    private int mComeCode ;
    private Dialog loadingDialog;
    private Runnable removeFragmentTask = new Runnable() {
        @Override
        public void run() {
            removeFragment();
        }
    };

    /**
     * Packs the filter settings, topic and flow code into the intent and starts the activity for a
     * result under the caller's request code.
     */
    public static void show(Activity context, String frames_data, int filter_type, boolean filter_used, int request_code, String topic, int comeCode) {
        Intent i = new Intent(context, VideoFilterFragment.class);
        i.putExtra("filter_type", filter_type);
        i.putExtra("frames_data", frames_data);
        i.putExtra("filter_used", filter_used);
        i.putExtra("topic", topic);
        i.putExtra("from_where",comeCode);
        context.startActivityForResult(i, request_code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fragment_container);
        loadingDialog= CommonMethod.getLoadingDialog(this);
        mComeCode=getIntent().getIntExtra("from_where",1);
        initFragment();
    }

    private void initFragment() {
        Bundle bundle = new Bundle();
        // Each key tells the module which resource of this app to use for one of its layout, view
        // or drawable roles.
        bundle.putInt("fragment_feed_send_video", R.layout.fragment_feed_filter_video);
        bundle.putInt("shortvideo_button", R.drawable.shortvideo_button);
        bundle.putInt("shortvideo_button_selected", R.drawable.shortvideo_button_selected);
        bundle.putInt("btnBack", R.id.ctt_left);
        bundle.putInt("btnNextStep", R.id.btnNextStep);
        bundle.putInt("btnBackward", R.id.btnBackward);
        bundle.putInt("btnSelectCover", R.id.btnSelectCover);
        bundle.putInt("labelNotice", R.id.labelNotice);
        bundle.putInt("frameLayout", R.id.frameLayout);
        bundle.putInt("imageView", R.id.imageView);
        bundle.putInt("backSurfaceView", R.id.backSurfaceView);
        bundle.putInt("horizontallistview", R.id.hor_listview);
        // Height-to-width ratio handed to the module, about 4:3.
        bundle.putFloat("shortvideo_h_w_ratio", 1.33333333333f);
        bundle.putInt("btn_no_audio", R.id.btnNoAudio);
        bundle.putInt("btn_save", R.id.btnSave);

        bundle.putString("frames_data", getIntent().getStringExtra("frames_data"));
        bundle.putInt("filter_type", getIntent().getIntExtra("filter_type", 0));
        bundle.putBoolean("filter_used", getIntent().getBooleanExtra("filter_used", false));
        bundle.putBoolean("filter_page", true);
        bundle.putString("topic", getIntent().getStringExtra("topic"));
        // Each opening writes to a new file in the app's video directory, named by the current
        // time in milliseconds followed by "copy.mp4". Later actions read this same path.
        mVideoPath = AppMethods.getFileDirs("video") + "/" + System.currentTimeMillis() + "copy" + ".mp4";
        Log.v("ddrb", "filter filePath = " + mVideoPath);
        bundle.putString("mp4_copy_to", mVideoPath);
        bundle.putBoolean("donot_play_audio_preview", false);
        // An explicit middle state in the intent takes precedence over the static fallback.
        if (getIntent().hasExtra("middle_state")) {
            bundle.putBundle("middle_state", getIntent().getBundleExtra("middle_state"));
        } else if (middle_state != null) {
            bundle.putBundle("middle_state", middle_state);
        }
        // Only the codes 0 and 1 are passed on; any other value leaves "from_where" out of the
        // Bundle.
        switch (mComeCode){
            case 0:
                bundle.putInt("from_where", 0);
                break;
            case 1:
                bundle.putInt("from_where", 1);
                break;
            default:
                break;
        }
        fragment = BluedApplication.getModShortVideo().newPreview(bundle, this);
        // commitAllowingStateLoss avoids the exception a normal commit throws once instance state
        // has been saved.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.anchorFragment, fragment).commitAllowingStateLoss();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void removeFragment() {
        // The fragment reference is cleared only when the removal commit does not throw; any
        // exception is swallowed.
        if (fragment != null) try {
            this.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        } catch (Exception e) {
        }
    }

    public void onBackPressed() {
        goBack();
    }

    /**
     * Asks for confirmation: one button only closes the dialog, the other finishes the activity
     * without setting a result.
     */
    private void goBack() {
        CommonAlertDialog.showDialog(this, null, getResources().getString(R.string.hint),
                getResources().getString(R.string.give_up_this_video),
                getResources().getString(R.string.sure), getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }, null, true);
    }

    @Override
    public void registCallback(ModInterface.Trigger callback) {
        // Stores the module's trigger for calls in the other direction.
        this.callback = callback;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    @Override
    public Object invoke(int action, final Object sender, final Object args) {
        switch (action) {
            case 16777217:
                goBack();
                break;
            case 16777219:
                // Runs on the UI thread because toasts need it. The text is the message when
                // sender is an Exception, otherwise sender.toString(), or "?" when sender is null.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sender != null && Exception.class.isAssignableFrom(sender.getClass())) {
                            Toast.makeText(VideoFilterFragment.this, "异常: " + ((Exception) sender).getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(VideoFilterFragment.this, "未定义的异常：" + (sender == null ? "?" : sender.toString()), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case 16777220:
                // The module has finished writing mVideoPath. Flow 0 returns a result directly,
                // flow 1 opens the next screen, and any other code does nothing here.
                switch (mComeCode) {
                    case 0:
                    // Takes the frame at time 0 of the copied video. It saves the frame as a JPEG
                    // at quality 90, named by the current milliseconds, under the app's image
                    // root. It then returns the image path, the video path and the destroy switch.
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(mVideoPath);
                    Bitmap addBitmap = media.getFrameAtTime(0);
                    // The catch lets the code compile where release() declares IOException.
                    try {
                        media.release();
                    } catch (java.io.IOException ignored) {
                    }
                    String mRootPath = GlobalValue.getInstance().getRootPathImage();
                    String mFileName = mRootPath + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    ImageUtils.compressBmpToFile(addBitmap, mFileName, 90);
                    Intent intent = new Intent();
                    intent.putExtra("video_pic", mFileName);
                    intent.putExtra("video_path", mVideoPath);
                    intent.putExtra("destroy_switch", mDestroySwitch);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                    case 1:
                        // Request code 23 routes that screen's result through onActivityResult.
                        VideoPreviewFragment.show(this, getIntent().getStringExtra("frames_data"), getIntent().getIntExtra("filter_type", 0), getIntent().getBooleanExtra("filter_used", false), 23, getIntent().getStringExtra("topic"), mVideoPath);
                        break;
                }
                break;
            case 16777233:
                // Opens the preview screen the same way as flow 1, whatever the flow code is.
                VideoPreviewFragment.show(this, getIntent().getStringExtra("frames_data"), getIntent().getIntExtra("filter_type", 0), getIntent().getBooleanExtra("filter_used", false), 23, getIntent().getStringExtra("topic"), mVideoPath);
                break;
            case 16777221:
                // sender is the module's button and args a Boolean choosing its selected or normal
                // background; a missing button, a null args or a non-Boolean args leaves the
                // button unchanged.
                View btn = (View) sender;
                if (btn != null && args != null && args.getClass().equals(Boolean.class)) {
                    if ((Boolean) args) {
                        btn.setBackgroundResource(R.drawable.shortvideo_button_selected);
                    } else {
                        btn.setBackgroundResource(R.drawable.shortvideo_button);
                    }
                }
                break;
            case 16777223:
                // sender is the module's root view, used to reach the title bar and the controls
                // this activity manages. The right title text is "done" for flow 0 and "next" for
                // flow 1.
                previewView = (View) sender;
                CommonTopTitleNoTrans titleNoTrans = (CommonTopTitleNoTrans) previewView.findViewById(R.id.top_title);
                titleNoTrans.setCenterText(getString(R.string.edit_video));
                titleNoTrans.setLeftText(getResources().getString(R.string.cancel));
                titleNoTrans.setRightTextColor(R.color.sara_a);
                switch (mComeCode) {
                    case 0:
                        titleNoTrans.setRightText(getString(R.string.done));
                        break;
                    case 1:
                        titleNoTrans.setRightText(getString(R.string.next));
                        break;
                }
                titleNoTrans.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("ddrb", "onClick = ");
                        // Triggers the module's own save button and covers the screen with the
                        // progress overlay. mBtnSave is assigned further down in this case, before
                        // the click listener can run.
                        mBtnSave.performClick();
                        mProgressLayout.setVisibility(View.VISIBLE);
                    }
                });
                frameLayout = (FrameLayout) previewView.findViewById(R.id.frameLayout);
                mProgressBar = (CircleProgressView) previewView.findViewById(R.id.progressbar);
                mDestroyBtn = (ImageView) previewView.findViewById(R.id.destroy_btn);
                mDestroyLayout = (LinearLayout) previewView.findViewById(R.id.destroy_layout);
                mProgressLayout = (FrameLayout)previewView.findViewById(R.id.progress_ground);
                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                // Makes the video frame square: its height equals the portrait screen width.
                frameParams.height = AppInfo.screenWidthForPortrait;
                frameLayout.setLayoutParams(frameParams);
                String topic = getIntent().getStringExtra("topic");
                if (!StringDealwith.isEmpty(topic)) {
                    initTopic();
                }
                mBtnSave = (Button) previewView.findViewById(R.id.btnSave);
                // Flips the destroy switch between 0 and 1 and swaps the icon to match.
                mDestroyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDestroySwitch == 1) {
                            mDestroyBtn.setImageResource(R.drawable.destroy_btn_default);
                            mDestroySwitch = 0;
                        } else {
                            mDestroyBtn.setImageResource(R.drawable.destroy_btn_selected);
                            mDestroySwitch = 1;
                        }
                    }
                });
                // The empty listener makes the overlay consume taps, so the controls beneath it
                // cannot be used while saving.
                mProgressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                switch (mComeCode) {
                    case 1:
                        // Hidden for flow 1 because that flow never returns destroy_switch.
                        // INVISIBLE keeps the layout's space.
                        mDestroyLayout.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case 16777237:
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // sender is a Float fraction of save progress, scaled to a percentage by
                        // truncation. 0.5 gives 50 and 0.999 gives 99, so only exactly 1.0 reaches
                        // 100 and hides the overlay.
                        float progress = (Float) sender;
                        int totleProgress = (int) (progress * 100);
                        mProgressBar.setValueAnimated(totleProgress,100);
                        if (totleProgress==100){
                            mProgressLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }
        return null;
    }

    private void initTopic() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of a screen opened from here. For request 23 with data, it copies the
        // picture and video paths into this activity's own OK result. Request 23 without data
        // returns OK with no extras. Any other request code just finishes. The superclass method
        // is only reached when the result is not cancelled.
        Log.v("dddrb", "requestCode = " + requestCode + "-- resultCode = " + resultCode);
        // Any cancelled child also finishes this screen, without setting a result.
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else {
            switch (requestCode) {
                case 23:
                    if (data != null) {
                        String videoPicPath = data.getStringExtra("video_pic");
                        String videoPath = data.getStringExtra("video_path");
                        Log.v("dddrb", "recorder UPLOAD_VIDEO = " + videoPicPath + "--" + videoPath);
                        Intent intent = new Intent();
                        intent.putExtra("video_pic", videoPicPath);
                        intent.putExtra("video_path", videoPath);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
