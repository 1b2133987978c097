/*
 * Hosts a WebView page that lists apps and drives their download, install and open actions,
 * keeping a package-name-to-status map in sync with that page. The page calls in through the
 * JavaScript interface registered as "webview", which is given messageHandler; the handler runs
 * the matching download, pause, resume, upgrade or selection method. Results go back to the page
 * through jsBridge. A background scan at startup seeds the status map, and two broadcast receivers
 * update it as downloads progress or packages are added and removed. A bottom action button
 * mirrors the selected app's state, and destroy() must be called to unregister the receivers and
 * release the WebView.
 */
package com.bramevo.cps.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bramevo.cps.BDCPSProxy;
import com.bramevo.cps.WebContainerView;
import com.bramevo.cps.download.DownloadManager2;
import com.bramevo.cps.download.DownloadService;
import com.bramevo.cps.DownloadAppInfo;
import com.bramevo.cps.DownloadUtils;
import com.bramevo.cps.ui.webview.ChromeClientAdapter;
import com.bramevo.cps.ui.webview.ClientCallWebViewInterface;
import com.bramevo.cps.ui.webview.WebViewCallClientInterface;
import com.bramevo.cps.ui.webview.WebViewClientAdapter;
import com.bramevo.cps.ui.webview.WebViewEx;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the web container, its action button and loading view. Callers should use load or
 * loadWithCookies to show a page, and destroy when the view is discarded.
 */
public class OnlineWebView extends RelativeLayout {

    private Context context;

    private WebViewEx webView;

    private DownloadListener listener;

    private StatusListener statusListener;

    private Button actionButton;

    private boolean loadError = false;

    private boolean pageLoaded = false;

    /**
     * Package name to status string ("DOWNLOADED", "INSTALLED", "CREATED", "DOWNLOADING", "PAUSE",
     * "UPGRADE", "DEFAULT"), mirrored to the page. It is replaced wholesale when the startup scan
     * finishes and set to null by destroy, after which updates and flushes do nothing.
     */
    private JSONObject appStatusMap = new JSONObject();

    /**
     * Last URL passed to load or loadWithCookies, or read back after goBack. It is stored even
     * when the network check fails, so a retry can reuse it.
     */
    private String url;

    /**
     * App the action button currently refers to. selectApp sets it; loadUrl and goBack clear it so
     * the button never acts on an app from an earlier page.
     */
    private DownloadAppInfo currentApp;

    protected OnlineLoadingView loadingView = null; // 内置的加载进度条等

    WebContainerView container;

    private BroadcastReceiver downloadReceiver = null;
    private BroadcastReceiver packageReceiver = null;

    /**
     * Created with the no-argument Handler, so it is bound to the looper of the thread that builds
     * this view. Every method dispatched here therefore runs on that thread. Messages carry the
     * page's argument in obj, and codes outside 201 to 209 are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 201:
                    installOrOpen(msg.obj);
                    break;
                case 202:
                    createDownload(msg.obj);
                    break;
                case 203:
                    pauseDownload(msg.obj);
                    break;
                case 204:
                    resumeDownload(msg.obj);
                    break;
                case 205:
                    checkUpgrades(msg.obj);
                    break;
                case 206:
                    // If no download listener is set, the URL change is dropped silently.
                    if (OnlineWebView.this.listener != null) {
                        listener.onUrlChanged((String) msg.obj);
                    }
                    break;
                case 207:
                    // Casts obj to String here, unlike the other cases, which pass the raw Object
                    // and type-check inside the called method.
                    selectApp((String) msg.obj);
                    break;
                case 208:
                    flushAppStatus();
                    break;
                case 209:
                    onStatusReady();
                    break;
            }
        }
    };

    /**
     * Both quota callbacks answer with the same fixed byte count, 5242880, so database and
     * app-cache storage requests are granted up to that limit.
     */
    private ChromeClientAdapter chromeClient = new ChromeClientAdapter() {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(5242880L);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Once the page reports at least half its progress, showLoading is called, which
            // dismisses the loading view. The user therefore sees content before the load fully
            // finishes.
            if (newProgress >= 50) {
                if (OnlineWebView.this.isLoading()) {
                    OnlineWebView.this.showLoading();
                }
            }
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            quotaUpdater.updateQuota(5242880L);
        }

    };

    private WebViewClientAdapter webViewClient = new WebViewClientAdapter() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (OnlineWebView.this.isLoading()) {
                OnlineWebView.this.showLoading();
            }

            // Must be set before flushAppStatus, which only pushes the map while this flag is true
            // and then clears it.
            OnlineWebView.this.pageLoaded = true;
            if (statusListener != null) {
                statusListener.onBackStateChanged(OnlineWebView.this.webView.canGoBack());
            }
            // After an error, hideLoading shows the loading view's error state. Otherwise the page
            // gets the full status map and is asked for its app list.
            if (loadError) {
                OnlineWebView.this.hideLoading();
            } else {
                flushAppStatus();
                refreshAppInfos();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) {
                listener.onPageStarted(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Remembered so onPageFinished skips the status push and the next loadUrl starts the
            // loading view in error mode.
            loadError = true;
            hideLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs under the fixed game prefix stay in this WebView. Everything else,
            // including a null URL, is handed to the browser intent action and reported as
            // handled. If no activity can take that intent, the navigation is simply dropped.
            if (url != null && url.startsWith("https://h5game.example/")) {
                return false;
            } else {
                Intent intent = new Intent();
                intent.setAction("com.bramevo.android.sdk.action.browser");
                intent.putExtra("url", url);
                if (DownloadUtils.isIntentAvailable(context, intent)) {
                    context.startActivity(intent);
                }
                return true;
            }
        }
    };

    /**
     * Runs once, started from initView, and builds a fresh status map off the UI thread. Entries
     * written later replace earlier ones for the same package. The order of precedence, lowest
     * first, is private APK files, installed packages, then the download manager's records.
     */
    private Thread statusThread = new Thread() {
        @Override
        public void run() {
            List<DownloadAppInfo> infos = DownloadManager2.getInstance().getDownloadList();
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            Map<String, Integer> privateApkInfos = new HashMap<String, Integer>();
            // Relative path, resolved against the process working directory. Only names ending in
            // ".apk" are read.
            File[] privateApks = (new File("sdcard/data/com/bramevo_cps/apk/")).listFiles(new FilenameFilter() {
                public boolean accept(File dir, final String name) {
                    return name.endsWith(".apk");
                }
            });
            final JSONObject appStatusMap = new JSONObject();
            try {
                if (privateApks != null && privateApks.length > 0) {
                    int len = privateApks.length;
                    for (int i = 0; i < len; i++) {
                        // An archive that cannot be parsed returns null and is skipped. A parsed
                        // one marks its package "DOWNLOADED" and records its versionCode for the
                        // upgrade comparison below.
                        PackageInfo info = pm.getPackageArchiveInfo(privateApks[i].getPath(),
                                PackageManager.GET_ACTIVITIES);
                        if (info != null) {
                            privateApkInfos.put(info.packageName, info.versionCode);
                            appStatusMap.put(info.packageName, "DOWNLOADED");
                        }
                    }
                }
                if (packs != null && packs.size() > 0) {
                    for (PackageInfo info : packs) {
                        // FLAG_SYSTEM is bit 1, so this test keeps only non-system apps. Packages
                        // starting with "com.android." are excluded as well.
                        if (((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)
                                && !info.packageName.startsWith("com.android.")) {
                            boolean upgradable = false;
                            if (privateApkInfos != null) {
                                Integer apkVersion = privateApkInfos.get(info.packageName);
                                // For example, a private APK at versionCode 5 over an installed
                                // versionCode 3 marks the package "DOWNLOADED", meaning
                                // installable as an upgrade. An APK at versionCode 3 or lower
                                // leaves it "INSTALLED".
                                if (apkVersion != null && apkVersion > info.versionCode) {
                                    upgradable = true;
                                    appStatusMap.put(info.packageName, "DOWNLOADED");
                                }
                            }
                            if (!upgradable) {
                                appStatusMap.put(info.packageName, "INSTALLED");
                            }
                        }
                    }
                }
                if (infos != null && infos.size() > 0) {
                    for (DownloadAppInfo info : infos) {
                        // Only download statuses 1, 4 and 5 are mapped; other statuses keep
                        // whatever the file and package passes set.
                        switch (info.getStatus()) {
                            case 1:
                                appStatusMap.put(info.getPackageName(), "CREATED");
                                break;

                            case 4:
                                appStatusMap.put(info.getPackageName(), "DOWNLOADING");
                                break;

                            case 5:
                                appStatusMap.put(info.getPackageName(), "PAUSE");
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON failure stops the scan early, but whatever was collected so far is still
                // published below.
                e.printStackTrace();
            }
            // Publishing happens on the handler thread so appStatusMap is only swapped there. A
            // null current map means destroy already ran, so the result is discarded.
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject current = OnlineWebView.this.appStatusMap;
                    if (current == null) {
                        return;
                    }
                    try {
                        // Entries already in the live map overwrite the scanned ones. Any status
                        // set by updateAppStatus while the scan was running therefore survives the
                        // swap.
                        Iterator<String> keys = current.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            appStatusMap.put(key, current.get(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The new map is not pushed to the page here. The page receives it on the next
                    // flushAppStatus, after onPageFinished or message 209.
                    OnlineWebView.this.appStatusMap = appStatusMap;
                }
            });
        }
    };

    /**
     * Callbacks to the host. onDownloadRequested fires only from the action button, after a start
     * or resume command has been sent.
     */
    public interface DownloadListener {

        void onAppSelected(String appName);

        void onPageStarted(String url);

        void onDownloadRequested();

        void onUrlChanged(String url);
    }

    /**
     * Receives canGoBack after each page finishes, so the host can update its own back control.
     */
    public interface StatusListener {
        void onBackStateChanged(boolean canGoBack);
    }

    public OnlineWebView(Context context) {
        this(context, null);
    }

    public OnlineWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView is skipped in edit mode, so layout previews never create the WebView, start the
     * scan thread or register receivers.
     */
    public OnlineWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    /**
     * Must run once per instance: it starts the statusThread field, and a Thread cannot be started
     * twice.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initView(Context context) {
        this.context = context;

        // The download manager is initialised before anything else, because the scan thread
        // started below reads its download list.
        DownloadManager2.getInstance().init(context);

        container = new WebContainerView(context);
        addView(container);

        // WebView
        webView = container.findViewById(32802);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // Page script reaches native code through the name "webview", and that interface posts its
        // requests to messageHandler. jsBridge goes the other way, calling into the page.
        webView.addJavascriptInterface(new WebViewCallClientInterface(webView.getContext(), messageHandler), "webview");
        jsBridge = new ClientCallWebViewInterface(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持Javascript
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true); // 启用或禁用DOM缓存
        settings.setDatabaseEnabled(true); // 启用或禁用DataBase缓存
        settings.setAppCacheEnabled(true); // 启用或禁用 Application's caches缓存
        settings.setAppCacheMaxSize(8388608L);// 设置缓存大小
        settings.setAppCachePath(context.getDir("webAppCache", Context.MODE_PRIVATE).getPath());// 设置缓存路径
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(context.getDir("webDatabases", Context.MODE_PRIVATE).getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A fixed marker is appended to the default user agent rather than replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + "; IXSDK-CPS-Client");
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        actionButton = container.findViewById(32801);
        // The action is chosen from the button's current label, which only setButtonText writes.
        // The label "待下载" has no branch, so clicking it does nothing.
        actionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String action = actionButton.getText().toString();
                if (action.equals("下载")) {
                    // Starting a download needs network and storage, and also both a listener and
                    // a selected app. Without a listener no command is sent.
                    if (checkNetwork()) {
                        if (!DownloadUtils.isSdCardAvailable()) {
                            DownloadUtils.showToast(context, "存储卡不可用");
                        } else if (listener != null && currentApp != null) {
                            sendDownloadIntent(currentApp, 11);
                            listener.onDownloadRequested();
                        }
                    }
                } else if (action.equals("下载中")) {
                    if (listener != null && currentApp != null) {
                        // A click while downloading sends op 13, the same op pauseDownload uses,
                        // and does not notify the listener.
                        sendDownloadIntent(currentApp, 13);
                    }
                } else if (action.equals("已暂停")) {
                    if (checkNetwork() && listener != null && currentApp != null) {
                        // Op 12 is the same op resumeDownload uses. The listener is told a
                        // download was requested.
                        sendDownloadIntent(currentApp, 12);
                        listener.onDownloadRequested();
                    }
                } else if (action.equals("打开")) {
                    if (currentApp != null) {
                        DownloadUtils.openApp(context, currentApp.getPackageName());
                    }
                } else if (action.equals("安装")) {
                    if (currentApp != null) {
                        DownloadUtils.installApk(context, currentApp.getApkPath());
                    }
                }
            }
        });

        loadingView = container.findViewById(32803);
        // Retry passes through onRetryLoad, which marks the attempt as a retry of a failed load.
        loadingView.setRetryListener(new OnlineLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                onRetryLoad();
            }
        });

        // 起动扫描应用状态的线程
        statusThread.start();

        // 动态注册广播接收器
        registerReceivers();
    }

    /**
     * Chooses the label in fixed order: installed at this versionCode gives "打开", a finished
     * download gives "安装", and otherwise the download manager's record decides. A missing record
     * gives "下载". A record with a status other than 1, 4 or 5 leaves the previous label in place.
     */
    private void updateButtonState(DownloadAppInfo app) {
        if (DownloadUtils.isAppInstalled(context, app.getPackageName(), app.getVersionCode())) {
            setButtonText("打开");
        } else if (DownloadService.isDownloadComplete(context, app)) {
            setButtonText("安装");
        } else {
            DownloadAppInfo info = DownloadManager2.getInstance().getDownloadInfo(app.getPackageName());
            if (info == null) {
                setButtonText("下载");
            } else {
                switch (info.getStatus()) {
                    case 1:
                        setButtonText("待下载");
                        break;

                    case 4:
                        setButtonText("下载中");
                        break;

                    case 5:
                        setButtonText("已暂停");
                        break;
                }
            }
        }
    }

    /**
     * Stamps the parsed app with a status and with progress read from its temp file, so the
     * service receives current values.
     */
    private void prepareDownload(DownloadAppInfo app, int status) {
        app.setStatus(status);
        app.setProgress(computeProgress(app));
    }

    /**
     * Takes the app as a JSON string from the page. Nothing happens if the network is down, the
     * value is not a String, or parsing fails.
     */
    private void createDownload(Object value) {
        if (!checkNetwork()) {
            return;
        }
        if (value != null && value instanceof String) {
            DownloadAppInfo app = DownloadAppInfo.parse((String) value);
            if (app == null) {
                return;
            }
            // The referer is the current page URL with "?" appended. If url is still null, this
            // becomes "null?".
            app.setRefererUrl(url + "?");
            // An app already installed at this versionCode is opened instead of downloaded, and
            // the page status is not changed.
            if (DownloadUtils.isAppInstalled(context, app.getPackageName(), app.getVersionCode())) {
                DownloadUtils.openApp(context, app.getPackageName());
            } else if (!DownloadUtils.isSdCardAvailable()) {
                DownloadUtils.showToast(context, "存储卡不可用");
            } else if (app.isInvalid()) {
                Toast.makeText(context, "应用信息有误，无法下载！", Toast.LENGTH_SHORT).show();
            } else {
                sendDownloadIntent(app, 11);
                updateAppStatus(app.getPackageName(), "CREATED");
            }
        }
    }

    /**
     * Addresses the download service by package name alone, unlike sendDownloadIntent, which sends
     * the whole app record. An empty or null name sends nothing.
     */
    private void sendDownloadCommand(String pkgName, int op) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("op", op);
        context.startService(intent);
    }

    /**
     * Updates the local map and pushes a one-entry JSON object, such as {"pkg":"PAUSE"}, to the
     * page. Every exception is swallowed, including the one raised when destroy has set the map to
     * null.
     */
    private void updateAppStatus(String packageName, String status) {
        try {
            appStatusMap.put(packageName, status);
            JSONObject json = new JSONObject();
            json.put(packageName, status);
            jsBridge.clientAppStatusChange(json.toString());
        } catch (Exception e) {

        }
    }

    /**
     * Progress is derived from the partial file's size. For example, 2,500,000 bytes of a
     * 10,000,000-byte total gives 100 * 2,500,000 / 10,000,000 = 25.
     */
    private int computeProgress(DownloadAppInfo app) {
        int percentage = 0;
        File retFile = new File(app.getTempFilePath());
        // A missing temp file or a total size of zero or less yields 0, which also avoids dividing
        // by zero.
        if (retFile.exists() && app.getTotalSize() > 0) {
            // retFile.length() is a long, so the product is computed in long arithmetic before the
            // cast to int.
            percentage = (int) (100 * retFile.length() / app.getTotalSize());
            if (percentage < 0) {
                percentage = 0;
            } else if (percentage > 100) {
                percentage = 100;
            }
        }

        return percentage;
    }

    /**
     * A null app is ignored. Otherwise the whole app record travels as the "appInfo" extra
     * alongside the op code.
     */
    private void sendDownloadIntent(DownloadAppInfo app, int op) {
        if (app != null) {
            Intent intent = new Intent(context, DownloadService.class);
            intent.putExtra("appInfo", app);
            intent.putExtra("op", op);
            context.startService(intent);
        }
    }

    private void pauseDownload(Object value) {
        if (value != null && value instanceof String) {
            DownloadAppInfo app = DownloadAppInfo.parse((String) value);
            if (app == null) {
                return;
            }
            // The record is stamped with status 4 and its current progress before op 13 is sent.
            // The page, however, is told "PAUSE".
            prepareDownload(app, 4);
            sendDownloadIntent(app, 13);
            updateAppStatus(app.getPackageName(), "PAUSE");
        }
    }

    private void resumeDownload(Object value) {
        if (!checkNetwork()) {
            return;
        }

        if (value != null && value instanceof String) {
            DownloadAppInfo app = DownloadAppInfo.parse((String) value);
            if (app == null) {
                return;
            }
            if (!DownloadUtils.isSdCardAvailable()) {
                DownloadUtils.showToast(context, "存储卡不可用");
            } else {
                // The record is stamped with status 5 before op 12 is sent, and the page is told
                // "DOWNLOADING".
                prepareDownload(app, 5);
                sendDownloadIntent(app, 12);
                updateAppStatus(app.getPackageName(), "DOWNLOADING");
            }
        }
    }

    private void loadUrl(final String url) {
        // With no WebView (after destroy) or an empty URL, the loading view is dismissed and
        // nothing loads.
        if (webView == null || TextUtils.isEmpty(url)) {
            showLoading();
            return;
        }
        // loadError is read before it is reset, so a retry after a failure opens the loading view
        // in its error mode.
        setLoading(loadError);
        loadError = false;

        currentApp = null;
        // Posted so the load runs from the WebView's message queue after the state above has been
        // reset.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Takes a JSON array of app records. For each package that is installed with a lower
     * versionCode than offered, the status becomes "DOWNLOADED" if its APK already exists, or
     * "UPGRADE" if not. Any package with a known status, changed or not, is then pushed to the
     * page.
     */
    private void checkUpgrades(Object value) {
        if (!checkNetwork()) {
            return;
        }

        if (value != null && value instanceof String) {
            if (!DownloadUtils.isSdCardAvailable()) {
                DownloadUtils.showToast(context, "存储卡不可用");
            } else {
                try {
                    // Any exception, such as bad JSON or a record without a package name, ends the
                    // loop silently. Packages already processed keep their pushed status.
                    JSONArray infos = new JSONArray((String) value);
                    PackageManager pm = context.getPackageManager();
                    int i = 0, len = infos.length();
                    DownloadAppInfo info;
                    PackageInfo pi;
                    for (; i < len; i++) {
                        info = DownloadAppInfo.fromJson(infos.getJSONObject(i));
                        try {
                            // An app that is not installed has no PackageInfo, so it cannot be
                            // marked for upgrade here.
                            pi = pm.getPackageInfo(info.getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            pi = null;
                        }
                        if (pi != null && info.getPackageName().equalsIgnoreCase(pi.packageName)
                                && info.getVersionCode() > pi.versionCode) {
                            if (new File(info.getApkPath()).exists()) {
                                appStatusMap.put(info.getPackageName(), "DOWNLOADED");
                            } else {
                                appStatusMap.put(info.getPackageName(), "UPGRADE");
                            }
                        }
                        if (appStatusMap.has(info.getPackageName())) {
                            updateAppStatus(info.getPackageName(), appStatusMap.getString(info.getPackageName()));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void setButtonText(String text) {
        // Any label makes the button visible. "打开" gets its own colour set, and every other label
        // shares the second set.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(text);
        if (text.equals("打开")) {
            container.setButtonColors(0xFF778190, 0xFFF3F3F3, 0xFFF3F3F3);
        } else {
            container.setButtonColors(Color.WHITE, 0xFF2593F4, 0xFF2593F4);
        }
    }

    /**
     * Uses the same order as updateButtonState: open if installed, install if the download is
     * complete, otherwise start a download with op 11. Unlike createDownload, no network or
     * storage check comes first.
     */
    private void installOrOpen(Object value) {
        if (value != null && value instanceof String) {
            DownloadAppInfo app = DownloadAppInfo.parse((String) value);
            if (app == null) {
                return;
            }

            if (DownloadUtils.isAppInstalled(context, app.getPackageName(), app.getVersionCode())) {
                DownloadUtils.openApp(context, app.getPackageName());
            } else if (DownloadService.isDownloadComplete(context, app)) {
                DownloadUtils.installApk(context, app.getApkPath());
            } else {
                sendDownloadIntent(app, 11);
            }
        }
    }

    /**
     * Sets the "__ccid" cookie for this URL only when the proxy reports a non-empty channel id.
     * Otherwise no cookie is written.
     */
    private void syncCookies(String url) {
        String pid = BDCPSProxy.getInstance().getCPSChannelId();
        if (!TextUtils.isEmpty(pid)) {
            // CookieSyncManager needs createInstance before getInstance, and sync pushes the new
            // cookie out before the page loads.
            CookieSyncManager.createInstance(context);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setCookie(url, "__ccid=" + pid + "; ");
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * A value that is not a String, or that fails to parse, hides the button bar. A valid app
     * becomes currentApp, tagged with the page URL, and shows the bar with a label worked out from
     * its state.
     */
    private void selectApp(Object value) {
        boolean selected = false;
        if (value != null && value instanceof String) {
            DownloadAppInfo info = DownloadAppInfo.parse((String) value);
            if (info != null) {
                currentApp = info;
                currentApp.setPageUrl(url);
                if (currentApp != null) {
                    selected = true;

                    container.showButtonBar();
                    if (listener != null) {
                        listener.onAppSelected(currentApp.getAppName());
                    }

                    updateButtonState(currentApp);
                }
            }
        }
        if (!selected) {
            container.hideButtonBar();
        }
    }

    private void registerReceivers() {
        if (downloadReceiver == null) {
            // Built once and reused. The registration below runs on every call, and
            // unregisterReceivers clears these fields so a later call builds new ones.
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        if (intent.getAction().equals("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED")) {
                            String temp = intent.getStringExtra("packageName");
                            // A missing extra becomes an empty string, which is then skipped. A
                            // missing downloadStatus reads as -1, which matches no case.
                            String packageName = (temp != null && temp instanceof String) ? temp : "";
                            if (!TextUtils.isEmpty(packageName)) {
                                int downloadStatus = intent.getIntExtra("downloadStatus", -1);
                                // Service status codes are turned into page status strings. Codes
                                // 2 and 3 both mean "DOWNLOADING", codes 6 and 7 reset to
                                // "DEFAULT", and unlisted codes leave the page untouched.
                                switch (downloadStatus) {
                                    case 1:
                                        updateAppStatus(packageName, "CREATED");
                                        break;

                                    case 2:
                                    case 3:
                                        updateAppStatus(packageName, "DOWNLOADING");
                                        break;

                                    case 5:
                                        updateAppStatus(packageName, "PAUSE");
                                        break;

                                    case 9:
                                        updateAppStatus(packageName, "DOWNLOADED");
                                        break;

                                    case 6:
                                    case 7:
                                        updateAppStatus(packageName, "DEFAULT");
                                        break;
                                }
                                // The button label follows a separate table that only applies to
                                // the selected app, so the same code can change the label but not
                                // the page, or the reverse.
                                if (currentApp != null && currentApp.getPackageName().equals(packageName)) {
                                    switch (downloadStatus) {
                                        case 1:
                                        case 2:
                                            setButtonText("待下载");
                                            break;

                                        case 9:
                                            setButtonText("安装");
                                            break;

                                        case 4:
                                            setButtonText("下载中");
                                            break;

                                        case 5:
                                        case 6:
                                            setButtonText("已暂停");
                                            break;

                                        case 7:
                                            setButtonText("下载");
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        IntentFilter downloadIntentFilter = new IntentFilter();
        downloadIntentFilter.addAction("com.bramevo.cps.DOWNLOAD_STATUS_CHANAGED");
        context.registerReceiver(downloadReceiver, downloadIntentFilter);

        if (packageReceiver == null) {
            packageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        // The data string has the form "package:name". Everything after the first
                        // colon is kept as the package name.
                        String packageName = intent.getDataString();
                        if (!TextUtils.isEmpty(packageName)) {
                            int index = packageName.indexOf(":");
                            if (index > 0) {
                                packageName = packageName.substring(index + 1);
                            }
                            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                                // After a new install, op 20 is sent to the download service for
                                // that package. The button is only refreshed if it is showing the
                                // matching app.
                                updateAppStatus(packageName, "INSTALLED");
                                sendDownloadCommand(packageName, 20);
                                if (currentApp != null && packageName.endsWith(currentApp.getPackageName())
                                        && container.isButtonBarShown()) {
                                    updateButtonState(currentApp);
                                }
                            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                                // The expected APK name is built from the package name with dots
                                // turned into hyphens. For example, "a.b.c" becomes "a-b-c.apk".
                                // If that file exists, the page shows the app as installable
                                // again.
                                String apkPath = "sdcard/data/com/bramevo_cps/apk/" + packageName.replace('.', '-') + ".apk";
                                if (new File(apkPath).exists()) {
                                    updateAppStatus(packageName, "DOWNLOADED");
                                } else {
                                    updateAppStatus(packageName, "DEFAULT");
                                }
                                if (currentApp != null && packageName.endsWith(currentApp.getPackageName())
                                        && container.isButtonBarShown()) {
                                    updateButtonState(currentApp);
                                }
                            }
                        }
                    }
                }
            };
        }
        IntentFilter packageIntentFilter = new IntentFilter();
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageIntentFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, packageIntentFilter);
    }

    /**
     * Each receiver is unregistered at most once, and its field is cleared so a second call does
     * nothing.
     */
    private void unregisterReceivers() {
        if (context != null && downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (context != null && packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    /**
     * Sends the full map only while pageLoaded is true, then clears the flag. Each page-finished
     * event or status-ready message therefore leads to at most one full push.
     */
    private void flushAppStatus() {
        if (pageLoaded && appStatusMap != null) {
            jsBridge.clientAppStatusChange(appStatusMap.toString());
            pageLoaded = false;
        }
    }

    /**
     * Handles message 209: marks the page ready and pushes the full map immediately.
     */
    private void onStatusReady() {
        pageLoaded = true;
        flushAppStatus();
    }

    /**
     * Shows a toast whenever it returns false, so callers return without any further message.
     */
    private boolean checkNetwork() {
        if (DownloadUtils.isNetworkAvailable(context)) {
            return true;
        } else {
            DownloadUtils.showToast(context, "当前网络连接不可用");
            return false;
        }
    }

    /**
     * Flags the attempt as a retry so loadUrl opens the loading view in error mode. Only
     * game-prefix URLs are reloaded; for any other URL the error state is shown again.
     */
    private void onRetryLoad() {
        loadError = true;
        if (url.startsWith("https://h5game.example/")) {
            load(url);
        } else {
            hideLoading();
        }
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Without network, hideLoading shows the error state instead of loading.
     */
    public void load(String url) {
        this.url = url;
        if (checkNetwork()) {
            loadUrl(this.url);
        } else {
            hideLoading();
        }
    }

    protected void setLoading(boolean isError) {
        if (loadingView != null) {
            loadingView.showLoading(isError);
        }
    }

    /**
     * Same as load, but writes the channel cookie for the URL before loading it.
     */
    public void loadWithCookies(String url) {
        this.url = url;
        if (checkNetwork()) {
            syncCookies(this.url);
            loadUrl(this.url);
        } else {
            hideLoading();
        }
    }

    /**
     * Returns false, changing nothing, when there is no history or no WebView. Otherwise it hides
     * the button bar and clears the selected app before navigating back.
     */
    public boolean goBack() {
        boolean flag = false;
        if (webView != null && webView.canGoBack()) {
            flag = true;
            if (container.isButtonBarShown()) {
                container.hideButtonBar();
            }
            webView.goBack();

            url = webView.getUrl();
            currentApp = null;
        }
        return flag;
    }

    /**
     * Asks the page, through jsBridge, to send its app list again. The reply arrives as handler
     * messages.
     */
    public void refreshAppInfos() {
        jsBridge.getAppInfos();
    }

    /**
     * Assigned in initView once the WebView exists. It stays null in edit mode.
     */
    public ClientCallWebViewInterface jsBridge;

    /**
     * Unregisters the receivers first so no broadcast reaches a destroyed WebView. Nulling the map
     * makes a pending scan result get discarded and makes later flushes do nothing.
     */
    public void destroy() {
        unregisterReceivers();
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        appStatusMap = null;
        if (container != null) {
            container.release();
        }
    }

    /**
     * Calls hideLoading on the loading view, so this dismisses the loading overlay rather than
     * showing it.
     */
    protected void showLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * Calls showError on the loading view, so this switches to the error state with its retry
     * option.
     */
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    /**
     * Returns false when there is no loading view, so progress and page-finished callbacks then
     * skip dismissing it.
     */
    protected boolean isLoading() {
        return loadingView != null ? loadingView.isLoading() : false;
    }
}
