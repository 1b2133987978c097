/*
 * Lists two reason texts handed over in the launching Intent, each with a tick or cross icon
 * beside it. The texts arrive as string extras under the keys extraReason1 and extraReason2. Each
 * text is compared with a fixed string to pick its icon, and the left title closes the screen.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

public class GroupCreateCondActivity extends BaseActivity implements OnClickListener{
    private String activityName = GroupCreateCondActivity.class.getSimpleName();
    /**
     * These are the public keys that a launching activity must use when it puts the two reason
     * strings into the Intent.
     */
    public static String extraReason1 = "reason1", extraReason2 = "reason2";
    private View titleBar;
    private TextView leftTitle, centerTitle, createdAccountText, createdAmountText;
    private Button rightTitleButton;
    private ImageView groupJudgeIcon, accountJudgeIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_create_condition);
		createdAccountText = (TextView)findViewById(R.id.tv_group_created_account);
		createdAmountText = (TextView)findViewById(R.id.tv_group_created_amount);
		accountJudgeIcon = (ImageView)findViewById(R.id.iv_acount_judge);
		groupJudgeIcon = (ImageView)findViewById(R.id.iv_group_judge);
		titleBar = findViewById(R.id.title);
		leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitleButton = (Button) titleBar.findViewById(R.id.right_title);
		centerTitle.setText(R.string.group_createcond_head);
		rightTitleButton.setBackgroundColor(Color.TRANSPARENT);
		leftTitle.setOnClickListener(this);
		
		Intent intent = getIntent();
		// If an extra is absent, getStringExtra returns null, so the matching equals check below
		// is false and that row gets the tick icon.
		String reason1 = intent.getStringExtra(extraReason1);
		createdAccountText.setText(reason1);
		String reason2 =  intent.getStringExtra(extraReason2);
		createdAmountText.setText(reason2);
		
		// Only an exact, character-for-character match with this fixed text produces the cross.
		// Any other text, including null or the same words with different spacing, produces the
		// tick.
		if("\u6ce8\u518c\u65f6\u95f4\u6ca1\u6709\u8d85\u8fc710\u5929".equals(reason1)){
			accountJudgeIcon.setBackgroundResource(R.drawable.group_cross);
		}else{
			accountJudgeIcon.setBackgroundResource(R.drawable.group_tick);
		}
		// The second reason follows the same rule: an exact match with this fixed text gives the
		// cross, and anything else gives the tick.
		if("\u5df2\u7ecf\u521b\u5efa\u4e86 20 \u4e2a\u7fa4\uff0c\u8fd8\u80fd\u521b\u5efa 0 \u4e2a\u7fa4\uff01".equals(reason2)){
			groupJudgeIcon.setBackgroundResource(R.drawable.group_cross);
		}else{
			groupJudgeIcon.setBackgroundResource(R.drawable.group_tick);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the left title is registered with this listener, so any other id falls to the
		// default case and nothing happens.
		case R.id.left_title:
			finish();
			break;
		default:break;
		}
		
	}
}
