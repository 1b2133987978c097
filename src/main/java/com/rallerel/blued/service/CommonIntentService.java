/*
 * Performs an avatar upload on the IntentService worker thread as three chained network steps.
 * onHandleIntent only acts when the "i_s_tag" extra is "i_s_upload_head_url" and
 * "i_s_head_file_path" is not empty. It first asks the server for upload info, then uploads the
 * local file using the first returned BluedAlbum through CommonMethod.uploadFile. Finally it sends
 * the resulting URL with the logged-in user's uid to syncHeadPic, and when that reply passes
 * handleErrorCode it stores the URL as the user's avatar. Each step starts only from the previous
 * step's success callback, so a failure at any stage ends the chain with no retry. The service
 * stops itself on creation if InitHelper reports the app is not initialized.
 */
package com.rallerel.blued.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.ui.welcome.InitHelper;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.LogUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.lang.reflect.Type;

public class CommonIntentService extends IntentService {

    /**
     * Used as the log tag inside syncAvatar's response handler. In onHandleIntent a local variable
     * of the same name shadows it.
     */
    private String tag = CommonIntentService.class.getSimpleName();
    

    public CommonIntentService() {
        super("CommonIntentService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(!InitHelper.isInitialized()){
            this.stopSelf();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent, and an intent without extras has nothing to read,
        // so both cases are ignored.
        if(intent != null && intent.getExtras() != null) {
            String tag = intent.getExtras().getString("i_s_tag");
            if (!StringDealwith.isEmpty(tag)) {
                if (tag.equals("i_s_upload_head_url")) {
                    String localpath = intent.getExtras().getString("i_s_head_file_path");
                    if (!StringDealwith.isEmpty(localpath)) {
                        uploadHeadImage(localpath);//上传
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void uploadHeadImage(final String localpath) {
        CommonHttpUtils.getAvatarUploadInfo(AppInfo.getAppContext(), new StringHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable arg0, int arg1, Object arg2) {
                // arg2 is cast to String, so any other type would throw a ClassCastException from
                // the callback.
                handleFailure(arg0, arg1, (String) arg2);
            }

            @Override
            public void onSuccess(Object arg0) {
                handleResponse((String) arg0);
            }

            @Override
            public void onFinish() {

            }

            public void handleResponse(String data) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BluedEntityA<BluedAlbum>>() {
                    }.getType();
                    // A null or malformed reply makes entity or its fields unusable. The resulting
                    // exception is caught below and only printed.
                    BluedEntityA<BluedAlbum> entity = gson.fromJson(data, type);
                    if (BluedHttpUtils.handleErrorCode(entity.code, entity.message)) {
                        if (entity.data != null && entity.data.size() > 0) {
                            // Only the first album entry returned by the server is used for the
                            // upload.
                            BluedAlbum bluedAlbum = entity.data.get(0);
                            uploadAlbum(localpath, bluedAlbum);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void handleFailure(Throwable arg0, int arg1, String arg2) {

            }

        }, null);
    }

    private void uploadAlbum(final String localpath, BluedAlbum bluedAlbum) {
        CommonMethod.uploadFile(localpath, bluedAlbum, new CommonMethod.QiNiuListener() {

            @Override
            public void onSuccess(String picUrl, String result) {
                // The uid is read when the file upload succeeds, not when the intent arrived.
                syncAvatar(picUrl, UserInfo.getInstance().getLoginUserInfo().getUid());
            }

            @Override
            public void onFailure(String json) {
            }

            @Override
            public void onProgress(String key, double percent) {
            }

            @Override
            public boolean isCancelled() {
                // Returning false means this caller never cancels the upload once it has started.
                return false;
            }

        });
    }

    private void syncAvatar(final String picUrl, final String uid) {
        // picUrl is both sent to the server and captured for the local avatar update after the
        // reply.
        CommonHttpUtils.syncHeadPic(AppInfo.getAppContext(), uid, new StringHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtils.d("===syn server return start.", "");
            }

            @Override
            public void onFailure(Throwable arg0, int arg1, Object arg2) {
                handleFailure(arg0, arg1, (String) arg2);
            }

            @Override
            public void onSuccess(Object arg0) {
                handleResponse((String) arg0);
            }

            @Override
            public void onFinish() {
                LogUtils.d("===syn server return finish.", "");
            }

            public void handleResponse(String data) {
                LogUtils.d("===syn server return:", data);
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<BluedEntityA<BluedAlbum>>() {
                    }.getType();
                    BluedEntityA<BluedAlbum> entity = gson.fromJson(data, type);
                    if (BluedHttpUtils.handleErrorCode(entity.code, entity.message)) {
                        // The local avatar is changed only after the server reply passes its
                        // error-code check.
                        UserInfo.getInstance().getLoginUserInfo().setAvatar(picUrl);

                        LogUtils.d(tag, "图片地址：picUrl==" + picUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("===syn server return success exception.", e.getMessage());
                }

            }

            public void handleFailure(Throwable arg0, int arg1, String arg2) {
                // A failed sync is only logged, so the file stays uploaded but the avatar is not
                // updated locally.
                LogUtils.d("===syn server return failure.", arg2);
            }

        }, picUrl, "", null);
    }


}
