/*
 * Account settings screen with two rows, one to change the nickname and one to open the password
 * screen. Tapping the nickname row shows an input dialog whose listener is given this activity.
 * The public static helpers let code outside the class store a pending value and extra, read the
 * nickname view and loading dialog, and send a field update for the current user through
 * accountCallback. onCreate fills the nickname label from the session's user info.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;

import java.util.ArrayList;

import unnamed.AccountUpdateCallback;
import unnamed.DialogUtils;
import unnamed.NicknameEditListener;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserSession;

public class AccountSettingActivity extends BaseActivity
  implements View.OnClickListener
{
  private String tag;
  private View titleView;
  private TextView leftTitle;
  private TextView centerTitle;
  private TextView rightTitle;
  private LinearLayout nicknameLayout;
  private LinearLayout passwordLayout;
  private TextView nicknameText;
  private TextView passwordText;
  private Dialog loadingDialog;
  /**
   * These start null and are set and read only through the static accessors below.
   */
  private String pendingValue;
  private String pendingExtra;
  /**
   * Created with this activity during field initialisation and passed to every updateUserInfo call
   * that submitUpdate makes.
   */
  public ResponseCallback<String> accountCallback = new AccountUpdateCallback(this);
  
  public static String getTag(AccountSettingActivity activity)
  {
    return activity.tag;
  }
  
  public static Dialog getLoadingDialog(AccountSettingActivity activity)
  {
    return activity.loadingDialog;
  }
  
  public static TextView getNicknameText(AccountSettingActivity activity)
  {
    return activity.nicknameText;
  }
  
  public static void setPendingValue(AccountSettingActivity activity, String value)
  {
    activity.pendingValue = value;
  }
  
  public static String getPendingValue(AccountSettingActivity activity)
  {
    return activity.pendingValue;
  }
  
  public static void setPendingExtra(AccountSettingActivity activity, String extra)
  {
    activity.pendingExtra = extra;
  }
  
  public static String getPendingExtra(AccountSettingActivity activity)
  {
    return activity.pendingExtra;
  }
  
  public static void submitUpdate(AccountSettingActivity activity, String field, String value)
  {
    // The uid is read from the session at call time, so the update goes to whichever user is
    // signed in when it is sent.
    UserApi.updateUserInfo(activity.accountCallback, UserSession.getUid(), field, value);
  }
  
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    default: 
      return;
    case R.id.ll_account_nickname: 
      // Dialog arguments: max length, title, current text, confirm and cancel labels
      ArrayList<String> dialogArgs = new ArrayList<>();
      // The list is positional and holds only strings, so the length limit 16 is passed as text.
      dialogArgs.add("16");
      dialogArgs.add("修改昵称");
      // The current label text fills the dialog, so the user edits the nickname already shown.
      dialogArgs.add(this.nicknameText.getText().toString());
      dialogArgs.add("确定");
      dialogArgs.add("取消");
      DialogUtils.showInputDialog(this, dialogArgs, new NicknameEditListener(this));
      return;
    case R.id.ll_account_password: 
      // Password changes happen on a separate screen.
      startActivity(new Intent(this, MinePasswordActivity.class));
      return;
    case R.id.left_title: 
      finish();
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_setting);
    this.tag = AccountSettingActivity.class.getSimpleName();
    this.titleView = findViewById(R.id.title);
    this.leftTitle = ((TextView)this.titleView.findViewById(R.id.left_title));
    this.centerTitle = ((TextView)this.titleView.findViewById(R.id.center_title));
    this.rightTitle = ((TextView)this.titleView.findViewById(R.id.right_title));
    this.leftTitle.setOnClickListener(this);
    this.centerTitle.setText(R.string.account_settings);
    this.rightTitle.setVisibility(View.GONE);
    this.nicknameLayout = ((LinearLayout)findViewById(R.id.ll_account_nickname));
    this.passwordLayout = ((LinearLayout)findViewById(R.id.ll_account_password));
    this.nicknameText = ((TextView)findViewById(R.id.tv_account_nickname));
    this.passwordText = ((TextView)findViewById(R.id.tv_account_password));
    this.nicknameLayout.setOnClickListener(this);
    this.passwordLayout.setOnClickListener(this);
    this.loadingDialog = DialogUtils.createLoadingDialog(this);
    // getUserInfo() must return a user here, or onCreate throws; the name is shown as returned.
    this.nicknameText.setText(UserSession.getUserInfo().getName());
  }
}
