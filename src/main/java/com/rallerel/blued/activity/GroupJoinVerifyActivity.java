/*
 * Collects a free-text verification message for joining one group and submits it. onCreate reads
 * the target group id from the launching intent and sets up the title bar. Send reads the text
 * field, passes it with the group id to UserApi.requestJoinGroup using submitCallback, then closes
 * the screen; Back only closes it. The clear icon's listener and the request callback are separate
 * objects that each receive this activity.
 */
package com.rallerel.blued.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.ClearValidationClickListener;
import unnamed.JoinVerifyCallback;
import unnamed.ResponseCallback;
import unnamed.UserApi;

public class GroupJoinVerifyActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private Button rightTitle;

    private EditText validationInfo;
    private String validationText;
    private ImageView clearButton;
    private String tag;
    private String groupId;

    /**
     * Static accessor that exposes the private input field to other classes.
     */
    public static EditText getValidationInfo(GroupJoinVerifyActivity ctx) {
        return ctx.validationInfo;
    }

    /**
     * Created during construction, before onCreate, and handed to the join request sent from this
     * screen.
     */
    public ResponseCallback<String> submitCallback = new JoinVerifyCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_validate);

        tag = GroupJoinVerifyActivity.class.getSimpleName();
        validationInfo = (EditText) findViewById(R.id.et_validation_info);
        clearButton = (ImageView) findViewById(R.id.iv_valid_info_clear);

        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle = (Button) titleBar.findViewById(R.id.right_title);

        centerTitle.setText(R.string.group_join_validation);
        rightTitle.setText(R.string.send);
        rightTitle.setBackgroundColor(Color.TRANSPARENT);
        rightTitle.setTextColor(Color.WHITE);

        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

        clearButton.setOnClickListener(new ClearValidationClickListener(this));

        // getStringExtra returns null when the launcher did not supply this extra, and that value
        // is then sent unchanged with the request.
        groupId = getIntent().getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;
            case R.id.right_title:

                // The text is read at send time, not while typing; an empty box gives an empty
                // string, which is still sent.
                validationText = validationInfo.getText().toString();
                UserApi.requestJoinGroup(submitCallback, groupId, validationText);

                // The screen closes right after the request is issued, without waiting for
                // submitCallback to report a result.
                finish();
                break;
            default:
                break;
        }

    }
}
