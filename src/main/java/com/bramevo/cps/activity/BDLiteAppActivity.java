/*
 * Hosts a LiteAppContainer as its whole content. On creation it makes the apk and icon cache
 * folders, registers with DownloadManager2, starts DownloadService with op 1 and then builds the
 * view, in that order. The back key and the container's back callback both step back through the
 * web view's history, and they close the activity when there is nothing to go back to. The
 * container is destroyed along with the activity, and its web view gets focus again on each
 * resume.
 */
package com.bramevo.cps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.bramevo.cps.ActivityCallbacks;
import com.bramevo.cps.LiteAppContainer;
import com.bramevo.cps.download.DownloadManager2;
import com.bramevo.cps.download.DownloadService;

import java.io.File;

public class BDLiteAppActivity extends Activity {
    private LiteAppContainer view = null;

    /**
     * Creates the apk and icon folders, including missing parents, only when they are absent;
     * existing folders are left untouched.
     */
    public static void ensureCacheDirs() {
        // 检查/sdcard/data路径
        File dir = new File("sdcard/data/com/bramevo_cps/apk/");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File("sdcard/data/com/bramevo_cps/icon/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void startDownloadService() {
        Intent i = new Intent(this, DownloadService.class);
        // Op 1 without an appInfo extra makes the service pick up an app left with status 4 in
        // DownloadManager2, but only when no task is running.
        i.putExtra("op", 1);
        startService(i);
    }

    public void initView(Context context) {
        view = new LiteAppContainer(this);
        view.setListener(new ActivityCallbacks.Listener() {

            @Override
            public void onBack() {
                // Finishes when there is no web view or when its goBack returns false.
                if (view.getWebView() == null || !view.getWebView().goBack()) {
                    finish();
                }
            }

            @Override
            public void onExit() {
                // The check stops finish from running again if exit arrives while the activity is
                // already closing.
                if (!BDLiteAppActivity.this.isFinishing()) {
                    finish();
                }
            }

        });
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //创建缓存Apk icon等文件的Path
        ensureCacheDirs();

        DownloadManager2.getInstance().register(this);

        startDownloadService();

        initView(this);

    }

    @Override
    protected void onDestroy() {
        if (view != null) {
            view.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true to consume the key when the web view went back; otherwise the activity
            // finishes and false leaves the key to default handling.
            if (view.getWebView() != null && view.getWebView().goBack()) {
                return true;
            } else {
                finish();
            }
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gives focus back to the web view each time the activity comes to the foreground.
        if (view.getWebView() != null) {
            view.getWebView().requestFocus();
        }
    }
}
