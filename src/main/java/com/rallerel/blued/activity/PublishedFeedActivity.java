/*
 * Composes and sends a new feed post made of text, optional emoji from a grid, and an optional
 * picture from the camera or gallery. onCreate builds the title bar, text field, counter and
 * emotion grid, and works out the device model, OS version and time zone string that go with each
 * post. Tapping the photo opens PhotoHelper's picker; onActivityResult stores the chosen file in
 * picturePath and shows a preview. The send button checks that there is text or an existing
 * picture, calls publishFeed and then disables itself. The watcher, listeners and callbacks reach
 * the views through the static accessors.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import unnamed.CommentDataHelper;
import unnamed.DescriptionTouchListener;
import unnamed.DescriptionWatcher;
import unnamed.DialogUtils;
import unnamed.EmotionGridAdapter;
import unnamed.EmotionSelectListener;
import unnamed.FeedSendCallback;
import unnamed.FeedUploadCallback;
import unnamed.PhotoHelper;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class PublishedFeedActivity extends BaseActivity implements View.OnClickListener {
    public static int maxDescriptionLength=256;
    private String simpleName;
    private View titleBar;
    private TextView leftTitleView;
    private TextView centerTitleView;
    private TextView rightTitleView;
    private EditText descriptionEdit;
    private  ImageView photoView;
    private  Button emotionButton;
    private TextView digitalCounter;
    private GridView emotionGrid;
    private CommentDataHelper emotionAdapter;
    private String photoPath;
    /**
     * Reset to 0 each time the photo picker is opened.
     */
    public int photoSource = 0;
    private String deviceModel;
    private String osVersion;
    private String timezoneOffset;
    private Dialog loadingDialog;
    /**
     * Path of the picture shown in the preview; the send button checks whether this file exists.
     */
    private String picturePath;
    private TextWatcher textWatcher=new DescriptionWatcher(this);
    public ResponseCallback<String> sendCallback=new FeedSendCallback(this);
    public ResponseCallback<String> uploadCallback=new FeedUploadCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_dynamic);
        simpleName = PublishedFeedActivity.class.getSimpleName();
        titleBar = this.findViewById(R.id.title);
        leftTitleView = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitleView = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitleView = (TextView) titleBar.findViewById(R.id.right_title);
        leftTitleView.setOnClickListener(this);
        centerTitleView.setText(R.string.published_feed);
        rightTitleView.setBackgroundResource(R.drawable.icon_send);
        rightTitleView.setOnClickListener(this);
        descriptionEdit=(EditText) findViewById(R.id.et_published_description);
        photoView=(ImageView)this.findViewById(R.id.iv_published_photo);
        emotionButton=(Button)findViewById(R.id.bt_published_emotion);
        digitalCounter=(TextView)findViewById(R.id.tv_published_digital);
        emotionGrid=(GridView)findViewById(R.id.gv_published_emotion);
        emotionAdapter=new CommentDataHelper(this);
        photoView.setOnClickListener(this);
        emotionButton.setOnClickListener(this);
        loadingDialog=DialogUtils.createLoadingDialog(this);
        // Manufacturer and model are joined with no separator between them.
        deviceModel = Build.MANUFACTURER + Build.MODEL;
        Calendar cal = Calendar.getInstance();
        TimeZone timeZone = cal.getTimeZone();
        // Raw offset in milliseconds, without daylight saving. UTC+8 gives 28800000, which becomes
        // 28800 seconds and then the binary string "111000010000000"; negative offsets come out as
        // 32-bit two's-complement strings.
        int rawOffset = timeZone.getRawOffset();
        int rawOffsetInt = rawOffset / 1000;
        String rawOffsetStr = Integer.toBinaryString(rawOffsetInt);
        timezoneOffset = rawOffsetStr;
        // For example a release of "4.4" gives "Android4.4".
        osVersion = "Android" + Build.VERSION.RELEASE;
        emotionGrid.setAdapter(new EmotionGridAdapter(this, new EmotionSelectListener(this)));
        descriptionEdit.setOnTouchListener(new DescriptionTouchListener(this));
        descriptionEdit.addTextChangedListener(textWatcher);
    }
   

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.iv_published_photo:
                // The emotion grid and the soft keyboard are both closed so the picker is not
                // drawn over them.
                if (emotionGrid.getVisibility()==View.VISIBLE) {
                    emotionGrid.setVisibility(View.GONE);
                }
                DialogUtils.hideSoftKeyboard(this);
                photoSource = 0;
                // photoPath stores the camera target so the camera result can later be resolved
                // from the same location.
                photoPath=PhotoHelper.cameraFilePath;
                PhotoHelper.showPhotoPicker(this,"",photoPath,0,"");
                break;
            case R.id.bt_published_emotion:
                // Opening the emotion grid hides the keyboard; closing it leaves the keyboard as
                // it is.
                if (emotionGrid.getVisibility()==View.GONE) {
                    emotionGrid.setVisibility(View.VISIBLE);
                    DialogUtils.hideSoftKeyboard(this);
                }else {
                    emotionGrid.setVisibility(View.GONE);

                }
                break;
            case R.id.left_title:
                finish();
                break;
            case R.id.right_title:
                // A post with blank text can only go out when picturePath names an existing file;
                // otherwise the empty_feed toast is shown and nothing is sent.
                if (StringUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                    if (StringUtils.isEmpty(picturePath)) {
                        ToastUtils.showMessageRes(R.string.empty_feed);
                        return;
                    }else {
                        new File(picturePath);
                        if (!new File(picturePath).exists()) {
                            ToastUtils.showMessageRes(R.string.empty_feed);
                            return;
                        }
                    }
                }

                    // "0" when a picture is attached, "1" for text only
                    if (!StringUtils.isEmpty(picturePath) ) {
                        new File(picturePath);
                        if (new File(picturePath).exists()) {
                            if (StringUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
                                // When blank text comes with a picture, a stock caption is put
                                // into the field so the post carries text.
                                descriptionEdit.setText(R.string.share_picture);
                            }
                            UserSession.getUid();
                            UserApi.publishFeed(sendCallback,
                                    descriptionEdit.getText().toString(), UserSession.getLongitude(), UserSession.getLatitude(),
                                    osVersion, deviceModel, "0", timezoneOffset);
                        }else {
                            UserSession.getUid();
                            UserApi.publishFeed(sendCallback, descriptionEdit.getText().toString(), UserSession.getLongitude(), UserSession.getLatitude(),
                                    osVersion, deviceModel, "1", timezoneOffset);
                        }
                    }else{
                        UserSession.getUid();
                        UserApi.publishFeed(sendCallback, descriptionEdit.getText().toString(), UserSession.getLongitude(), UserSession.getLatitude(),
                                osVersion, deviceModel, "1", timezoneOffset);
                    }
                // Disabled after sending so a second tap cannot post twice; the callbacks can
                // reach it through getRightTitleView.
                rightTitleView.setEnabled(false);

                break;
        }
    }


    // Accessors used by the listener, adapter and callback classes
    public static void finishWithResult(PublishedFeedActivity activity) {
        activity.setResult(RESULT_OK);
        activity.finish();
    }

    public static String getSimpleName(PublishedFeedActivity activity) {
        return activity.simpleName;
    }

    public static TextView getRightTitleView(PublishedFeedActivity activity) {
        return activity.rightTitleView;
    }

    public static EditText getDescriptionEdit(PublishedFeedActivity activity) {
        return activity.descriptionEdit;
    }

    public static TextView getDigitalCounter(PublishedFeedActivity activity) {
        return activity.digitalCounter;
    }

    public static GridView getEmotionGrid(PublishedFeedActivity activity) {
        return activity.emotionGrid;
    }

    public static Dialog getLoadingDialog(PublishedFeedActivity activity) {
        return activity.loadingDialog;
    }

    public static String getPicturePath(PublishedFeedActivity activity) {
        return activity.picturePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // An IOException leaves picturePath as it was, so a picture chosen earlier can still
            // be previewed below.
            case PhotoHelper.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    try {
                        picturePath = PhotoHelper.getCameraImagePath(this, photoPath);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        ToastUtils.showMessageRes(R.string.chat_image_load_failed);
                    }
                    if (!StringUtils.isEmpty(picturePath)) {
                        photoView.setImageResource(0);
                        photoView.setImageBitmap(PhotoHelper.decodeBitmap(
                                picturePath));
                    }
                }
                break;

            case PhotoHelper.REQUEST_PICK:
                if (resultCode == RESULT_OK && data != null) {
                    // Without a Uri the earlier picturePath is decoded again for the preview.
                    if (data.getData() != null) {
                        picturePath = PhotoHelper.getPathFromUri(this, data.getData());
                        if (StringUtils.isEmpty(picturePath)) {
                            return;
                        }
                        photoView.setImageResource(0);
                        photoView.setImageBitmap(PhotoHelper.decodeBitmap(picturePath));
                    } else {
                        photoView.setImageResource(0);
                        photoView.setImageBitmap(PhotoHelper.decodeBitmap(picturePath));
                    }
                }
                break;
        }
    }




}
