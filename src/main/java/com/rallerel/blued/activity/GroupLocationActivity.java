/*
 * A step of group creation in which the user picks a location and presses Done to create the
 * group. The location row opens BasicGroupLocationActivity with request code 0, and its reply
 * fills locationDetail. What onCreate prepares depends on the ACTIVITY_NAME_KEY extra: from
 * GroupProfileActivity it stores the carried description in a comma-joined string, and from
 * BasicGroupLocationActivity it shows a passed location. Done appends the location to that string,
 * splits it on commas and calls UserApi.createGroup with the pieces, the session coordinates and
 * saveCallback. The public static key strings are shared by every instance, and one of them is
 * rewritten here.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import unnamed.DialogUtils;
import unnamed.GroupCreateCallback;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class GroupLocationActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private Button rightTitle;

    private String tag;

    /**
     * 群构造时传递的参数
     */
    public static String groupTypeKey = "groupType";
    public static String groupNameKey = "groupName";
    public static String groupDescKey = "groupDesc";
    public static String groupLocationKey = "groupLocation";

    /** Which flow opened the location step; FROM_CREATE is the group creation steps. */
    public static final int FROM_CREATE = 1;
    public static int fromType;

    private TextView locationDetail;
    private LinearLayout locationLayout;
    private String locationText;
    private String groupParams;

    private Dialog loadingDialog;

    /**
     * Static accessors that expose the private dialog, tag and location label to other classes.
     */
    public static Dialog getLoadingDialog(GroupLocationActivity ctx) {
        return ctx.loadingDialog;
    }

    public static String getTag(GroupLocationActivity ctx) {
        return ctx.tag;
    }

    public static TextView getLocationDetail(GroupLocationActivity ctx) {
        return ctx.locationDetail;
    }


    /**
     * Built at construction with this activity, and passed to createGroup when Done is pressed
     * with a location filled in.
     */
    public ResponseCallback<String> saveCallback = new GroupCreateCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_location_select);

        tag = GroupLocationActivity.class.getSimpleName();

        locationDetail = (TextView) findViewById(R.id.tv_location_detail);
        locationLayout = (LinearLayout) findViewById(R.id.ll_group_location_select);
        // The dialog is created here but never shown by this class; other classes get it through
        // getLoadingDialog.
        loadingDialog = DialogUtils.createLoadingDialog((Context) GroupLocationActivity.this);

        locationLayout.setOnClickListener(this);

        titleBar = findViewById(R.id.title);

        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle = (Button) titleBar.findViewById(R.id.right_title);

        leftTitle.setText(R.string.last_step);
        leftTitle.setBackgroundColor(Color.TRANSPARENT);
        leftTitle.setTextColor(Color.WHITE);

        centerTitle.setText(R.string.group_location_headline);
        rightTitle.setText(R.string.done);
        rightTitle.setBackgroundColor(Color.TRANSPARENT);
        rightTitle.setTextColor(Color.WHITE);

        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

        // The extra names the launching screen. Its two known values pick a setup branch below,
        // and any other value leaves both groupParams and the label untouched.
        String activityName = getIntent().getStringExtra("ACTIVITY_NAME_KEY");
        if (activityName.equals("GroupProfileActivity")) {
            Intent intent = getIntent();
            // This overwrites the static key string with the carried parameters joined by commas.
            // Done sets it again to these parameters plus the location, so a second Done does not
            // stack locations.
            groupParams = groupDescKey + "," + intent.getStringExtra(groupDescKey);
            groupLocationKey = groupParams;
        } else if (activityName.equals("BasicGroupLocationActivity")) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // This branch reads the location from the extras bundle under the plain "location"
            // key, not under LOCATION_EXTRA, which is the key used for results.
            String location = bundle.getString("location");
            locationDetail.setText(location);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one used when onClick starts the location picker.
        switch (requestCode) {
            case 0:
                // A cancelled picker or a missing reply keeps the location already shown.
                if (resultCode == RESULT_OK && data != null) {
                    locationText = data.getStringExtra(GroupInfoActivity.LOCATION_EXTRA);
                    locationDetail.setText(locationText);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        String[] params;

        switch (v.getId()) {
            case R.id.ll_group_location_select:

                Intent intent_location_select = new Intent(GroupLocationActivity.this,
                        BasicGroupLocationActivity.class);
                intent_location_select.putExtra("ACTIVITY_NAME_KEY", "GroupLocationActivity");
                // Starts with request code 0 and names this screen in ACTIVITY_NAME_KEY so the
                // picker can tell who opened it.
                startActivityForResult(intent_location_select, 0);

                break;
            case R.id.left_title:
                // 告诉上层被点击了
                Intent result = getIntent();
                // The incoming intent, with all its extras, is handed back as the result data.
                setResult(RESULT_OK, result);
                finish();
                break;
            case R.id.right_title:

                // When the label is empty, Done only shows a prompt and sends nothing.
                if (!StringUtils.isEmpty(locationDetail.getText().toString())) {
                    // The pieces are joined with commas, so a comma inside the description or the
                    // location adds extra pieces after the split and shifts which piece lands in
                    // each createGroup argument.
                    groupLocationKey = groupParams + "," + locationDetail.getText().toString();
                    params = groupLocationKey.split(",");
                    // The pieces are passed by position: indexes 1, 2 and 3 become the first three
                    // values, and index 0, the leading text of groupParams, becomes the fourth.
                    UserApi.createGroup(saveCallback, params[1], params[2],
                            params[3], params[0], UserSession.getLongitude(), UserSession.getLatitude());
                } else {
                    ToastUtils.showToast(R.string.group_location_prompt);
                }
                break;
            default:
                break;
        }

    }
}
