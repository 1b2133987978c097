/*
 * Keeps one shared manager that asks the server for the welcome-screen ad and writes the answer's
 * raw text to a file in the app's private files directory, so a later start can read it through
 * getAdFile without waiting for the network.
 */
package com.rallerel.blued.ui.home.manager;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.rallerel.blued.http.CommonHttpUtils;

import java.io.File;

/** Fetches the welcome-screen ad at start and keeps its answer for the next start (file "welcome_ad.json"). */
public class WelcomeADManager {
    private static final WelcomeADManager instance = new WelcomeADManager();

    public static WelcomeADManager getInstance() {
        return instance;
    }

    public File getAdFile() {
        return new File(AppInfo.getAppContext().getFilesDir(), "welcome_ad.json");
    }

    public void downloadWelcomeAD() {
        CommonHttpUtils.getWelcomeAD(new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The stream is opened without append, so each successful answer replaces the
                // previous file whole.
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(getAdFile())) {
                    out.write(content.getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
