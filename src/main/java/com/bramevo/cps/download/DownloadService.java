/*
 * Downloads apps one at a time as a sticky started service, driven by intents whose "op" extra
 * picks an action. Ops -1 and 11 to 15 apply to the DownloadAppInfo in "appInfo", while op 1
 * resumes a queued app and op 20 clears a completion notice. The single DownloadTask reports
 * through the handler, which updates the shared progress notification (id 10001) or ends the task
 * as complete or failed. Queue state lives in DownloadManager2 as status numbers, and each change
 * is broadcast as com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED with packageName and downloadStatus.
 * When a task ends, stopIfIdle starts an app in status 1 or stops the service.
 */
package com.bramevo.cps.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.bramevo.cps.DownloadAppInfo;
import com.bramevo.cps.DownloadUtils;
import com.bramevo.cps.activity.BDLiteAppActivity;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class DownloadService extends Service {
	
	/**
	 * 通知栏已经显示通知的包
	 * key: packageName,
	 * value: 通知id
	 */
	private static HashMap<String, Integer> notifiedIds = new HashMap<String, Integer>();
	
	/** 通知Id */
	private static int notificationId = 1;
	
	/** 通知栏通知进度 */
	private NotificationManager notificationManager;
	
	/**
	 * Builder for the current progress notification. It is null when no download is shown, and
	 * updateProgress then skips the notification.
	 */
	private Notification.Builder progressBuilder;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		DownloadManager2.getInstance().register(this);
	}

	@Override
	public void onDestroy() {
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system may restart the service with a null intent; nothing is done
		// then.
		if(intent == null) {
			return START_STICKY;
		}
		
		int op = intent.getIntExtra("op", 0);
		
		Serializable obj = intent.getSerializableExtra("appInfo");
		// Ops -1 and 11 to 15 act only when appInfo holds a DownloadAppInfo, and ops 1 and 20 act
		// only when it does not, so an op sent with the other kind of extras is ignored.
		if(obj != null && obj instanceof DownloadAppInfo) {
			DownloadAppInfo appInfo = (DownloadAppInfo) obj;
			switch (op) {
			case -1: // 停止Service
				clearNotification();
				stopSelf();
				break;
			case 11: // 开始下载
				startDownload(appInfo);
				break;
			case 12: // 恢复下载
				resumeDownload(appInfo);
				break;
			case 13: // 暂停下载
				pauseDownload(appInfo);
				break;
			case 14: // 取消下载
				cancelDownload(appInfo);
				break;
			case 15: // 删除下载
				deleteDownload(appInfo);
				break;
			default:
				break;
			}
		} else {
			switch (op) {
			case 1: // 开始下一个下载任务
				startNextDownload();
				break;
            case 20: // 取消通知栏显示
                String packageName = intent.getStringExtra("packageName");
                cancelNotification(packageName);
                break;
			default:
				break;
			}
		}
		
		return START_STICKY;
	}
	
	/**
	 * Acts only when no task is running. It takes an app in status 4, records it as status 1 and
	 * passes it to startDownload, whose startTask sets status 4 again and starts it.
	 */
	private void startNextDownload() {
		if(downloadTask == null) {
			DownloadAppInfo appInfo = DownloadManager2.getInstance().getAppByStatus(4);
			if(appInfo != null) {
				appInfo.setStatus(1);
				DownloadManager2.getInstance().updateStatus(appInfo.getPackageName(), 1, appInfo.getDownloadedSize());
				
				startDownload(appInfo);
			}
		}
	}
	
	/**
	 * Created while the service is constructed on the main thread, so task messages are handled
	 * there. Message 4 carries a percent in arg1, 9 and 8 carry the DownloadAppInfo in obj, and -1
	 * carries a package name.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4: // 下载进度
				updateProgress(msg.arg1);
				break;
			case 9: // 下载完成
				if (msg.obj instanceof DownloadAppInfo) {
					onDownloadComplete((DownloadAppInfo) msg.obj);
				}
				break;
			case -1: // 下载出错
				if (msg.obj instanceof String) {
					broadcastError((String) msg.obj);
				}
				break;
			case 8: // 下载失败
				if (msg.obj instanceof DownloadAppInfo) {
				    // An arg1 of 0 records the failure silently; any other value also shows a
				    // toast.
				    if(msg.arg1 == 0) {
                        notifyDownloadFailed((DownloadAppInfo) msg.obj, false);
				    } else{
				        notifyDownloadFailed((DownloadAppInfo) msg.obj, true);
				    }
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The only running download; null means idle. startTask sets it only while it is null, and
	 * clearNotification resets it, so at most one task runs.
	 */
	private DownloadTask downloadTask;
	
	@SuppressLint("NewApi")
	private void updateProgress(int progress) {
		if(progressBuilder != null) {
			// The bar's maximum is 100, so progress is a percent; the API-level checks pick the
			// calls each platform supports.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				progressBuilder.setProgress(100, progress, false);
			}
			
			progressBuilder.setContentText(progress + "%");
			
			// Reusing id 10001 replaces the same notification rather than adding one per update.
			notificationManager.notify(10001, 
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 
							progressBuilder.build() : progressBuilder.getNotification());
		}
		
		// Progress goes out with downloadStatus 4, but only while a task is set.
		if(downloadTask != null) {
			Intent i = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
			i.putExtra("downloadProgress", progress);
			i.putExtra("packageName", downloadTask.getPackageName());
			i.putExtra("downloadStatus", 4);
			sendBroadcast(i);
		}
		
	}
	
	/**
	 * 开始下载
	 */
	private void startDownload(DownloadAppInfo appInfo) {
		// Apps without a positive file size or a package name are dropped. Others are queued and
		// passed to startTask, which starts them only if no task is running.
		if(appInfo != null && appInfo.getFileSize() > 0 && !TextUtils.isEmpty(appInfo.getPackageName())) {
			if(DownloadManager2.getInstance().enqueue(appInfo)) {
			}
			
			startTask(appInfo);
		}
		
	}
	
	/**
	 * 下载失败
	 */
	private void notifyDownloadFailed(DownloadAppInfo appInfo, boolean showToast) {
		if(appInfo != null) {
			if(showToast)
				DownloadUtils.showToast(this, String.format("\"%s\"下载失败，请稍后重试", appInfo.getAppName()));
			
			// Status 5 is saved together with the bytes downloaded so far.
			DownloadManager2.getInstance().updateStatus(appInfo.getPackageName(), 5, appInfo.getDownloadedSize());
			
			// Only a failure of the running app, or one arriving when none runs, clears the
			// notification and moves on; a failure of another queued app leaves the current task
			// running.
			if(downloadTask == null || appInfo.getPackageName().equals(downloadTask.getPackageName()))
				stopIfIdle();
			
			Intent i = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
			i.putExtra("packageName", appInfo.getPackageName());
			i.putExtra("downloadStatus", 5);
			sendBroadcast(i);
		}
	}
	
	private void cancelNotification(String packageName) {
		// Nothing to cancel without tracked ids or a package name.
		if(notifiedIds == null || notifiedIds.size() <= 0 || TextUtils.isEmpty(packageName))
			return;
		
		if(notifiedIds.containsKey(packageName)) {
			if(notificationManager != null) {
				notificationManager.cancel(notifiedIds.get(packageName));
			}
			
			notifiedIds.remove(packageName);
		}
	}
	
	@SuppressLint("NewApi")
	private void showProgressNotification(String appName, long fileSize, int progress) {
		// Tapping the progress notification opens BDLiteAppActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, BDLiteAppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		

		// Ongoing and not auto-cancelled, so it stays in place while the download runs.
		progressBuilder = new Notification.Builder(this)
	        .setSmallIcon(android.R.drawable.stat_sys_download)
	        .setContentTitle("正在下载 " + appName)
	        .setContentText(progress + "%")
	        .setWhen(System.currentTimeMillis())
	        .setAutoCancel(false)
	        .setOngoing(true)
	        .setContentIntent(pendingIntent);
			
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			progressBuilder.setProgress(100, progress, false);
		}
		
		notificationManager.notify(10001, 
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? progressBuilder.build() : progressBuilder.getNotification());
	}
	
	
	public static boolean isDownloadComplete(Context context, DownloadAppInfo appInfo) {
		File appFile = new File(appInfo.getFilePath());
		return appFile.exists() && appInfo.checkSize(appFile.length());
	}
	
	/**
	 * clearNotification nulls downloadTask first, so startTask sees no running task and can start
	 * the next app in status 1.
	 */
	private void stopIfIdle() {
		clearNotification();
		
		DownloadAppInfo appInfo = DownloadManager2.getInstance().getAppByStatus(1);
		if(appInfo != null) {
			startTask(appInfo);
		} else {
			stopForeground(true);
			stopSelf();
		}
	}
	
	/**
	 * When idle, it sets status 4, creates and executes a DownloadTask, shows progress and
	 * broadcasts status 2. When busy, it only broadcasts status 1 and the app waits in
	 * DownloadManager2.
	 */
	private void startTask(DownloadAppInfo appInfo) {
	    if(appInfo != null) {
	        Intent i = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
	        i.putExtra("packageName", appInfo.getPackageName());
	        
	        if(downloadTask == null) {
	            DownloadManager2.getInstance().updateStatus(appInfo.getPackageName(), 4, appInfo.getDownloadedSize());

	            downloadTask = new DownloadTask(this, appInfo, handler);
	            downloadTask.execute();
	            
	            // The starting percent comes from bytes done, e.g. 2,500,000 of 10,000,000 gives
	            // 2,500,000*100/10,000,000 = 25; the 100L keeps the product a long, and a zero
	            // size gives 0.
	            showProgressNotification(appInfo.getAppName(), appInfo.getFileSize(),
	                    appInfo.getFileSize() > 0 ? (int) (appInfo.getDownloadedSize() * 100L / appInfo.getFileSize()) : 0);
	            
	            i.putExtra("downloadStatus", 2);
	        } else {
	            i.putExtra("downloadStatus", 1);
	        }
	        
	        sendBroadcast(i);
	    }
	}
	
	private void broadcastError(String packageName) {
		Intent i = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
		i.putExtra("packageName", packageName);
		i.putExtra("downloadStatus", -1);
		sendBroadcast(i);
	}
	
	private void clearNotification() {
		notificationManager.cancel(10001);
		
		progressBuilder = null;
		downloadTask = null;	
	}
	
	/**
	 * 显示下载完成的通知
	 */
	@SuppressLint("NewApi")
	private void showCompleteNotification(DownloadAppInfo appInfo) {
		Intent i = new Intent(Intent.ACTION_VIEW);
        // Builds a view intent for the downloaded file, typed as an Android package.
        i.setDataAndType(Uri.parse("file:///" + appInfo.getFilePath()), "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
        
		Notification.Builder builder = new Notification.Builder(this)
       		.setSmallIcon(android.R.drawable.stat_sys_download_done)
       		.setContentTitle(appInfo.getAppName())
       		.setContentText("下载成功，点此安装")
       		.setWhen(System.currentTimeMillis())
       		.setAutoCancel(true)
       		.setContentIntent(pendingIntent);
		
		// Each completion notice gets its own id, starting at 11001 and rising with the static
		// counter. The id is stored under the package name so op 20 can cancel the notice.
		int id = notificationId + 11000;
		notificationManager.notify(id, 
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build() : builder.getNotification());
		
		notifiedIds.put(appInfo.getPackageName(), id);
		
		notificationId++;
	}
	
	private void resumeDownload(DownloadAppInfo appInfo) {
		if(appInfo != null) {
			if(DownloadManager2.getInstance().enqueue(appInfo)) {}
			
			// Starts the app and broadcasts status 3 only when no app in DownloadManager2 has
			// status 4; otherwise it broadcasts status 1 and the app waits.
			DownloadAppInfo downloadingApp = DownloadManager2.getInstance().getAppByStatus(4);
			
			Intent i = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
		   	i.putExtra("packageName", appInfo.getPackageName());
		   	if(downloadingApp == null) {
		   		startTask(appInfo);
		   		i.putExtra("downloadStatus", 3);
		   	} else {
		   		i.putExtra("downloadStatus", 1);
		   	}
		    
	        sendBroadcast(i);
		}
	}
	
	/**
	 * 下载完成
	 */
	private void onDownloadComplete(DownloadAppInfo appInfo) {
		if(appInfo != null) {
			// The app leaves DownloadManager2 before stopIfIdle runs, so it cannot be picked again
			// as the next app.
			DownloadManager2.getInstance().remove(appInfo.getPackageName());
			
			stopIfIdle();
			
		   	Intent i = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
		   	i.putExtra("packageName", appInfo.getPackageName());
		    i.putExtra("downloadStatus", 9);
	        sendBroadcast(i);
	        
	        DownloadUtils.showToast(this, String.format("\"%s\"下载完成", appInfo.getAppName()));
	        
			// With install mode 1 the downloaded file is deleted here.
			if(appInfo.getInstallMode() == 1) {
				DownloadUtils.deleteFile(this, appInfo.getFilePath());
        	}
			
			showCompleteNotification(appInfo);
		}
	}
	
	private void cancelDownload(DownloadAppInfo appInfo) {
		if(appInfo != null) {
			DownloadManager2.getInstance().remove(appInfo.getPackageName());
			
			// Only a running download is cancelled; stopIfIdle then clears it and starts the next
			// app in status 1, if any.
			if(downloadTask != null && appInfo.getPackageName().equals(downloadTask.getPackageName())) {
				downloadTask.cancel();
				stopIfIdle();
			}
			
			Intent i = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
	        i.putExtra("packageName", appInfo.getPackageName());
	        i.putExtra("downloadStatus", 6);
	        sendBroadcast(i);
		}
	}
	
	private void deleteDownload(DownloadAppInfo appInfo) {
		if(appInfo != null) {
			DownloadManager2.getInstance().remove(appInfo.getPackageName());
			
			if(downloadTask != null && appInfo.getPackageName().equals(downloadTask.getPackageName())) {
				downloadTask.cancel();
				stopIfIdle();
			}
			
			// The partial file at the cache path is removed whether or not this app was the
			// running one.
			String cachePath = appInfo.getCachePath();
			File cacheFile = new File(cachePath);
			if(cacheFile.exists())
				cacheFile.delete();
			
			Intent intent = new Intent("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
			intent.putExtra("packageName", appInfo.getPackageName());
			intent.putExtra("downloadStatus", 7);
			sendBroadcast(intent);
			 
		}
	}
	
	private void pauseDownload(DownloadAppInfo appInfo) {
		if(appInfo != null) {
			// Pause cancels the task if it is the running one, then goes through the silent
			// failure path, which keeps the downloaded size under status 5 and moves on to the
			// next app.
			if(downloadTask != null && appInfo.getPackageName().equals(downloadTask.getPackageName())) {
				downloadTask.cancel();
			}
			
			notifyDownloadFailed(appInfo, false);
		}
	}
}
