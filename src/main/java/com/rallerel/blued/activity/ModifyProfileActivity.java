/*
 * Shows the session's profile fields and lets each one be edited through a dialog or a child
 * activity, then sent to the server one field at a time. onCreate reads the login result from
 * UserSession and fills eight text rows. It turns editing on or off depending on whether that
 * result's uid matches the session uid. onClick sends the nickname, height/weight, role and
 * blood-type rows to DialogUtils pickers with listener objects, and the birthday row to a
 * DatePicker dialog. The signature, city and hometown rows start activities whose results arrive
 * in onActivityResult. Uploads in this class go through uploadField, which calls
 * UserApi.updateProfile with updateCallback.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedLoginResult;

import java.util.ArrayList;

import unnamed.ProfileBirthdayConfirmListener;
import unnamed.BloodTypeSelectListener;
import unnamed.DatePickerHolder;
import unnamed.DialogUtils;
import unnamed.HeightWeightSelectListener;
import unnamed.NicknameSelectListener;
import unnamed.ProfileOptions;
import unnamed.ProfileUpdateCallback;
import unnamed.ResponseCallback;
import unnamed.RoleSelectListener;
import unnamed.StringUtils;
import unnamed.UserApi;
import unnamed.UserSession;

public class ModifyProfileActivity extends BaseActivity implements View.OnClickListener {
    private View titleBar;
    private TextView leftTitle;
    private TextView centerTitle;
    private TextView rightTitle;

    public static String EXTRA_USER_KEY = "bluedUser";

    private LinearLayout nicknameLayout;
    private LinearLayout signatureLayout;
    private LinearLayout birthdayLayout;
    private LinearLayout heightWeightLayout;
    private LinearLayout cityLayout;
    private LinearLayout hometownLayout;
    private LinearLayout roleLayout;
    private LinearLayout bloodTypeLayout;

    private ImageView nicknameIcon;
    private ImageView signatureIcon;
    private ImageView birthdayIcon;
    private ImageView heightWeightIcon;
    private ImageView cityIcon;
    private ImageView hometownIcon;
    private ImageView roleIcon;
    private ImageView bloodTypeIcon;

    private TextView nicknameText;
    private TextView signatureText;
    private TextView birthdayText;
    private TextView heightWeightText;
    private TextView citySettledText;
    private TextView hometownText;
    private TextView roleText;
    private TextView bloodTypeText;

    private String className;
    /**
     * These four lists start empty and are filled once in onCreate from string-array resources, in
     * resource order, then passed to the picker dialogs in onClick.
     */
    private ArrayList<String> heightOptions=new ArrayList<String>();
    private ArrayList<String> weightOptions=new ArrayList<String>();
    private ArrayList<String> roleOptions=new ArrayList<String>();
    private ArrayList<String> bloodTypeOptions=new ArrayList<String>();
    private Dialog loadingDialog;
    /**
     * Read from UserSession in onCreate; when it is null the activity closes before any view is
     * wired.
     */
    private BluedLoginResult loginResult;  //use uid to check other user's profile
    /**
     * Name and value of the last field being sent. onActivityResult sets both before uploadField,
     * and the static setters let code holding the activity record its own change the same way.
     */
    private String changedField;
    private String changedValue;

    //Getters
    public static String getClassName(ModifyProfileActivity argus) {
        return argus.className;
    }

    public static Dialog getLoadingDialog(ModifyProfileActivity argus) {
        return argus.loadingDialog;
    }

    public static TextView getNicknameText(ModifyProfileActivity argus) {
        return argus.nicknameText;
    }

    public static TextView getSignatureText(ModifyProfileActivity argus) {
        return argus.signatureText;
    }

    public static TextView getBirthdayText(ModifyProfileActivity argus) {
        return argus.birthdayText;
    }

    public static TextView getHeightWeightText(ModifyProfileActivity argus) {
        return argus.heightWeightText;
    }

    public static TextView getCitySettledText(ModifyProfileActivity argus) {
        return argus.citySettledText;
    }

    public static TextView getHometownText(ModifyProfileActivity argus) {
        return argus.hometownText;
    }

    public static TextView getRoleText(ModifyProfileActivity argus) {
        return argus.roleText;
    }

    public static TextView getBloodTypeText(ModifyProfileActivity argus) {
        return argus.bloodTypeText;
    }

    public static void setChangedField(ModifyProfileActivity argus, String changedField) {
        argus.changedField = changedField;
    }

    public static String getChangedField(ModifyProfileActivity argus) {
        return argus.changedField;
    }

    public static void setChangedValue(ModifyProfileActivity argus, String changedValue) {
        argus.changedValue = changedValue;
    }

    public static String getChangedValue(ModifyProfileActivity argus) {
        return argus.changedValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);

        loginResult = UserSession.getLoginResult();
        // With no login result there is nothing to display, and every later line would dereference
        // it. The activity therefore finishes and returns before the views are looked up.
        if (loginResult == null) {
            finish();
            return;
        }

        className = ModifyProfileActivity.class.getSimpleName();

        titleBar = findViewById(R.id.title);
        leftTitle = (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle=(TextView) titleBar.findViewById(R.id.right_title);
        leftTitle.setOnClickListener(this);
        // The right title button has no action on this screen, so it is hidden.
        rightTitle.setVisibility(View.GONE);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_modify_nickname);
        signatureLayout = (LinearLayout) findViewById(R.id.ll_modify_signature);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_modify_datebirth);
        heightWeightLayout = (LinearLayout) findViewById(R.id.ll_modify_heightwei);
        cityLayout = (LinearLayout) findViewById(R.id.ll_modify_city);
        hometownLayout = (LinearLayout) findViewById(R.id.ll_modify_hometown);
        roleLayout = (LinearLayout) findViewById(R.id.ll_modify_role);
        bloodTypeLayout = (LinearLayout) findViewById(R.id.ll_modify_bloodtype);

        nicknameIcon = (ImageView) findViewById(R.id.iv_modify_nickname);
        signatureIcon = (ImageView) findViewById(R.id.iv_modify_signature);
        birthdayIcon = (ImageView) findViewById(R.id.iv_modify_datebirth);
        heightWeightIcon = (ImageView) findViewById(R.id.iv_modify_heightweight);
        cityIcon = (ImageView) findViewById(R.id.iv_modify_citysettled);
        hometownIcon = (ImageView) findViewById(R.id.iv_modify_hometown);
        roleIcon = (ImageView) findViewById(R.id.iv_modify_myrole);
        bloodTypeIcon = (ImageView) findViewById(R.id.iv_modify_bloodtype);

        nicknameText = (TextView) findViewById(R.id.tv_modify_nickname);
        signatureText = (TextView) findViewById(R.id.tv_modify_signature);
        birthdayText = (TextView) findViewById(R.id.tv_modify_datebirth);
        heightWeightText = (TextView) findViewById(R.id.tv_modify_heightweight);
        citySettledText = (TextView) findViewById(R.id.tv_modify_citysettled);
        hometownText = (TextView) findViewById(R.id.tv_modify_hometown);
        roleText = (TextView) findViewById(R.id.tv_modify_myrole);
        bloodTypeText = (TextView) findViewById(R.id.tv_modify_bloodtype);

        nicknameLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        heightWeightLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        hometownLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);
        bloodTypeLayout.setOnClickListener(this);

        // Created once here and reachable through getLoadingDialog; onCreate itself never shows
        // it.
        loadingDialog = DialogUtils.createLoadingDialog((Context) this);

        // A uid that differs from the session uid makes the screen read-only: the edit icons are
        // hidden and the rows stop being clickable. setClickable(false) must come after the
        // earlier setOnClickListener calls, because setting a click listener makes a view
        // clickable again. A matching uid shows the icons and keeps the rows clickable.
        if (!loginResult.getUid().equals(UserSession.getUid())) { // others' profile
            centerTitle.setText(R.string.others_details);
            nicknameIcon.setVisibility(View.GONE);
            signatureIcon.setVisibility(View.GONE);
            birthdayIcon.setVisibility(View.GONE);
            heightWeightIcon.setVisibility(View.GONE);
            cityIcon.setVisibility(View.GONE);
            hometownIcon.setVisibility(View.GONE);
            roleIcon.setVisibility(View.GONE);
            bloodTypeIcon.setVisibility(View.GONE);
            nicknameLayout.setClickable(false);
            signatureLayout.setClickable(false);
            birthdayLayout.setClickable(false);
            heightWeightLayout.setClickable(false);
            cityLayout.setClickable(false);
            hometownLayout.setClickable(false);
            roleLayout.setClickable(false);
            bloodTypeLayout.setClickable(false);
        } else {
            centerTitle.setText(R.string.modify_profile);
            nicknameIcon.setVisibility(View.VISIBLE);
            signatureIcon.setVisibility(View.VISIBLE);
            birthdayIcon.setVisibility(View.VISIBLE);
            heightWeightIcon.setVisibility(View.VISIBLE);
            cityIcon.setVisibility(View.VISIBLE);
            hometownIcon.setVisibility(View.VISIBLE);
            roleIcon.setVisibility(View.VISIBLE);
            bloodTypeIcon.setVisibility(View.VISIBLE);
            nicknameLayout.setClickable(true);
            signatureLayout.setClickable(true);
            birthdayLayout.setClickable(true);
            heightWeightLayout.setClickable(true);
            cityLayout.setClickable(true);
            hometownLayout.setClickable(true);
            roleLayout.setClickable(true);
            bloodTypeLayout.setClickable(true);
        }

        nicknameText.setText(loginResult.getName());
        signatureText.setText(loginResult.getDescription());
        // The displayed birthday is what the birthday editor later splits on "-" into year, month
        // and day, so the text must keep that shape for the editor to preselect the stored date.
        birthdayText.setText(DialogUtils.formatBirthday(loginResult.getBirthday()));
        // Joins the raw values with units, e.g. height 175 and weight 65 give "175cm/65kg"; empty
        // values still show "cm/kg".
        heightWeightText.setText(loginResult.getHeight()+"cm/"+loginResult.getWeight()+"kg");
        citySettledText.setText(loginResult.getCity_settled());
        hometownText.setText(loginResult.getHometown());
        // The stored role and blood type are looked up in ProfileOptions, and the result is cast
        // to CharSequence for display.
        roleText.setText((CharSequence) ProfileOptions.getRoles().get(loginResult.getRole()));
        bloodTypeText.setText((CharSequence) ProfileOptions.getBloodTypes().get(loginResult.getBlood_type()));

            String[] strArray = getResources().getStringArray(R.array.height_array_key);
            String[] weightArray= getResources().getStringArray(R.array.weight_key);
            String[] roleArray= getResources().getStringArray(R.array.roletype);
            String[] bloodTypeArray= getResources().getStringArray(R.array.bloodtype);
        // Each copy keeps resource order, so a picker position matches the same position in its
        // resource array.
        for(int i=0;i<strArray.length;i++){
            heightOptions.add(strArray[i]);
       }
        for(int i=0;i<weightArray.length;i++){
            weightOptions.add(weightArray[i]);
        }
        for(int i=0;i<roleArray.length;i++){
            roleOptions.add(roleArray[i]);
        }
        for(int i=0;i<bloodTypeArray.length;i++){
            bloodTypeOptions.add(bloodTypeArray[i]);
        }

    }

    /**
     * Built when the instance is constructed, before onCreate runs, and shared by every
     * uploadField call, so all field updates report to this one callback object.
     */
    public ResponseCallback<String> updateCallback = new ProfileUpdateCallback(ModifyProfileActivity.this);

    // Upload a field to server
    public static void uploadField(ModifyProfileActivity argus, String field, String value) {
        argus.uploadField(field, value);
    }
    private void uploadField(String field, String value) {
        // Always sends the session uid, not loginResult's uid, so the update targets the logged-in
        // user.
        UserApi.updateProfile(updateCallback, UserSession.getUid(), field, value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_modify_nickname:
                // The dialog reads this list by position: the string "16", the title, the current
                // nickname as initial text, then the confirm and cancel labels. Adding or
                // reordering entries changes what each slot means.
                ArrayList<String> dialogParamsList = new ArrayList<>();
                dialogParamsList.add("16");
                dialogParamsList.add("修改昵称");
                dialogParamsList.add(nicknameText.getText().toString());
                String confirmStr="确定";
                String cancelStr="取消";
                dialogParamsList.add(confirmStr);
                dialogParamsList.add(cancelStr);
                DialogUtils.showEditTextDialog(ModifyProfileActivity.this, dialogParamsList, new NicknameSelectListener(this));
                break;
            case R.id.ll_modify_signature:
                // Request code 100 ties this launch to the description branch in onActivityResult.
                // The 256-character limit, hint, current signature and screen title travel as
                // extras.
                Intent signatureIntent=new Intent(ModifyProfileActivity.this,CommonWriteTextActivity.class);
                signatureIntent.putExtra(CommonWriteTextActivity.EXTRA_MAX_COUNT, 256);
                signatureIntent.putExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT_HINT, "最多输入256个字");
                signatureIntent.putExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT, signatureText.getText().toString());
                signatureIntent.putExtra(CommonWriteTextActivity.EXTRA_STRING_CENTER, "签名");
                startActivityForResult(signatureIntent,100);
                break;
            case R.id.ll_modify_datebirth:
                String birthdayString=birthdayText.getText().toString();
                // An empty birthday falls back to "1994-1-1", so the split below has three parts
                // to read.
                if(StringUtils.isEmpty(birthdayString)){
                    birthdayString="1994-1-1";
                }
                Dialog transparentDialog=new Dialog(ModifyProfileActivity.this, R.style.TranslucentBackground);
                transparentDialog.setContentView(R.layout.common_select_birthday);
                // The picker is stored in the static DatePickerHolder field rather than a local
                // variable, so it can be reached outside this method. Each opening of the dialog
                // replaces the previous picker.
                DatePickerHolder.datePicker=(DatePicker)transparentDialog.findViewById(R.id.dp_birthday);
                String[] divide=birthdayString.split("-");
                // DatePicker months are zero-based, hence the -1: "1994-1-1" becomes year 1994,
                // month index 0, day 1. Each toInt call gets a fallback of 1994, 1 or 1.
                DatePickerHolder.datePicker.updateDate(StringUtils.toInt(divide[0], 1994), StringUtils.toInt(divide[1], 1) - 1, StringUtils.toInt(divide[2], 1));
                transparentDialog.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new ProfileBirthdayConfirmListener(this,transparentDialog));
                transparentDialog.show();
                break;
            case R.id.ll_modify_heightwei:
                String hwString=heightWeightText.getText().toString();
                // Defaults 172 and 60 apply only when the stored value is empty. Otherwise the stored
                // height and weight are preselected, not the displayed text.
                String modifiedHeight="172";
                String modifiedWeight="60";
                if(!StringUtils.isEmpty(loginResult.getHeight())){
                    modifiedHeight = loginResult.getHeight();
                }
                if(!StringUtils.isEmpty(loginResult.getWeight())){
                    modifiedWeight=loginResult.getWeight();
                }
                // The option lists pair with the labels in order: heightOptions goes with "身高/cm"
                // and weightOptions with "体重/kg".
                DialogUtils.showDoublePickerDialog(ModifyProfileActivity.this, "", modifiedHeight, modifiedWeight, "确认", "身高/cm", "体重/kg", new HeightWeightSelectListener(this),heightOptions,weightOptions,false);
                break;
            case R.id.ll_modify_city:
                // Request code 2 (current city) and request code 1 (hometown) select the branches
                // in onActivityResult, which read the "cadnow" and "cad" extras respectively.
                Intent cityNowIntent=new Intent(ModifyProfileActivity.this,BasicUserCityNowModifyActivity.class);
                startActivityForResult(cityNowIntent,2);
                break;
            case R.id.ll_modify_hometown:
                Intent cityIntent=new Intent(ModifyProfileActivity.this,BasicUserCityModifyActivity.class);
                startActivityForResult(cityIntent,1);
                break;
            case R.id.ll_modify_role:
                // The role and blood-type pickers get the displayed label, not the stored value,
                // as the current choice.
                DialogUtils.showSinglePickerDialog(ModifyProfileActivity.this, "", roleText.getText().toString(), roleOptions, new RoleSelectListener(this));
                break;
            case R.id.ll_modify_bloodtype:
                DialogUtils.showSinglePickerDialog(ModifyProfileActivity.this, "", bloodTypeText.getText().toString(), bloodTypeOptions, new BloodTypeSelectListener(this));
                break;
            case R.id.left_title:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled child leaves the profile unchanged and nothing is
        // uploaded.
        if (resultCode == RESULT_OK) {
            String value;
            switch (requestCode) {
                case 1:
                    // Each branch records the field name and value before uploading, so
                    // changedField and changedValue describe the request in flight. A missing
                    // extra makes the value null, and it is passed on unchanged.
                    value = data.getStringExtra("cad");
                    changedField = "hometown";
                    changedValue = value;
                    uploadField(changedField, changedValue);
                    break;
                case 2:
                    value = data.getStringExtra("cadnow");
                    changedField = "city_settled";
                    changedValue = value;
                    uploadField(changedField, changedValue);
                    break;
                case 100:
                    value=data.getStringExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT);
                    changedField="description";
                    changedValue=value;
                    uploadField(changedField, changedValue);
                    break;
                    default:
                        break;
            }
        }
        // super runs for every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
