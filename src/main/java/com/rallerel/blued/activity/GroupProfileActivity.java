/*
 * Lets the user write a group introduction and submit it. onCreate stores a key built from the
 * launching intent in GroupLocationActivity's static groupDescKey. It also sets up the title bar
 * and attaches a text watcher to the edit box. The right title button sends the text through
 * UserApi.submitGroupDescription, and GroupProfileCallback receives the reply. The watcher and
 * callback are both built with this activity, and the public static getters let outside classes
 * read its private loading dialog, simple name, edit box and word-count view.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.DialogUtils;
import unnamed.GroupProfileCallback;
import unnamed.GroupProfileTextWatcher;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;

/**
 * 修改群介绍
 * @see com.rallerel.blued.R.layout.activity_group_profile
 */
public class GroupProfileActivity extends BaseActivity implements View.OnClickListener {

	private View 		titleBar    		;
	private String 		simpleName			;
	private TextView 	leftTitle			;
	private TextView 	centerTitle			;
	private Button 		rightTitle			;
	
	
	private TextView 	wordCountView		;
	private EditText 	profileEdit			;
    
    /**
     * Created once in onCreate, so it is null until then. This class only creates it and hands it
     * out through getLoadingDialog.
     */
    private Dialog     	loadingDialog   	;//加载状态

    /**
     * Static accessors taking the activity as an argument, so other classes can read these private
     * fields. Each returns null if called before onCreate has assigned the field.
     */
    public static Dialog getLoadingDialog(GroupProfileActivity activity) {
        return activity.loadingDialog;
    }

    public static String getSimpleName(GroupProfileActivity activity) {
        return activity.simpleName;
    }

    public static EditText getProfileEdit(GroupProfileActivity activity) {
        return activity.profileEdit;
    }

    public static TextView getWordCountView(GroupProfileActivity activity) {
        return activity.wordCountView;
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile);
        
        simpleName=GroupProfileActivity.class.getSimpleName();
		Intent intent = getIntent();
		// Overwrites a static field on another activity. The value is groupNameKey, a comma, then
		// the intent extra stored under groupNameKey; with no such extra, the concatenation
		// appends the text "null".
		GroupLocationActivity.groupDescKey=GroupLocationActivity.groupNameKey+","+intent.getStringExtra(GroupLocationActivity.groupNameKey);
		
        loadingDialog = DialogUtils.createLoadingDialog((Context) this);        
        wordCountView = (TextView) findViewById(R.id.tv_word_count);
        profileEdit   = (EditText) findViewById(R.id.et_group_profile);
        // textWatcher is a field initializer, which runs when the instance is constructed, before
        // onCreate, so it is already non-null here.
        profileEdit.addTextChangedListener(textWatcher);
        // Moves the cursor to the end of whatever text the edit box already holds, so typing
        // appends instead of inserting at the start.
        profileEdit.setSelection(profileEdit.length());
        
        titleBar      = findViewById(R.id.title);
        leftTitle     = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle   = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle    = (Button) titleBar.findViewById(R.id.right_title);
        
        // Looks up left_title again, this time cast to Button, and replaces the TextView reference
        // found just above. Both the text styling below and the click listener use this second
        // reference.
        leftTitle    = (Button) titleBar.findViewById(R.id.left_title);
        leftTitle.setText(R.string.last_step);
        leftTitle.setBackgroundColor(Color.TRANSPARENT);
        leftTitle.setTextColor(Color.WHITE);
        leftTitle.setTextSize(16);
        centerTitle.setText(R.string.group_introduction);
        rightTitle.setText(R.string.next_step);
        rightTitle.setBackgroundColor(Color.TRANSPARENT);
        rightTitle.setTextColor(Color.WHITE);

        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);
        
    }
    
    private TextWatcher textWatcher = new GroupProfileTextWatcher(this);
    
    /**
     * Public, so outside code can reach the callback that submissions report to. It is built when
     * the instance is constructed, with this activity as its argument.
     */
    public ResponseCallback<String> callback = new GroupProfileCallback(this);
   
	@Override
	public void onClick(View arg0) {
	      switch(arg0.getId()){
	        case R.id.left_title:
	          finish();
	        break;
	        case R.id.right_title:
	        	// The text must be non-empty as judged by StringUtils.isEmpty before a request is
	        	// sent. Otherwise only the group_desc_prompt toast is shown and nothing is
	        	// submitted.
	        	if(!StringUtils.isEmpty(profileEdit.getText().toString())){
	        		UserApi.submitGroupDescription(callback, profileEdit.getText().toString());
	        	}else{
	        		ToastUtils.showToast(R.string.group_desc_prompt);
	        	}
	        	
	          break;
	        default:
	          break;
	      }
	 
	}
	
	
    
}
