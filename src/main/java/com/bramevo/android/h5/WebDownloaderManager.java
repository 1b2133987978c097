/*
 * Runs file downloads requested from web pages and reports their progress to each registered
 * DownloaderJSCallback. One process-wide instance keeps the set of download URLs in flight, so a
 * repeat request is ignored until the first finishes. It also keeps the callbacks, which receive
 * state -1 on failure, 0 on progress and 1 on success.
 */
package com.bramevo.android.h5;

import com.bramevo.android.BluedSimilarity;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.net.FileHttpResponseHandler;
import com.bramevo.android.net.http.FileDownloader;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class WebDownloaderManager {

	private Set<String> downloadingSet = new HashSet<String>(); //urls
	private Set<DownloaderJSCallback> downloaderJSCallbacks = new HashSet<DownloaderJSCallback>();
	
	private static class SingletonCreator {
		/**
		 * The holder class is initialized on the first getInstance call, which the JVM does once
		 * and thread-safely.
		 */
		private static final WebDownloaderManager instance = new WebDownloaderManager();  
    }
	
	public static WebDownloaderManager getInstance() {
		return SingletonCreator.instance;
	}
	
	private WebDownloaderManager() {
	
	}
	
    public void addDownloadJsCallback(DownloaderJSCallback webDownloader) {
    	// Every loop over this set holds the same lock, so adding or removing cannot disturb a
    	// broadcast in progress.
    	synchronized (downloaderJSCallbacks) {
    		downloaderJSCallbacks.add(webDownloader);
    	}
    }
    
    public void removeDownloadJsCallback(DownloaderJSCallback webDownloader) {
    	synchronized (downloaderJSCallbacks) {
    		downloaderJSCallbacks.remove(webDownloader);
    	}
    }
    
	public void download(String targetUrl, String downloadUrl, String option, String code) {
		DownloadListener downloadListener = new DownloadListener();
		downloadListener.targetUrl = targetUrl;
		downloadListener.downloadUrl = downloadUrl;
		downloadListener.downloadPath = RecyclingUtils.getTempFileCachePath(downloadUrl); //暂时下载到缓存
		downloadListener.option = option;
		downloadListener.code = code;
		// The check and the add share one lock, so two concurrent calls for one URL start only one
		// download, and the losing call's listener is dropped.
		synchronized (downloadingSet) { 
			if (downloadingSet.contains(downloadUrl)) {
				return;
			}
			downloadingSet.add(downloadUrl);
		}
		FileDownloader.downloadAsyn(downloadListener.downloadUrl,
				downloadListener.downloadPath, downloadListener, null);
	}
	
	public void downloadFailed(String targetUrl, String option, String code) {
		synchronized (downloaderJSCallbacks) {
			for (DownloaderJSCallback downloaderJSCallbacker:downloaderJSCallbacks) {
				downloaderJSCallbacker.uploadDownloadState(-1, code, option, 0);
			}			
		}
	}
	
	public class DownloadListener extends FileHttpResponseHandler {
		public String targetUrl;
		public String downloadUrl;
		public String downloadPath;
		public String option;
		public String code;
		public long downloadedSize;
		public long totalSize;

		private int lastPercent = 0;
		private boolean succeeded = false;
		
		@Override
		public boolean onAccept(int statusCode, long contentLength) {
			this.totalSize = contentLength;
			return super.onAccept(statusCode, contentLength);
		}
		
		@Override
		public void onProgress(int percent, int byteCount) {
			super.onProgress(percent, byteCount);
			this.downloadedSize = byteCount;
			
			// Progress is reported only after it moves 10 points past the last report. From 0,
			// percent 9 is skipped and 10 is sent and becomes the new base; after that, 19 is
			// skipped and 20 is sent.
			if (lastPercent + 10 > percent) {
				return;
			}
			lastPercent = percent;

			synchronized (downloaderJSCallbacks) {
				for (DownloaderJSCallback downloaderJSCallbacker:downloaderJSCallbacks) {
					downloaderJSCallbacker.uploadDownloadState(0, code, option, percent);
				}			
			}
		}
		
		@Override
		public void onSuccess(File content) {
			// This flag lets onFinish know whether the file can be handed on.
			succeeded = true;
			synchronized (downloaderJSCallbacks) {
				for (DownloaderJSCallback downloaderJSCallbacker : downloaderJSCallbacks) {
					downloaderJSCallbacker.uploadDownloadState(1, code, option, 100);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, int statusCode, File content) {
			super.onFailure(error, statusCode, content);
			synchronized (downloaderJSCallbacks) {
				for (DownloaderJSCallback downloaderJSCallbacker:downloaderJSCallbacks) {
					downloaderJSCallbacker.uploadDownloadState(-1, code, option, 0);
				}			
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Removing the URL lets it download again; without this, every later call for it would
			// return at once.
			synchronized (downloadingSet) {
				downloadingSet.remove(downloadUrl);
			}

			// Only a successful emotionpack download passes its cached file path to the emotion
			// pack callback.
			if (succeeded && "emotionpack".equals(option)) {
				BluedSimilarity.getEmotionPackCallback().onDownloadedEmotionPack(downloadPath);
			}
		}
	}

}
