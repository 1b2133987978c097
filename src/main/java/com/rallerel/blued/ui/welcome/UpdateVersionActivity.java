/*
 * Prompts the user to install an app update described by the launching intent's extras. initView
 * copies the tag, description and URL into fields, then toLogic picks an optional or a mandatory
 * dialog from the tag. In both dialogs the update button builds a DownloadBaseInfo from the same
 * extras and queues an APK download into the app download directory, installing it once the
 * download succeeds. When no download directory is available, it opens the URL in a viewer
 * instead. Declining the optional update stops UpdateService and finishes; both buttons of the
 * mandatory dialog end with exitAllApplication.
 */
package com.rallerel.blued.ui.welcome;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bramevo.android.activity.base.BaseFragmentActivity;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;
import com.rallerel.blued.R;
import com.rallerel.blued.version.update.UpdateService;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.NotificationHelper;
import com.rallerel.blued.version.update.DownloadManager;
import com.rallerel.blued.version.update.OnFileDownloadListener;
import com.rallerel.blued.version.update.model.DownloadBaseInfo;
import com.rallerel.blued.version.update.onProgressDownloadListener;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.io.File;

public class UpdateVersionActivity extends BaseFragmentActivity {

    private String TAG = UpdateVersionActivity.class.getSimpleName();
    /**
     * Set only in initView: desc becomes the dialog message, and url is the fallback link when no
     * download directory exists.
     */
    private String update_tag;
    private String desc;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // With no launching intent the activity closes without reading extras or showing a dialog.
        if (getIntent() == null) {
            finish();
        } else {
            update_tag = getIntent().getStringExtra("i_s_update_tag");
            desc = getIntent().getStringExtra("i_s_update_desc");
            url = getIntent().getStringExtra("i_s_update_url");
            toLogic();
        }
    }

    private void toLogic() {
        // The constant sits on the left, so a missing tag simply matches nothing; any tag other
        // than these two shows no dialog and does not finish the activity.
        if (("i_s_weak_update").equals(update_tag)) {
            weakUpdate();
        } else if (("i_s_strong_update").equals(update_tag)) {
            strongUpdate();
        }
    }

    /**
     * 用户可选择的更新
     */
    private void weakUpdate() {
        // The last argument, true, is passed here, while strongUpdate passes false and no cancel
        // listener; the back-out path here reaches noUpdate through either the second button or
        // the cancel listener.
        CommonAlertDialog.showDialog(this, null,
                getResources().getString(R.string.biao_version_notice),
                desc
                , getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.biao_version_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadBaseInfo info = new DownloadBaseInfo();
                        // The extras are read again from the intent rather than from the fields,
                        // and the version comes only from here; md5 is left empty.
                        info.download_url = getIntent().getStringExtra("i_s_update_url");
                        info.description = getIntent().getStringExtra("i_s_update_desc");
                        info.type = getIntent().getStringExtra("i_s_update_tag");
                        info.version = getIntent().getStringExtra("i_s_update_version");
                        info.md5 = "";

                        // For example, version "7.2.1" gives "Blued_7.2.1.apk"; a missing version
                        // extra concatenates as "Blued_null.apk".
                        String fileName = "Blued" + "_" + info.version + "." + "apk";
                        String downloadDirs = AppMethods.getAppDownloadDirs();
                        // A null or empty directory skips the download and hands the stored url to
                        // an ACTION_VIEW intent.
                        if (!TextUtils.isEmpty(downloadDirs)) {
                            File saveFile = new File(downloadDirs, fileName);
                            // Both dialogs use notification id 1, and the success handler cancels
                            // that same id before starting the install.
                            int notiID = 1;
                            OnFileDownloadListener listener = new onProgressDownloadListener(UpdateVersionActivity.this, notiID) {
                                @Override
                                public void onSuccess(DownloadBaseInfo baseInfo, String mFileSavePath) {
                                    // A null baseInfo leaves the notification in place and
                                    // installs nothing.
                                    if (baseInfo != null) {
                                        new NotificationHelper(mContext).cancelNotification(mNotiID);
                                        AppMethods.installApk(new File(mFileSavePath));
                                    }
                                }
                            };

                            DownloadManager.getInstance().addDownloadTask(info, saveFile.getAbsolutePath(), listener, false);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        // This finish runs in both branches, so the screen closes as soon as the
                        // download is queued or the viewer is started.
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        noUpdate();
                    }
                },
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        noUpdate();
                    }
                },
                true);
    }

    /**
     * Stops UpdateService and finishes, so declining the update leaves neither the screen nor the
     * service running.
     */
    private void noUpdate() {
        stopService(new Intent(this, UpdateService.class));
        finish();
    }

    /**
     * 强制用户更新
     */
    private void strongUpdate() {
        CommonAlertDialog.showDialog(this, null,
                getResources().getString(R.string.biao_version_notice),
                desc
                , getResources().getString(R.string.biao_version_exit),
                getResources().getString(R.string.biao_version_update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the same download request as weakUpdate, including the file name
                        // and the fallback to the url.
                        DownloadBaseInfo info = new DownloadBaseInfo();
                        info.download_url = getIntent().getStringExtra("i_s_update_url");
                        info.description = getIntent().getStringExtra("i_s_update_desc");
                        info.type = getIntent().getStringExtra("i_s_update_tag");
                        info.version = getIntent().getStringExtra("i_s_update_version");
                        info.md5 = "";

                        String fileName = "Blued" + "_" + info.version + "." + "apk";
                        String downloadDirs = AppMethods.getAppDownloadDirs();
                        if (!TextUtils.isEmpty(downloadDirs)) {
                            File saveFile = new File(downloadDirs, fileName);
                            int notiID = 1;
                            OnFileDownloadListener listener = new onProgressDownloadListener(UpdateVersionActivity.this, notiID) {
                                @Override
                                public void onSuccess(DownloadBaseInfo baseInfo, String mFileSavePath) {
                                    if (baseInfo != null) {
                                        new NotificationHelper(mContext).cancelNotification(mNotiID);
                                        AppMethods.installApk(new File(mFileSavePath));
                                    }
                                }
                            };

                            DownloadManager.getInstance().addDownloadTask(info, saveFile.getAbsolutePath(), listener, false);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        // Unlike the optional flow, confirming ends with exitAllApplication
                        // instead of finish, after the download is queued or the viewer is
                        // launched.
                        CommonMethod.exitAllApplication(AppInfo.getAppContext());
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The exit button also ends the application, so the mandatory prompt
                        // offers no way to keep using the current version.
                        CommonMethod.exitAllApplication(AppInfo.getAppContext());
                    }
                },
                null, false);
    }
}
