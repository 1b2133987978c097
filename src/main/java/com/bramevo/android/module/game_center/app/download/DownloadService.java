/*
 * Downloads app packages in the background, driven by an integer "op" extra sent through
 * startService intents, and reports status changes as broadcasts carrying packageName,
 * downloadStatus and downloadProgress. A request is saved to DownloadDBCache first, and at most
 * DownloadStatus.DOWNLOADING_MAX_ACTIVE_DOWNLOADS DownloadTask objects run at once while the rest
 * stay in the cache as waiting. Tasks report back through downloadHandler, whose progress, success
 * and failure messages update the cache and the per-package notification, then call scheduleNext
 * to pull the next waiting entry. The downloadTasks and notificationBuilders maps, keyed by
 * package name, are the shared in-memory state, and each notification id is the package name's
 * hashCode, so a package's downloading and install notices share one slot. Once no task runs and
 * nothing waits, the service stops itself.
 */
package com.bramevo.android.module.game_center.app.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.module.game_center.GameCenterFragment;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.env.EnvConstants;
import com.bramevo.android.module.game_center.util.Md5;
import com.bramevo.android.module.game_center.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadService extends Service {

	private NotificationManager notificationManager;
	/**
	 * Running tasks keyed by package name; its size is what startDownloadTask compares with the
	 * concurrency limit, and scheduleNext stops the service only when it is empty.
	 */
	private HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
	/**
	 * One builder per package with a downloading notification, kept so progress updates change the
	 * same builder instead of rebuilding it; pauseDownload and onDownloadSuccess remove entries.
	 */
	private HashMap<String, Notification.Builder> notificationBuilders = new HashMap<String, Notification.Builder>();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; clients reach the service only through startService intents
		// handled in onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		stopAllDownloads();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The default 0 matches no case below, so an intent without "op" only runs the
			// notification check.
			int op = 0;
			op = intent.getIntExtra("op", op);
			if (EnvConstants.isDebug()) {
				Log.e("DownloadService", "onStartCommand op = " + op);
			}
			String packageName = intent.getStringExtra("packageName");
			Serializable info = intent.getSerializableExtra("appInfo");
			String from = intent.getStringExtra("download_intent_type");
			if (EnvConstants.isDebug()) {
				Log.e("DownloadService", "onStartCommand from = " + from);
			}

			// 从下载通知进入时，游戏中心不在前台则打开它
			if (!TextUtils.isEmpty(from)) {
				// Taps on a downloading notification restart this service with only
				// download_intent_type set, so op stays 0 and the only effect is bringing the game
				// centre screen forward.
				if (from.equals("from_notification")) {
					if (GameCenterFragment.getInstance() != null) {
						if (!GameCenterFragment.getInstance().isForeground()) {
							TerminalActivity.showFragment(DownloadService.this, GameCenterFragment.class, null);
						}
					}
				}
			}

			// 11 requests a download, 12 goes through the failure path with code -1 (pause with no
			// toast), 13 deletes, 14 installs, 15 refreshes the installed version, 17 re-checks
			// the local APK, 20 clears the notification, 16 launches or refreshes, and -1 stops
			// everything. Ops 11 and 16 need an AppDownloadInfo in "appInfo"; the rest read
			// "packageName".
			switch (op) {
			case 11:
				if (info != null && info instanceof AppDownloadInfo) {
					requestDownload((AppDownloadInfo) info);
				}
				break;
			case 12:
				onDownloadFailed(packageName, -1);
				break;
			case 13:
				deleteDownload(packageName);
				break;
			case 14:
				installApk(packageName);
				break;
			case 15:
				refreshInstalledStatus(packageName);
				break;
			case 17:
				refreshLocalStatus(packageName, -1);
				break;
			case 20:
				cancelInstallNotification(packageName);
				break;
			case 16:
				if (info != null && info instanceof AppDownloadInfo) {
					resumeIfNotInstalled((AppDownloadInfo) info);
				}
				break;
			case -1:
				stopAllDownloads();
				break;
			}
		}
		return START_STICKY;
	}

	/**
	 * apk 下载任务请求 
	 * 
	 * 下载队列是否已满， 正在下载的 <= 最大值否
	 * 
	 * 将请求添加到下载队列中
	 * >> 在下载成功或者失败时触发下一个请求继续作下载
	 */
	private void requestDownload(AppDownloadInfo info) {
		if (EnvConstants.isDebug()) {
			Log.d("DownloadService", "downloadStart : ");
		}

		// app info 损坏/无效
		if (info == null || info.getApkSize() <= 0 || TextUtils.isEmpty(info.getPackageName())
				|| TextUtils.isEmpty(info.getDownloadUrl())) {
			return;
		}

		// Invalid info returns above with no broadcast. Saving before starting keeps a request
		// that cannot run yet in the cache, where startDownloadTask marks it waiting for
		// scheduleNext to find through getWaitingTask.
		DownloadDBCache.getInstance().saveInfo(info);

		startDownloadTask(info);
	}

	/**
	 * Starts at most one waiting entry per call; since each finished, failed or deleted task calls
	 * this once, queued downloads advance one per freed slot.
	 */
	private void scheduleNext() {
		AppDownloadInfo waitingInfo = DownloadDBCache.getInstance().getWaitingTask();

		if (waitingInfo != null) {
			startDownloadTask(waitingInfo);
		} else if (downloadTasks.size() == 0) {
			stopForeground(true);

			stopSelf();
		}
	}

	/**
	 * The package is always marked waiting and broadcast first, and moves to downloading only if
	 * it already has a task or a slot is free. With the limit of 3 and three tasks running, a
	 * fourth package gets just the waiting broadcast and is started later by scheduleNext.
	 */
	private void startDownloadTask(AppDownloadInfo info) {
		if (info == null) {
			return;
		}

		if (EnvConstants.isDebug()) {
			Log.w("DownloadService", "doDownloadStart >>> " + info);
		}

		String packageName = info.getPackageName();

		// The value updateStatus returns is sent as downloadProgress, so listeners keep the stored
		// progress while the status changes.
		int currentProgress = DownloadDBCache.getInstance().updateStatus(packageName, DownloadStatus.DOWNLOAD_STATUS_WAITING);
		Intent statusIntent = new Intent(DownloadStatus.DOWNLOAD_ACTION_STATUS);
		statusIntent.putExtra("packageName", packageName);
		statusIntent.putExtra("downloadStatus", DownloadStatus.DOWNLOAD_STATUS_WAITING);
		statusIntent.putExtra("downloadProgress", currentProgress);
		sendBroadcast(statusIntent);

		// 同时下载数未满时立即开始，否则保持等待
		if (downloadTasks.containsKey(packageName) || downloadTasks.size() < DownloadStatus.DOWNLOADING_MAX_ACTIVE_DOWNLOADS) {
			// A repeated request for a package that already runs creates no second task; it only
			// refreshes the notification and the downloading broadcast.
			if (!downloadTasks.containsKey(packageName)) {
				DownloadTask task = new DownloadTask(this, info, downloadHandler);
				downloadTasks.put(packageName, task);			
				downloadTasks.get(packageName).start();
			}

			showDownloadingNotification(info);

			currentProgress = DownloadDBCache.getInstance().updateStatus(packageName, DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
			Intent downloadingIntent = new Intent(DownloadStatus.DOWNLOAD_ACTION_DOWNLOADING);
			downloadingIntent.putExtra("packageName", packageName);
			downloadingIntent.putExtra("downloadStatus", DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
			downloadingIntent.putExtra("downloadProgress", currentProgress);
			sendBroadcast(downloadingIntent);
		}
	}

	/**
	 * Only drops the task and its notification; it neither changes the cached status nor
	 * broadcasts, so deleteDownload and onDownloadFailed do that themselves. A notification is
	 * cancelled only when a builder entry exists, so an install notification, which has none, is
	 * left in place.
	 */
	private void pauseDownload(String packageName) {
		if (EnvConstants.isDebug()) {
			Log.w("DownloadService", "## doDownloadPause : " + packageName);
		}

		if (downloadTasks.containsKey(packageName)) {
			downloadTasks.get(packageName).cancel();
			downloadTasks.remove(packageName);
		}

		if (notificationBuilders.containsKey(packageName)) {
			notificationManager.cancel(packageName.hashCode());
			notificationBuilders.remove(packageName);
		}
	}

	@SuppressLint("NewApi")
	private void showDownloadingNotification(AppDownloadInfo info) {
		Notification.Builder mBuilder = notificationBuilders.get(info.getPackageName());
		if (mBuilder == null) {
			Intent intentDownloadingClick = new Intent(this, DownloadService.class);
			intentDownloadingClick.putExtra("download_intent_type", "from_notification");
			PendingIntent pendingIntent2 = PendingIntent.getService(this, 0, intentDownloadingClick, PendingIntent.FLAG_UPDATE_CURRENT);

			mBuilder = new Notification.Builder(DownloadService.this).setSmallIcon(android.R.drawable.stat_sys_download)
					.setContentTitle(getString(R.string.gc_download_status_downloading) + " " + info.getAppName())
					.setContentText(info.getApkSizeStr())
					.setContentInfo(String.format("%.2f", info.getDownloadProgress() / 100.0f) + "%")
					.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(true).setContentIntent(pendingIntent2);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mBuilder.setProgress(100, info.getDownloadProgress() / 100, false);
			}
		}

		notificationBuilders.put(info.getPackageName(), mBuilder);

		// build() is used from Jelly Bean on, the older getNotification() before it.
		Notification notifcation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? mBuilder.build() : mBuilder
				.getNotification();
		notificationManager.notify(info.getPackageName().hashCode(), notifcation);
	}

	@SuppressLint("NewApi")
	private void updateProgress(String packageName, int progress) {
		if (TextUtils.isEmpty(packageName))
			return;

		if (EnvConstants.isDebug()) {
			Log.w("DownloadService", "updateNotification : " + packageName + " : " + progress);
		}

		DownloadDBCache.getInstance().updateProgress(packageName, progress);

		if (notificationBuilders.containsKey(packageName)) {
			Notification.Builder mBuilder = notificationBuilders.get(packageName);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mBuilder.setProgress(100, progress / 100, false);
			}
			mBuilder.setContentInfo(String.format("%.2f", progress / 100.0f) + "%");

			Notification notifcation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? mBuilder.build() : mBuilder
					.getNotification();
			notificationManager.notify(packageName.hashCode(), notifcation);
		}

		//发送进度更新广播
		Intent intent = new Intent(DownloadStatus.DOWNLOAD_ACTION_DOWNLOADING);
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadStatus", DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
		intent.putExtra("downloadProgress", progress);
		sendBroadcast(intent);
	}

	@SuppressLint("NewApi")
	private void showInstallNotification(AppDownloadInfo info) {
		Intent intent = Utils.getInstallIntent(DownloadService.this, new File(info.getLocalApkPath()));
		int flags = PendingIntent.FLAG_CANCEL_CURRENT;
		PendingIntent pendingIntent2 = PendingIntent.getActivity(DownloadService.this, 0, intent, flags);

		Notification.Builder mBuilder = new Notification.Builder(DownloadService.this).setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(info.getAppName()).setContentText(getString(R.string.gc_notification_to_install))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pendingIntent2);

		Notification notifcation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? mBuilder.build() : mBuilder
				.getNotification();
		notificationManager.notify(info.getPackageName().hashCode(), notifcation);
	}

	private void cancelInstallNotification(String packageName) {
		if (TextUtils.isEmpty(packageName))
			return;

		if (EnvConstants.isDebug()) {
			Log.w("DownloadService", "cancelInstallNotification");
		}

		// Matches the id used by both the downloading and the install notification, so whichever
		// is showing is removed.
		notificationManager.cancel(packageName.hashCode());
	}

	/**
	 * The status is stored as downloaded and the task and builder are dropped before scheduleNext,
	 * so a waiting download can take the freed slot; the builder is removed without cancelling
	 * because showInstallNotification reuses its id. The toast, install notification and install
	 * prompt happen only while the cache still holds the info.
	 */
	private void onDownloadSuccess(String packageName) {
		if (TextUtils.isEmpty(packageName))
			return;

		if (EnvConstants.isDebug()) {
			Log.w("DownloadService", "downloadSuccess");
		}

		DownloadDBCache.getInstance().updateStatus(packageName, DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED);

		downloadTasks.remove(packageName);
		notificationBuilders.remove(packageName);

		scheduleNext();

		Intent intent = new Intent(DownloadStatus.DOWNLOAD_ACTION_STATUS);
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadStatus", DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED);
		sendBroadcast(intent);

		AppDownloadInfo info = DownloadDBCache.getInstance().getInfo(packageName);
		if (info != null) {
			// 成功提示
			Toast.makeText(this, String.format(getString(R.string.gc_download_success), info.getAppName()), Toast.LENGTH_SHORT)
					.show();

			// 通知提示
			showInstallNotification(info);

			// 自动安装
			installApk(packageName);
		}
	}

	/**
	 * The info is read before removeInfo because the temp and APK paths come from it; both files
	 * are deleted after the task is stopped, and listeners get the RE_DOWNLOAD status.
	 */
	private void deleteDownload(String packageName) {
		if (TextUtils.isEmpty(packageName))
			return;

		if (EnvConstants.isDebug()) {
			Log.w("DownloadService", "downloadDelete");
		}

		AppDownloadInfo info = DownloadDBCache.getInstance().getInfo(packageName);

		pauseDownload(packageName);

		DownloadDBCache.getInstance().removeInfo(packageName);

		scheduleNext();

		if (info != null) {
			// 删除文件
			File tmpFile = new File(info.getLocalTempPath());
			if (tmpFile.exists()) {
				tmpFile.delete();
			}

			File apkFile = new File(info.getLocalApkPath());
			if (apkFile.exists()) {
				apkFile.delete();
			}
		}

		Intent intent = new Intent(DownloadStatus.DOWNLOAD_ACTION_STATUS);
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadStatus", DownloadStatus.DOWNLOAD_STATUS_RE_DOWNLOAD);
		sendBroadcast(intent);
	}

	/**
	 * Error code 0 shows a failure toast naming the app, 2 shows a low-storage toast, and any
	 * other code, such as -1 from op 12, shows nothing. In every case the failed status and the
	 * stored progress are broadcast and the freed slot goes to scheduleNext.
	 */
	private void onDownloadFailed(String packageName, int errorCode) {
		if (TextUtils.isEmpty(packageName))
			return;

		if (EnvConstants.isDebug()) {
			Log.w("DownloadService", "downloadFailed");
		}

		// 移除任务和通知栏
		pauseDownload(packageName);

		AppDownloadInfo info = DownloadDBCache.getInstance().getInfo(packageName);

		switch (errorCode) {
		case 0:
			if (info != null) {
				Toast.makeText(DownloadService.this, String.format(getString(R.string.gc_download_fail), info.getAppName()),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			Toast.makeText(DownloadService.this, getString(R.string.gc_download_fail_free_size_not_enough), Toast.LENGTH_SHORT)
					.show();
			break;
		}

		int currentProgress = DownloadDBCache.getInstance().updateStatus(packageName, DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED);
		Intent intent = new Intent(DownloadStatus.DOWNLOAD_ACTION_STATUS);
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadStatus", DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED);
		intent.putExtra("downloadProgress", currentProgress);
		sendBroadcast(intent);

		scheduleNext();
	}

	/**
	 * Cancels each task and empties the map; cancelAll also removes install notifications.
	 * onDestroy calls this again, which then finds an empty map.
	 */
	private void stopAllDownloads() {
		Set<Map.Entry<String, DownloadTask>> e = downloadTasks.entrySet();
		for (Map.Entry<String, DownloadTask> ee : e) {
			ee.getValue().cancel();
		}
		downloadTasks.clear();

		notificationManager.cancelAll();

		stopSelf();
	}

	@SuppressLint("HandlerLeak")
	private Handler downloadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof String) {
				String packageName = (String) msg.obj;

				switch (msg.what) {
				case DownloadStatus.OP_DOWNLOADING:
					updateProgress(packageName, msg.arg1);
					break;
				case DownloadStatus.OP_DOWNLOAD_SUCCESS:
					onDownloadSuccess(packageName);
					break;
				case DownloadStatus.OP_DOWNLOAD_FAIL:
					onDownloadFailed(packageName, msg.arg1);
					break;
				}
			}
		}
	};

	/**
	 * An unknown package does nothing; a recorded APK that no longer exists resets the status to
	 * NONE and broadcasts it instead of opening the installer.
	 */
	private void installApk(String packageName) {
		AppDownloadInfo info = DownloadDBCache.getInstance().getInfo(packageName);
		if (info != null) {
			File file = new File(info.getLocalApkPath());
			if (file.exists()) {
				Intent intent = Utils.getInstallIntent(DownloadService.this, file);
				startActivity(intent);
			} else {
				int status = DownloadStatus.DOWNLOAD_STATUS_NONE;
				DownloadDBCache.getInstance().updateStatus(packageName, status);
				Intent intent = new Intent(DownloadStatus.DOWNLOAD_ACTION_STATUS);
				intent.putExtra("packageName", packageName);
				intent.putExtra("downloadStatus", status);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Stores the installed version code, which refreshLocalStatus prefers later, then compares it
	 * with the cached offer: installed 5 against offered 7 gives UPDATE, while equal or higher
	 * gives INSTALLED.
	 */
	private void refreshInstalledStatus(String packageName) {
		int versionCode = Utils.getVersionCode(this, packageName);
		DownloadDBCache.getInstance().putVersionCode(packageName, versionCode);

		AppDownloadInfo info = DownloadDBCache.getInstance().getInfo(packageName);
		if (info != null) {
			int status;
			if (versionCode < info.getVersionCode()) {
				status = DownloadStatus.DOWNLOAD_STATUS_UPDATE;
			} else {
				status = DownloadStatus.DOWNLOAD_STATUS_INSTALLED;
			}
			DownloadDBCache.getInstance().updateStatus(packageName, status);
			Intent intent = new Intent(DownloadStatus.DOWNLOAD_ACTION_STATUS);
			intent.putExtra("packageName", packageName);
			intent.putExtra("downloadStatus", status);
			sendBroadcast(intent);
		}
	}

	/**
	 * A failed launch is taken to mean the app is gone, so the status is rebuilt from local files
	 * with the info's version code as the fallback.
	 */
	private void resumeIfNotInstalled(AppDownloadInfo info) {
		boolean started = Utils.launchApp(DownloadService.this, info.getPackageName());
		if (!started) {
			refreshLocalStatus(info.getPackageName(), info.getVersionCode());
		}
	}

	// 缓存中没有版本号时使用外部传入的versionCode
	private void refreshLocalStatus(String packageName, int versionCode) {
		int originVersionCode = DownloadDBCache.getInstance().getVersionCode(packageName);
		// A cached value of zero or more wins, so a negative one counts as absent.
		if (originVersionCode >= 0) {
			versionCode = originVersionCode;
		}

		// The expected APK name is the MD5 of the package name joined to the version code, so
		// package "a.b" with version 7 hashes "a.b7"; op 17 passes -1, which gives "a.b-1" when no
		// code is cached.
		String apkName = Md5.encode(packageName + versionCode);
		String apkFullPath = EnvConstants.downloadDir + apkName + ".apk";

		int status = DownloadStatus.DOWNLOAD_STATUS_NONE;
		File localApk = new File(apkFullPath);
		if (localApk.exists()) {
			status = DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED;
		}

		DownloadDBCache.getInstance().updateStatus(packageName, status);
		// The cached version code is removed here, so it is used for one refresh only.
		DownloadDBCache.getInstance().removeVersionCode(packageName);

		Intent intent = new Intent(DownloadStatus.DOWNLOAD_ACTION_STATUS);
		intent.putExtra("packageName", packageName);
		intent.putExtra("downloadStatus", status);
		sendBroadcast(intent);
	}


	/**
	 * apk完整性 判断
	 * 
	 * @param info
	 * @return true - 文件存在且大小与包信息校验通过 false - 校验失败
	 */
	public static boolean isApkValid(Context context, AppDownloadInfo info) {
		File apkFile = new File(info.getLocalApkPath());
		if (!apkFile.exists()) {
			return false;
		}

		//下载文件不完整
		long fileSize = apkFile.length();
		if (!info.compareApkSize(fileSize)) {
			return false;
		}

		PackageInfo pi = null;
		// An archive the package manager cannot parse returns null and falls through to false.
		pi = context.getPackageManager().getPackageArchiveInfo(apkFile.getPath(), 1);
		if (pi != null) {
			String localPkg = pi.packageName;
			String localVerName = pi.versionName;
			int localVerCode = pi.versionCode;

			String remotePkg = info.getPackageName();
			String remoteVerName = info.getVersionName();
			int remoteVerCode = info.getVersionCode();

			// Package name, version name and version code must all match the offered info for the
			// file to count as valid.
			if (remotePkg.equals(localPkg) && remoteVerName.equals(localVerName) && remoteVerCode == localVerCode) {
				return true;
			}
		}

		return false;
	}

}
