/*
 * Confirms that a group was created, shows a text built from a stored location key and the group
 * number, and closes the earlier creation screens. The group number comes from the Intent extra
 * REPLY_GID_EXTRA. The displayed text uses the second comma-separated field of the static
 * GroupLocationActivity.groupLocationKey. From here, the right title button opens MainActivity on
 * the message tab and the invite button opens the member-invite screen; both finish this activity.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.ActivityStack;

public class GroupCreateSuccessActivity extends BaseActivity implements OnClickListener {
    private View titleBar;
    private TextView leftTitle, centerTitle, createdGroupInfoText;
    private Button rightTitleButton, inviteButton;
    private String activityName = GroupCreateSuccessActivity.class.getSimpleName();
    /**
     * Stays null if the Intent lacks the extra, and is then passed on as null by the invite
     * button.
     */
    private String groupNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_creation_successful);
        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitleButton = (Button) titleBar.findViewById(R.id.right_title);
        leftTitle.setBackgroundColor(Color.TRANSPARENT);
        centerTitle.setText(R.string.group_create_successful);
        rightTitleButton.setText(R.string.ignore);
        rightTitleButton.setBackgroundColor(Color.TRANSPARENT);
        rightTitleButton.setTextColor(Color.WHITE);
        rightTitleButton.setOnClickListener(this);
        createdGroupInfoText = (TextView) findViewById(R.id.tv_created_group_info);
        inviteButton = (Button) findViewById(R.id.bt_invite);
        inviteButton.setOnClickListener(this);
        // groupLocationKey must hold at least one comma. For "a,b", locationParts[1] is "b"; with
        // no comma, reading index 1 throws ArrayIndexOutOfBoundsException.
        String[] locationParts = GroupLocationActivity.groupLocationKey.split(",");
        Intent intent = getIntent();
        // With no Intent the screen finishes, but onCreate still runs on to the ActivityStack call
        // below.
        if (intent == null) {
            finish();
        } else {
            groupNumber = intent.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA);
            createdGroupInfoText.setText("群[" + locationParts[1] + "]，群号：[" + groupNumber + "]");
        }

        // 销毁之前的activity
        ActivityStack.getInstance();
        // Runs whether or not the Intent was present, passing the four earlier creation screens by
        // their simple class names.
        ActivityStack.finishActivities(GroupCategoryActivity.class.getSimpleName(), GroupNameActivity.class.getSimpleName(), GroupProfileActivity.class.getSimpleName(), GroupLocationActivity.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.right_title:
                intent = new Intent(GroupCreateSuccessActivity.this, MainActivity.class);
                // "tab_msg" is the value MainActivity receives under CURRENT_TAB_EXTRA to choose
                // its starting tab.
                intent.putExtra(MainActivity.CURRENT_TAB_EXTRA, "tab_msg");
                startActivity(intent);
                finish();
                break;
            case R.id.bt_invite:
                intent = new Intent();
                intent.setClass(GroupCreateSuccessActivity.this, GroupMemberInviteActivity.class);
                // Forwards the group number under the same key it arrived with, so the invite
                // screen reads it the same way.
                intent.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, groupNumber);
                startActivity(intent);
                // Both branches finish this activity after starting the next one, so it is not
                // left behind in the back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
