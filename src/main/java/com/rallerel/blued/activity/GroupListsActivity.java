/*
 * Plain screen whose title bar shows the group-list heading, a working back control and a hidden
 * right button; everything else comes from the activity_group_lists layout.
 */
package com.rallerel.blued.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

public class GroupListsActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private Button rightTitle;

    private String tag = GroupListsActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_lists);

        titleBar = findViewById(R.id.title);

        leftTitle = (Button) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle = (Button) titleBar.findViewById(R.id.right_title);

        leftTitle.setOnClickListener(this);

        centerTitle.setText(R.string.mygroup_list);
        rightTitle.setBackgroundColor(Color.TRANSPARENT);
        // GONE also frees the button's space in the title bar, so the transparent background set
        // just above is never seen.
        rightTitle.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back control has this listener, so left_title is the only id that reaches this
        // switch.
        switch (v.getId()) {
            case R.id.left_title:
                finish();
                break;
            default:
                break;
        }

    }
}
