/*
 * Lets the user edit a group introduction. onCreate preloads the text passed in the launching
 * intent's extras under GroupInfoActivity.PROFILE_EXTRA, puts the cursor at its end, and attaches
 * a GroupIntroTextWatcher built with this activity. The static getters hand the edit box and
 * word-count label to code that holds the activity. The confirm button returns the current text
 * under the same extra key with RESULT_OK; the back button finishes without setting a result.
 */
package com.rallerel.blued.activity;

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

import unnamed.GroupIntroTextWatcher;

public class ModifyGroupProfileActivity extends BaseActivity implements View.OnClickListener {
    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private Button rightTitle;
    private EditText introEdit;
    private TextView wordCountText;
    /**
     * Public and static, so the 300-character limit can be read without an instance; since it is
     * not final, any assignment changes it for every instance.
     */
    public static int maxLength = 300;
    private String intro;
    private String className;

    /**
     * Built during field initialization with this activity, before onCreate has looked up any
     * views, so the watcher may only touch them once text actually changes.
     */
    private TextWatcher textWatcher = new GroupIntroTextWatcher(this);

    // Getters
    public static EditText getIntroEdit(ModifyGroupProfileActivity argus) {
        return argus.introEdit;
    }
    public static TextView getWordCountText(ModifyGroupProfileActivity argus) {
        return argus.wordCountText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_profile_modify);

        className = GroupProfileActivity.class.getSimpleName();

        // Initialize components
        wordCountText = (TextView) findViewById(R.id.tv_intro_word_count);
        introEdit = (EditText) findViewById(R.id.et_group_intro);
        // Registered before setText below, so the preloaded intro also passes through the watcher.
        introEdit.addTextChangedListener(textWatcher);

        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle = (Button) titleBar.findViewById(R.id.right_title);
        leftTitle = (Button) titleBar.findViewById(R.id.left_title);
        leftTitle.setOnClickListener(this);
        centerTitle.setText(R.string.group_intro_modification);
        rightTitle.setText(R.string.confirm);
        rightTitle.setBackgroundColor(Color.TRANSPARENT);
        rightTitle.setTextColor(Color.WHITE);
        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

        // getExtras() is null when the launching intent carries no extras, so this screen must be
        // started with PROFILE_EXTRA set.
        intro = getIntent().getExtras().getString(GroupInfoActivity.PROFILE_EXTRA);
        introEdit.setText(intro);
        // Moves the cursor to the end of the loaded text, so typing appends to it.
        introEdit.setSelection(introEdit.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;
            case R.id.right_title:
                Intent intent = new Intent();
                // Reads the field at the moment of the tap rather than the value loaded in
                // onCreate, so the caller receives the edited text.
                intro = introEdit.getText().toString();
                intent.putExtra(GroupInfoActivity.PROFILE_EXTRA, intro);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

}
