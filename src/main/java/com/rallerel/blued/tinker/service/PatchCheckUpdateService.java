/*
 * Checks a server for a Tinker patch and installs whatever it downloads. A caller passes a host
 * URL to start(). onHandleIntent posts the patch parameters to that host, or to a fallback host
 * when none was given, using updateCheckHandler. On success, that handler parses the JSON into
 * TinkerModel entries and starts one download per usable URL through downloadListener. Each
 * finished file is then handed to TinkerInstaller. Both handlers are instance fields, so every
 * request this service instance makes shares the same pair.
 */
package com.rallerel.blued.tinker.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.download.DownloadManager;
import com.bramevo.android.similarity.download.OnFileDownloadListener;
import com.bramevo.android.similarity.download.model.DownloadBaseInfo;
import com.bramevo.android.similarity.http.BluedHttpProvider;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.tinker.model.TinkerModel;
import com.rallerel.blued.tinker.util.TinkerTools;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.lang.reflect.Type;

public class PatchCheckUpdateService extends IntentService {
    public PatchCheckUpdateService() {
        super("PatchCheckUpdateService");
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                
                default:
                    break;
            }
            
        }
    };

    /**
     * Starts this service to check the given host for a patch update.
     * If the service is already handling a request, this one is queued.
     */
    public static void start(Context context, String url) {
        // A SecurityException from startService is only printed, so the caller gets no sign that
        // the check never started.
        try {
            Intent intent = new Intent(context, PatchCheckUpdateService.class);
            // The "hostUrl" key must match the one read in onHandleIntent, or the fallback host is
            // used instead.
            intent.putExtra("hostUrl", url);
            context.startService(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        Log.i("PTH", "onCreate");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * The base IntentService queues each intent, and onHandleIntent then runs for them one at a
     * time on its worker thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PTH", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    OnFileDownloadListener downloadListener = new OnFileDownloadListener() {
        @Override
        public void onDownloadProgress(DownloadBaseInfo info, int has_downloaded_bytes, int total_bytes) {
        }

        @Override
        public void onDownloadSuccess(DownloadBaseInfo info, String filePath) {
            Log.i("PTH", "patch file download success");

            // The file is handed to Tinker only when the download info is present, the path is
            // non-empty and the file exists on disk; otherwise the success is just logged.
            if (info != null && !TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    Log.i("PTH", "patch file path: " + filePath);
                    TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), filePath);
                }
            }
        }

        @Override
        public void onDownloadStart(DownloadBaseInfo info) {
            Log.i("PTH", "patch download start");
        }

        // A failed download is only logged and is not retried here.
        @Override
        public void onDownloadFailure(DownloadBaseInfo info) {
            Log.i("PTH", "patch download failure");
        }
    };

    StringHttpResponseHandler updateCheckHandler = new StringHttpResponseHandler() {
        @Override
        public void onFailure(Throwable throwable, int i, String s) {
            Log.i("PTH", "patch check update request fail");
            super.onFailure(throwable, i, s);
        }

        @Override
        public void onSuccess(String s) {
            Log.i("PTH", "patch check update request success：" + s);

            // The entity stays null when Gson throws, so malformed JSON ends with a stack trace
            // and no download.
            BluedEntityA<TinkerModel> entity = null;
            try {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson fills data
                // with TinkerModel objects rather than untyped maps.
                Type type = new TypeToken<BluedEntityA<TinkerModel>>() {
                }.getType();
                entity = new Gson().fromJson(s, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (entity != null) {
                // Whether the reply counts as success is decided by BluedHttpUtils from the code
                // and message; a rejected reply logs its code and stops.
                if (BluedHttpUtils.isResponseSuccess(entity.code, entity.message)) {
                    if (entity.data != null && entity.data.size() > 0) {
                        // Each entry starts its own download with the shared listener, so a reply
                        // with several entries can lead to several installs.
                        for (TinkerModel model : entity.data) {
                            DownloadBaseInfo info = new DownloadBaseInfo();
                            info.download_url = model.tinker_url;
                            info.description = "patch";

                            if (!TextUtils.isEmpty(info.download_url)) {
                                // The target is the download directory joined with a file name
                                // taken from the URL; if either is empty, the entry is skipped
                                // without a log.
                                String fileName = CommonTools.getFileNameFromUrl(info.download_url);
                                String downloadDirs = CommonTools.getDownloadDir();
                                Log.i("PTH", "downloadDirs sub:" + downloadDirs);
                                if (!TextUtils.isEmpty(downloadDirs)) {
                                    if (!TextUtils.isEmpty(fileName)) {
                                        File file = new File(downloadDirs, fileName);
                                        DownloadManager.getInstance().startDownload(info, file.getAbsolutePath(), downloadListener, false);
                                    }
                                }
                            } else {
                                Log.i("PTH", "download_url is empty");
                            }
                        }
                    } else {
                        Log.i("PTH", "patch check update no data");
                    }
                } else {
                    Log.i("PTH", "patch check update no data for code: " + entity.code);
                }
            }

        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("PTH", "onHandleIntent");

        // Starting from "" means a null intent, or a null extra, still leads TextUtils.isEmpty to
        // pick the fallback host.
        String hostUrl = "";
        if (intent != null) {
            hostUrl = intent.getStringExtra("hostUrl");
        }

        BluedHttpProvider.postPatch(TextUtils.isEmpty(hostUrl) ? "https://api.example" : hostUrl, TinkerTools.getPatchParams(), AppInfo.channel, updateCheckHandler);
    }
}
