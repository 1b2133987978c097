/*
 * About screen with four tappable rows (version check, terms, official site and microblog) plus a
 * back label in the title bar. The version row calls the version API with versionCallback. The
 * three link rows each open WebViewShowInfoActivity with a server URL that carries an encoded
 * target, and a title taken from resources. The public static helpers take the activity as an
 * argument, so code outside the class can read its private tag and loading dialog and show its
 * toasts and update dialogs. onCreate must run before any of these, because they rely on the
 * fields it sets.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.DialogUtils;
import unnamed.ForceUpdateConfirmListener;
import unnamed.ForceUpdateDismissListener;
import unnamed.ForceUpdateExitListener;
import unnamed.ResponseCallback;
import unnamed.ServerConfig;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UpdateCancelListener;
import unnamed.UpdateConfirmListener;
import unnamed.UpdateDismissListener;
import unnamed.UserApi;
import unnamed.VersionCheckCallback;

public class AboutBluedActivity extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Set in onCreate to the simple class name and used as the dialog tag; it is null before
   * onCreate.
   */
  private String tag;
  private View titleView;
  private TextView leftTitle;
  private TextView centerTitle;
  private TextView rightTitle;
  private TextView versionText;
  private LinearLayout versionUpdateLayout;
  private LinearLayout provisionLayout;
  private LinearLayout officialLayout;
  private LinearLayout microbloggingLayout;
  private Dialog loadingDialog;
  /**
   * Built during field initialisation with this activity, so it exists before onCreate; it is
   * passed to the version check each time the version row is tapped.
   */
  public ResponseCallback<String> versionCallback = new VersionCheckCallback(this);
  
  public static String getTag(AboutBluedActivity activity)
  {
    return activity.tag;
  }
  
  public static Dialog getLoadingDialog(AboutBluedActivity activity)
  {
    return activity.loadingDialog;
  }
  
  public static void showLatestVersionToast(AboutBluedActivity activity)
  {
    ToastUtils.show(activity.getResources().getString(R.string.biao_version_new));
  }
  
  public static void showVersionCheckError(AboutBluedActivity activity)
  {
    ToastUtils.show(activity.getResources().getString(R.string.biao_version_check_error));
  }
  
  // Optional update: the dialog is skipped when either text is empty
  public static void showUpdateDialog(AboutBluedActivity activity, String msg, String url)
  {
    if ((StringUtils.isEmpty(msg)) || (StringUtils.isEmpty(url))) {
      return;
    }
    // Confirm receives the download URL; the dismiss listener is separate from cancel, so closing
    // the dialog without a button goes to its own handler.
    DialogUtils.showConfirmDialog(activity, activity.tag, new UpdateConfirmListener(activity, url), new UpdateCancelListener(activity), activity.getResources().getString(R.string.biao_version_notice), msg, activity.getResources().getString(R.string.biao_version_update), activity.getResources().getString(R.string.common_cancel), new UpdateDismissListener(activity));
  }
  
  // Forced update: the second button exits instead of cancelling
  public static void showForceUpdateDialog(AboutBluedActivity activity, String msg, String url)
  {
    if ((StringUtils.isEmpty(msg)) || (StringUtils.isEmpty(url))) {
      return;
    }
    // The title and confirm label match the optional update; only the negative label and its
    // listener differ.
    DialogUtils.showConfirmDialog(activity, activity.tag, new ForceUpdateConfirmListener(activity, url), new ForceUpdateExitListener(activity), activity.getResources().getString(R.string.biao_version_notice), msg, activity.getResources().getString(R.string.biao_version_update), activity.getResources().getString(R.string.biao_version_exit), new ForceUpdateDismissListener(activity));
  }
  
  @Override
  public void onClick(View v)
  {
    // Switches on the id of the clicked view; ids not listed fall to default and do nothing.
    switch (v.getId())
    {
    default: 
      return;
    case R.id.ll_version_update: 
      // Each tap starts a new check, and the result arrives through versionCallback.
      UserApi.checkVersion(this.versionCallback);
      return;
    case R.id.ll_provision: 
      try
      {
        // The target address is URL-encoded and appended after the question mark of the server
        // path, so the server receives it as the query string.
        String encodedUrl = URLEncoder.encode("http://www.app.example/agreement", "UTF-8");
        Intent intent = new Intent(this, WebViewShowInfoActivity.class);
        intent.putExtra(WebViewShowInfoActivity.EXTRA_URL, ServerConfig.getServerUrl() + "/example/url?" + encodedUrl);
        intent.putExtra(WebViewShowInfoActivity.EXTRA_TITLE, getResources().getString(R.string.provision));
        startActivity(intent);
        return;
      }
      catch (UnsupportedEncodingException e)
      {
        // UTF-8 support is required of every Java platform, so this branch is not expected to run;
        // if it did, no screen would open.
        e.printStackTrace();
        return;
      }
    case R.id.ll_official: 
      try
      {
        // Same pattern as the terms row, with a different target and title.
        String encodedUrl = URLEncoder.encode("http://www.app.example", "UTF-8");
        Intent intent = new Intent(this, WebViewShowInfoActivity.class);
        intent.putExtra(WebViewShowInfoActivity.EXTRA_URL, ServerConfig.getServerUrl() + "/example/url?" + encodedUrl);
        intent.putExtra(WebViewShowInfoActivity.EXTRA_TITLE, getResources().getString(R.string.official));
        startActivity(intent);
        return;
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
        return;
      }
    case R.id.ll_microblogging: 
      try
      {
        String encodedUrl = URLEncoder.encode("http://weibo.com/exampleapp", "UTF-8");
        Intent intent = new Intent(this, WebViewShowInfoActivity.class);
        intent.putExtra(WebViewShowInfoActivity.EXTRA_URL, ServerConfig.getServerUrl() + "/example/url?" + encodedUrl);
        intent.putExtra(WebViewShowInfoActivity.EXTRA_TITLE, getResources().getString(R.string.microblogging));
        startActivity(intent);
        return;
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
        return;
      }
    case R.id.left_title: 
      // The back label in the title bar closes this screen.
      finish();
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_blued);
    this.tag = AboutBluedActivity.class.getSimpleName();
    this.titleView = findViewById(R.id.title);
    this.leftTitle = ((TextView)this.titleView.findViewById(R.id.left_title));
    this.centerTitle = ((TextView)this.titleView.findViewById(R.id.center_title));
    this.rightTitle = ((TextView)this.titleView.findViewById(R.id.right_title));
    this.leftTitle.setOnClickListener(this);
    this.centerTitle.setText(R.string.abountt);
    // The right title takes no space on this screen.
    this.rightTitle.setVisibility(View.GONE);
    this.versionText = ((TextView)findViewById(R.id.tv_version_update));
    // The version name gets a V prefix, so for example 2.1 is shown as V2.1.
    this.versionText.setText("V" + DialogUtils.getVersionName());
    this.versionUpdateLayout = ((LinearLayout)findViewById(R.id.ll_version_update));
    this.provisionLayout = ((LinearLayout)findViewById(R.id.ll_provision));
    this.officialLayout = ((LinearLayout)findViewById(R.id.ll_official));
    this.microbloggingLayout = ((LinearLayout)findViewById(R.id.ll_microblogging));
    this.versionUpdateLayout.setOnClickListener(this);
    this.provisionLayout.setOnClickListener(this);
    this.officialLayout.setOnClickListener(this);
    this.microbloggingLayout.setOnClickListener(this);
    // The dialog is created once here and exposed through getLoadingDialog.
    this.loadingDialog = DialogUtils.createLoadingDialog(this);
  }
}
