/*
 * Runs the welcome screen. It sets up push, works out the URLs of two welcome pictures for the
 * screen width, prunes and refills a local cache of those pictures, and schedules two repeating
 * polls. onCreate does all setup in a fixed order, and the picture URLs are set before the cache
 * file names are cut from them. Background tasks, runnables, listeners and a UI handler callback
 * are each built with this activity and reach its private fields through the static accessors
 * below. showPicOrDownload shows a cached picture or falls back to fetching welcome info, and the
 * two show methods build the update dialogs.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.model.UserAccounts;
import com.rallerel.blued.chat.model.UserAccountsNew;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BackgroundTask;
import unnamed.AccountManagerNew;
import unnamed.ServerConfig;
import unnamed.PushConfig;
import unnamed.DialogUtils;
import unnamed.FileCache;
import unnamed.StringUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.UiHandlerCallback;
import unnamed.UpdateOkListener;
import unnamed.UpdateCancelListener;
import unnamed.UpdateDismissListener;
import unnamed.ForceUpdateOkListener;
import unnamed.ForceUpdateCancelListener;
import unnamed.ForceUpdateDismissListener;
import unnamed.WelcomeInfoCallback;
import unnamed.PollRunnable;
import unnamed.PollRunnableSlow;
import unnamed.PicCallback;
import unnamed.CountdownRunnable;
import unnamed.PictureClickListener;
import unnamed.DownloadBothCallback;
import unnamed.DownloadFirstCallback;
import unnamed.DownloadSecondCallback;
import unnamed.AccountManager;

/**
 * 欢迎Activity
 * 
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * 倒计时秒数
	 */
	private int countdownSeconds = 5;
	/**
	 * Full download URL of the first welcome picture: the image host, a picture name and a size
	 * suffix chosen in onCreate, ending in .jpg.
	 */
	private String picName;
	/**
	 * Same as picName but for the second picture; both URLs always share one size suffix.
	 */
	private String picNameAlt;
	/**
	 * Tab extra from the launching intent; it starts empty and becomes null if a received intent
	 * lacks the extra.
	 */
	private String launchTarget = "";
	/**
	 * Both account objects are fetched from their managers once, when the activity instance is
	 * built, and are only handed out through accessors.
	 */
	private UserAccounts userAccounts = AccountManager.getInstance()
			.getUserAccounts();
	private UserAccountsNew userAccountsNew =AccountManagerNew
			.getInstance().getUserAccountsNew();

	private ImageView pictureView;
	private SharedPreferences prefs;
	private String accountName;
	private String logTag;
	/**
	 * These start as true, false and false; the code here changes them only through clearFirstRun,
	 * markShown and markFinished.
	 */
	private boolean firstRun = true;
	private boolean flagShown = false;
	private boolean flagFinished = false;
	private String accountToken;
	private int screenWidth;
	/**
	 * Created while the activity is constructed, so it uses that thread's looper; its messages go
	 * to UiHandlerCallback.
	 */
	private Handler uiHandler = new Handler(new UiHandlerCallback(this));
	private BackgroundTask downloadTask;
	/**
	 * Cache files named after the last path segment of picName and picNameAlt with the extension
	 * cut off; both stay null when the cache directory path is empty.
	 */
	private File picFile;
	private File picFileAlt;
	/**
	 * Bitmaps are only stored and read through the static accessors; onCreate never sets them.
	 */
	private Bitmap picBitmap;
	private Bitmap picBitmapAlt;

	/**
	 * Two threads, which run the fast and slow polls scheduled at the end of onCreate.
	 */
	private ScheduledExecutorService scheduler;
	private ScheduledFuture<?> pollTask;
	private ScheduledFuture<?> pollTaskSlow;
	private TextView countdownView;

	private Dialog progressDialog;
	private Runnable pollRunnable = new PollRunnable(this);
	private Runnable pollRunnableSlow = new PollRunnableSlow(this);
	public ResponseCallback<String> picCallback  = new PicCallback(this);
	private Runnable countdownRunnable = new CountdownRunnable(this);

	/**
	 * This and the other static accessors let objects built with an activity instance read or
	 * write its private fields.
	 */
	public static TextView getCountdownView(WelcomeActivity activity) {
		return activity.countdownView;
	}

	public static String getPicName(WelcomeActivity activity) {
		return activity.picName;
	}

	public static String getPicNameAlt(WelcomeActivity activity) {
		return activity.picNameAlt;
	}

	public static void setPicFile(WelcomeActivity activity, File picFile) {
		activity.picFile = picFile;
	}

	public static void setPicFileAlt(WelcomeActivity activity, File picFileAlt) {
		activity.picFileAlt = picFileAlt;
	}

	public static void setPicBitmap(WelcomeActivity activity, Bitmap picBitmap) {
		activity.picBitmap = picBitmap;
	}

	public static Bitmap getPicBitmap(WelcomeActivity activity) {
		return activity.picBitmap;
	}

	public static void setPicBitmapAlt(WelcomeActivity activity, Bitmap picBitmapAlt) {
		activity.picBitmapAlt = picBitmapAlt;
	}

	public static Bitmap getPicBitmapAlt(WelcomeActivity activity) {
		return activity.picBitmapAlt;
	}

	public static String getAccountName(WelcomeActivity activity) {
		return activity.accountName;
	}

	public static String getAccountToken(WelcomeActivity activity) {
		return activity.accountToken;
	}

	public static ScheduledFuture getPollTask(WelcomeActivity activity) {
		return activity.pollTask;
	}

	public static ScheduledFuture getPollTaskSlow(WelcomeActivity activity) {
		return activity.pollTaskSlow;
	}

	public static ScheduledExecutorService getScheduler(WelcomeActivity activity) {
		return activity.scheduler;
	}

	public static String getLogTag(WelcomeActivity activity) {
		return activity.logTag;
	}

	public static boolean isFirstRun(WelcomeActivity activity) {
		return activity.firstRun;
	}

	public static void clearFirstRun(WelcomeActivity activity) {
		activity.firstRun = false;
	}

	public static void markShown(WelcomeActivity activity) {
		activity.flagShown = true;
	}

	public static boolean isShown(WelcomeActivity activity) {
		return activity.flagShown;
	}

	public static boolean isFlagFinished(WelcomeActivity activity) {
		return activity.flagFinished;
	}

	public static void markFinished(WelcomeActivity activity) {
		activity.flagFinished = true;
	}

	public static String getLaunchTarget(WelcomeActivity activity) {
		return activity.launchTarget;
	}

	public static Dialog getProgressDialog(WelcomeActivity activity) {
		return activity.progressDialog;
	}

	public static UserAccounts getUserAccounts(WelcomeActivity activity) {
		return activity.userAccounts;
	}

	public static UserAccountsNew getUserAccountsNew(WelcomeActivity activity) {
		return activity.userAccountsNew;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		com.rallerel.blued.ui.welcome.InitHelper.mayInit(getApplication(), null);
		logTag = WelcomeActivity.class.getSimpleName();

		if (getIntent() != null) {
			launchTarget = getIntent().getStringExtra(
					MainActivity.CURRENT_TAB_EXTRA);
		}

		// Shown first, before push and cache work, and kept in a field reachable through
		// getProgressDialog.
		progressDialog = DialogUtils.showProgressDialog(this, getResources()
				.getString(R.string.biao_copy_dbdataing));

		pictureView = (ImageView) findViewById(R.id.iv_pictrue);
		countdownView= (TextView) findViewById(R.id.tv_daotime);
		pictureView.setOnClickListener(new PictureClickListener(this));
		// If either the saved uid or the saved token is empty, both are blanked and the
		// push-started flag is cleared, so the check below starts push work again in this same
		// run.
		if(StringUtils.isEmpty(UserSession.getSavedUid())||StringUtils.isEmpty(UserSession.getSavedToken())){
			UserSession.saveUid("");
			UserSession.saveToken("");
			PushConfig.setPushStarted(getApplicationContext(), false);//清除推送设置
		}

		// 百度云推送
		if (!PushConfig.isPushStarted(getApplicationContext())) {
			// Reached only while the push-started flag is false; the logged timestamps bracket the
			// start and location calls.
			Log.d("YYY", "before start work at "
					+ Calendar.getInstance().getTimeInMillis());
			PushManager.startWork(getApplicationContext(),
					0, "YOUR_BAIDU_PUSH_API_KEY");
			Log.d("YYY", "after start work at "
					+ Calendar.getInstance().getTimeInMillis());
			PushManager.enableLbs(getApplicationContext());
			Log.d("YYY", "after enableLbs at "
					+ Calendar.getInstance().getTimeInMillis());
		}
		// Debug mode is switched off on every launch, whether or not push was started above.
		PushSettings.enableDebugMode(this, false);

		String tag = logTag;
		String pushKey = PushConfig.KEY;

		screenWidth = UserSession.getScreenWidth(this);
		downloadTask = new BackgroundTask();
		prefs = UserSession.getPrefs();
		accountName = UserSession.getAccountName();
		accountToken = UserSession.getAccountToken();
		scheduler = Executors.newScheduledThreadPool(2);

		// Width picks the picture size. Up to 480 gives 480x800, 481 to 1079 gives 720x1280, and
		// 1080 and up gives 1080x1920. For example, 720 yields host + name + "-720x1280.jpg". The
		// three ranges cover every int, so both names are always set before the substring calls
		// below.
		if (screenWidth <= 480) {
			picName = ServerConfig.getImageHost()
					+ DialogUtils.getPicName() + "-" + 480 + "x"
					+ 800+".jpg";
			picNameAlt = ServerConfig.getImageHost()
					+ DialogUtils.getPicNameAlt() + "-" + 480 + "x"
					+ 800+".jpg";
		} else if (screenWidth > 480 && screenWidth < 1080) {
			picName = ServerConfig.getImageHost()
					+ DialogUtils.getPicName() + "-" + 720 + "x"
					+ 1280+".jpg";
			picNameAlt = ServerConfig.getImageHost()
					+ DialogUtils.getPicNameAlt() + "-" + 720 + "x"
					+ 1280+".jpg";
		} else if (screenWidth >= 1080) {
			picName = ServerConfig.getImageHost()
					+ DialogUtils.getPicName() + "-" + 1080 + "x"
					+ 1920+".jpg";
			picNameAlt = ServerConfig.getImageHost()
					+ DialogUtils.getPicNameAlt() + "-" + 1080 + "x"
					+ 1920+".jpg";
		}

		// An empty cache directory path skips pruning and all downloads, leaving picFile and
		// picFileAlt null.
		String picCacheDir = FileCache.getDir("welcomepic");

		if (!StringUtils.isEmpty(picCacheDir)) {
			// Pruning runs first; files matching the current picture names survive it, so the
			// existence checks below still see them.
			clearStaleImages(new File(picCacheDir));
			
			// Takes the text between the last '/' and the last '.', so a URL ending in
			// /abc-720x1280.jpg gives the file name abc-720x1280, with no extension.
			String fileNameAlt =picNameAlt.substring((picNameAlt
					.lastIndexOf("/") + 1), picNameAlt.lastIndexOf("."));
			String fileName =picName.substring((picName
					.lastIndexOf("/") + 1), picName.lastIndexOf("."));

			picFile = new File(picCacheDir + File.separator + fileName);
			picFileAlt = new File(picCacheDir + File.separator + fileNameAlt);
			// Neither file cached downloads both; only the second cached downloads the first; only
			// the first cached downloads the second; both cached downloads nothing.
			if (!picFile.exists()) {
				if (!picFileAlt.exists()) {
					/* 没有下载过任何图 */
				     downloadTask.setCallback(new DownloadBothCallback(this,picCacheDir,fileName,fileNameAlt));
					downloadTask.execute();
					downloadTask = null;
				} else {
					/* 只下载过第二张图 */
					downloadTask.setCallback(new DownloadFirstCallback(this,picCacheDir,fileName));
					downloadTask.execute();
					downloadTask = null;
				}
			} else {
				/* 只下载过第一张图 */
				if (!picFileAlt.exists()) {
					downloadTask.setCallback(new DownloadSecondCallback(this,picCacheDir,fileNameAlt));
					downloadTask.execute();
					downloadTask = null;
				}
			}
		}

		// The fast poll first runs after 2 s and then every 2 s, the slow one after 6 s and then
		// every 6 s, both on scheduler threads; the futures are kept for getPollTask and
		// getPollTaskSlow.
		pollTask = scheduler.scheduleAtFixedRate(pollRunnable, 2, 2,
				TimeUnit.SECONDS);
		pollTaskSlow = scheduler.scheduleAtFixedRate(pollRunnableSlow, 6, 6,
				TimeUnit.SECONDS);
	}

	/** Leaving the screen (back, or the system closing it) stops the polls: no later screen opens. */
	@Override
	protected void onDestroy() {
		UiHandlerCallback.quit(this);
		super.onDestroy();
	}

	/** 当程序已经启动，再此启动的时候执行 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null) {
			// Overwrites the target from the new intent, and sets it to null when that intent has
			// no tab extra.
			launchTarget = intent.getStringExtra(MainActivity.CURRENT_TAB_EXTRA);
		}
	}

	public static Handler getUiHandler(WelcomeActivity activity) {
		return activity.uiHandler;
	}

	/**
	 * 清除过期图片
	 * 
	 * @param dir
	 *            需要清除过期图片的目录
	 */
	private static void clearStaleImages(File dir) {
		// listFiles gives null when the path is not a readable directory, and then nothing is
		// deleted.
		File[] files = dir.listFiles();

		String fileName = null;

		if (null != files) {
			for (int i = 0; i < files.length; i++) {
				// A file is kept when its name before the last '-' matches a current picture name,
				// so every size of the current pictures survives. Other hyphenated files are
				// deleted, and names without '-' are left alone.
				// Only the file's own name counts: a '-' in the folder path is no size suffix.
				if (files[i].getName().lastIndexOf("-") > 0) {
					// With getPicName() returning abc, both abc-480x800 and abc-1080x1920 are kept
					// while old-720x1280 is deleted; a name whose only '-' is its first character
					// is also left alone.
					fileName = files[i].getName().substring(0,
							files[i].getName().lastIndexOf("-"));
					if (!(DialogUtils.getPicNameAlt().equals(fileName) || DialogUtils
							.getPicName().equals(fileName))) {
						// The delete result is not checked, so a file that cannot be deleted just
						// stays.
						files[i].delete();
					}
				}
			}
		}
	}
	
	
	/**
	 * 显示更新提醒对话框
	 * 
	 * @param msg
	 *            更新提醒消息
	 */
	public static void showUpdateDialog(WelcomeActivity activity, String msg, final String url) {
		// No dialog appears when either the URL or the message is empty.
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(msg)) {
			return;
		}
		// Offers update or cancel; the OK, cancel and dismiss listeners are separate objects, each
		// bound to this activity, and only the OK one gets the URL.
		DialogUtils.showConfirmDialogWithDismiss(activity, activity.logTag, new UpdateOkListener(activity, url), new UpdateCancelListener(activity), activity.getResources()
				.getString(R.string.biao_version_notice), msg, activity.getResources()
				.getString(R.string.biao_version_update), activity.getResources().getString(R.string.common_cancel), new UpdateDismissListener(activity));
	}

	/**
	 * 本地欢迎图无法显示时重新获取
	 */
	public static void showPicOrDownload(WelcomeActivity activity) {
		// Fetches when there is no cache file, when the file is missing on disk, or when it exists
		// but cannot be shown; short-circuiting means loadPicFromFile runs only for an existing
		// file.
		if (activity.picFile == null || !activity.picFile.exists() || !activity.loadPicFromFile()) {
			activity.fetchWelcomeInfo();
		}
	}

	/**
	 * 弹出强制更新对话框
	 * 
	 * @param msg
	 *            更新提示信息
	 */
	public static void showForceUpdateDialog(WelcomeActivity activity, String msg, final String url) {
		// Same checks as showUpdateDialog; here the second button is labelled exit rather than
		// cancel.
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(msg)) {
			return;
		}
		DialogUtils.showConfirmDialogWithDismiss(activity, activity.logTag, new ForceUpdateOkListener(activity, url), new ForceUpdateCancelListener(activity), activity.getResources()
				.getString(R.string.biao_version_notice), msg, activity.getResources()
				.getString(R.string.biao_version_update), activity.getResources().getString(R.string.biao_version_exit), new ForceUpdateDismissListener(activity));
	}

	public static void setCountdownSeconds(WelcomeActivity activity, int countdownSeconds) {
		activity.countdownSeconds = countdownSeconds;
	}

	public static int getCountdownSeconds(WelcomeActivity activity) {
		return activity.countdownSeconds;
	}

	public static void requestWelcomeInfo(WelcomeActivity activity) {
		activity.fetchWelcomeInfo();
	}

	/**
	 * 下载欢迎图
	 */
	private void fetchWelcomeInfo() {
		// Each call builds a new BackgroundTask, so repeated calls start separate requests.
		BackgroundTask backgroundTask = new BackgroundTask();
		backgroundTask.setCallback(new WelcomeInfoCallback(this));
		backgroundTask.execute();
	}

	/**
	 * 本地获取欢迎图
	 * 
	 * @return 是否成功显示
	 */
	private boolean loadPicFromFile() {
		boolean rt = false;
		try {
			// createFromPath returns null for a file that cannot be decoded, which leaves the
			// result false; any exception is printed and also gives false.
			Drawable d = Drawable.createFromPath(picFile.getAbsolutePath());

			if (d != null) {
				pictureView.setImageDrawable(d);
				countdownView.setVisibility(View.VISIBLE);
				// On success the countdown label is made visible and the countdown runnable is
				// posted once to the UI handler.
				uiHandler.post(countdownRunnable);
				rt = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}
}
