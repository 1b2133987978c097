/*
 * Asks the server whether a newer app version exists and shows an update prompt. onStartCommand
 * reads the local update state from UpdateVersionHelper. For state -1 it requests update info, but
 * only when started with the update-version tag. For state 8 it shows the install prompt directly,
 * and for any other state it stops. The response handler parses the JSON into a list of
 * DownloadBaseInfo and records the latest version code. It then shows a weak or strong update
 * fragment according to the first entry's type, and weak prompts are capped per day through a
 * stored date and count.
 */
package com.rallerel.blued.version.update;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.download.model.DownloadBaseInfo;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.welcome.InitHelper;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateService extends Service {
    private String tag = UpdateService.class.getSimpleName();
    public StringHttpResponseHandler responseHandler = new BluedUIHttpResponse() {
        @Override
        public void onLoadFinish() {
            // The service is stopped here rather than in onStartCommand, so it stays alive while
            // the update request is in flight.
            UpdateService.this.stopSelf();
        }

        @Override
        protected BluedEntity parseEntity(String s) {
            return parseUpdateInfo(s);
        }

        @Override
        public void onData(BluedEntity entity) {
            handleUpdateInfo((BluedEntityA<DownloadBaseInfo>) entity);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, Object content) {
            handleFailure(error, statusCode, (String) content);
        }

        protected BluedEntityA<DownloadBaseInfo> parseUpdateInfo(String json) {
            LogUtils.d(UpdateService.this.tag + "===update json", json);
            // The TypeToken keeps the full generic type, so Gson builds DownloadBaseInfo objects
            // inside the data list instead of untyped maps.
            return new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<BluedEntityA<DownloadBaseInfo>>() {}.getType());
        }

        public void handleUpdateInfo(BluedEntityA<DownloadBaseInfo> data) {
            try {
                if (data != null && data.hasData()) {
                    // Only the first entry is used; the version code is saved before the type is
                    // checked, so it is recorded even when no prompt is shown.
                    DownloadBaseInfo baseInfo = data.data.get(0);
                    String updateType = baseInfo.type;
                    if (!TextUtils.isEmpty(baseInfo.version_code)) {
                        BluedPreferences.setLatestVersionCode(baseInfo.version_code);
                    }
                    // A type of "0", an empty type, or any value other than "1" or "2" leaves both
                    // branches unmatched, so nothing is shown.
                    if (StringDealwith.isEmpty(updateType) || !updateType.equals("0")) {
                        if (!TextUtils.isEmpty(updateType) && updateType.equals("1")) {
                            // The day-level format makes the stored count reset on the first check
                            // of each new day; the leading space is part of both the stored and
                            // the compared value.
                            String curDate = new SimpleDateFormat(" yyyy-MM-dd").format(new Date());
                            if (curDate.equals(BluedPreferences.getUpdateDialogDate())) {
                                // 非第一次弹框
                                int todayUpdatecNums = BluedPreferences.getUpdateDialogCount();
                                // Worked example with times = 3: the first check of the day stores
                                // count 1 and shows the prompt, the second and third store 2 and
                                // 3, and the fourth sees 3 >= 3 and returns, so at most times
                                // prompts appear per day.
                                if (todayUpdatecNums >= baseInfo.times) {
                                    return;
                                }
                                BluedPreferences.setUpdateDialogCount(++todayUpdatecNums);
                            } else {
                                // 第一次弹框
                                BluedPreferences.setUpdateDialogDate(curDate);
                                // A times value of zero or less stores count 0 and shows nothing;
                                // later checks that day also return, because 0 >= times.
                                if (baseInfo.times <= 0) {
                                    BluedPreferences.setUpdateDialogCount(0);
                                    return;
                                } else {
                                    BluedPreferences.setUpdateDialogCount(1);
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("i_s_update_tag", "i_s_weak_update");
                            bundle.putString("i_s_update_url", baseInfo.download_url);
                            bundle.putString("i_s_update_desc", baseInfo.description);
                            bundle.putString("i_s_update_version", baseInfo.version);
                            bundle.putString("i_s_update_title", baseInfo.title);
                            TransparentActivity.showFragment(UpdateService.this, UpdateVersionFragment.class, bundle);
                        } else if (!TextUtils.isEmpty(updateType) && updateType.equals("2")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("i_s_update_tag", "i_s_strong_update");
                            bundle.putString("i_s_update_url", baseInfo.download_url);
                            bundle.putString("i_s_update_desc", baseInfo.description);
                            bundle.putString("i_s_update_version", baseInfo.version);
                            bundle.putString("i_s_update_title", baseInfo.title);
                            TransparentActivity.showFragment(UpdateService.this, UpdateVersionFragment.class, bundle);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleFailure(Throwable error, int errorCode, String res) {
            LogUtils.d(UpdateService.this.tag, "===update responseCode json===" + res);
            super.handleFailure(error, errorCode, res);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!InitHelper.isInitialized()) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        if (CommonMethod.shouldSkipUpdateCheck()) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        String fromTag = null;
        if (intent.getExtras() != null) {
            fromTag = intent.getExtras().getString("t_s_from_tag");
        }
        // -1 leads to a server check, 8 to the install prompt, and every other value, including 2,
        // stops the service.
        int updateVersionState = UpdateVersionHelper.getUpdateState(this);
        switch (updateVersionState) {
            case -1:
                // The network check runs only when the start intent carries this exact tag; other
                // starts in this state just stop.
                if (!TextUtils.isEmpty(fromTag) && fromTag.equals("t_s_from_tag_update_version")) {
                    CommonHttpUtils.checkUpdate(this, responseHandler);
                } else {
                    stopSelf();
                }
                break;
            case 8:
                // The install prompt is shown without contacting the server, and its bundle
                // carries only the tag.
                Bundle bundle = new Bundle();
                bundle.putString("i_s_update_tag", "i_s_install_update");
                TransparentActivity.showFragment(this, UpdateVersionFragment.class, bundle);
                stopSelf();
                break;
            case 2:
            default:
                stopSelf();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
