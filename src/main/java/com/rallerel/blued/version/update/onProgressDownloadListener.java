package com.rallerel.blued.version.update;

import android.content.Context;

import com.rallerel.blued.R;
import com.rallerel.blued.utils.NotificationHelper;
import com.rallerel.blued.version.update.model.DownloadBaseInfo;

/**
 * An update download shown as a progress notification (id mNotiID): it appears at the start, its
 * percentage follows the download and it is removed when the download fails. What to do with the
 * finished file is the subclass's onSuccess.
 */
public abstract class onProgressDownloadListener implements OnFileDownloadListener {
    protected final Context mContext;
    protected final int mNotiID;
    private int lastPercent = -1;

    public onProgressDownloadListener(Context context, int notiID) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mNotiID = notiID;
    }

    @Override
    public void onStart(DownloadBaseInfo downloadInfo) {
        new NotificationHelper(mContext).showProgress(mNotiID, mContext.getString(R.string.downloading_file), 0);
    }

    @Override
    public void onProgress(DownloadBaseInfo downloadInfo, int current, int total) {
        if (total <= 0) {
            return;
        }
        int percent = (int) (current * 100L / total);
        // The notification is updated only when the whole percentage changes.
        if (percent != lastPercent) {
            lastPercent = percent;
            new NotificationHelper(mContext).showProgress(mNotiID, mContext.getString(R.string.downloading_file), percent);
        }
    }

    @Override
    public void onFailed(DownloadBaseInfo downloadInfo) {
        new NotificationHelper(mContext).cancelNotification(mNotiID);
    }
}
