/*
 * Shows one user's photos in a swipeable pager with a "current/total" counter, left and right
 * arrows and a save button. onCreate reads the owner id and the parallel URL and photo-id arrays
 * from the intent, builds the album list and picks the start page from saved state or from the
 * extras. currentIndex is the shared cursor for the pager, the arrows, the counter, saving,
 * reporting and deleting. PhotoPageChangeListener, the pager adapter and the network callbacks
 * read and change this state through the static accessors. Leaving through back or the left title
 * returns RESULT_OK with currentPosition only after markProfileChanged has been called.
 */
package com.rallerel.blued.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.customview.photoview.HackyViewPager;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.viewpager.ZoomOutPageTransformer;

import java.util.LinkedList;

import unnamed.UserApi;
import unnamed.ImageFileSaver;
import unnamed.DialogUtils;
import unnamed.ToastUtils;
import unnamed.StringUtils;
import unnamed.ResponseCallback;
import unnamed.DisplayOptions;
import unnamed.DisplayOptionsBuilder;
import unnamed.ImageLoader;
import unnamed.ImageScaleType;
import unnamed.ImageProcessor;
import unnamed.UserSession;
import unnamed.PhotoRequestCallback;
import unnamed.PhotoPageChangeListener;
import unnamed.DeleteCallback;
import unnamed.PhotoPagerAdapter;

public class ShowPhotosPagerActivity extends Activity implements
        View.OnClickListener {
    private String tag = ShowPhotosPagerActivity.class.getSimpleName();
    private boolean isSelf; // 是否自己
    private String imageOid; // 图片的所有者ID
    private String[] imageUrls; // 图片下载链接
    private String[] imagePids; // 图片ID
    /**
     * Holds one BluedAlbum per URL, in intent order; the pager shows these and currentIndex
     * indexes into them.
     */
    private LinkedList<BluedAlbum> albums = new LinkedList<BluedAlbum>();
    private int currentIndex = 0; // 当前图片索引
    private View title;
    private TextView leftTitle, centerTitle, rightTitle;
    private RelativeLayout headBar;
    private int initialIndex;
    private int currentPosition;
    /**
     * Only markProfileChanged sets this; once true it stays true and makes the exit result
     * RESULT_OK.
     */
    private boolean profileChanged; // 是否需要刷新Profile页面
    private Dialog dialog;
    private boolean compressImages = true;
    private boolean needsRefresh;

    private RelativeLayout bottomBar;
    private TextView saveButton;
    private HackyViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private ImageView leftArrow, rightArrow;

    public ImageLoader bitmapLoader = ImageLoader.getInstance();
    public ResponseCallback<String> requestCallback = new PhotoRequestCallback(
            this);
    private DisplayOptions imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_image_pager);
        if (savedInstanceState != null) {
            // A restored position takes priority, because the extras index below is read only when
            // there is no saved state.
            initialIndex = savedInstanceState.getInt("STATE_POSITION");
        }
        if (getIntent() != null && getIntent().getExtras() != null) {

            Bundle bundle = getIntent().getExtras();
            this.imageOid = bundle.getString("img_oid");

            if (StringUtils.isEmpty(this.imageOid)) {
                // finish() does not return from onCreate; the rest of the method still runs after
                // it.
                finish();
            } else {
                imageUrls = bundle.getStringArray("img_url");
                imagePids = bundle.getStringArray("img_pid");
                // 做一下判空处理
                if (imageUrls == null || imageUrls.length == 0
                        || imagePids == null || imagePids.length == 0) {
                    finish();
                } else {
                    // Each URL is paired with the pid at the same index, so imagePids must be at
                    // least as long as imageUrls; any extra pids are ignored.
                    for (int i = 0; i < imageUrls.length; i++) {
                        BluedAlbum album = new BluedAlbum();
                        album.setUrl(imageUrls[i]);
                        album.setPid(imagePids[i]);
                        albums.add(album);
                    }

                    if (savedInstanceState == null) {
                        initialIndex = bundle.getInt("image_index", 0);
                    }
                    // Both the cursor and the first pager page start from initialIndex, which is 0
                    // when the extras give no image_index.
                    currentIndex = initialIndex;

                    // 判断是不是自己的图片
                    if (UserSession.getUid().equals(imageOid)) {
                        isSelf = true;
                    } else {
                        isSelf = false;
                    }
                    // Imageloader init
                    DisplayOptionsBuilder builder = new DisplayOptionsBuilder();
                    builder.stubResId = R.drawable.badimage_nie;
                    builder.defaultImageRes = R.drawable.badimage_nie;
                    builder.loadingImageRes = R.drawable.defaultpicture;
                    builder.cacheInMemory = true;
                    builder.considerExifParams = isSelf;
                    builder.cacheOnDisc = true;
                    builder.scaleType = ImageScaleType.EXACTLY;
                    // bitmapConfig returns the builder that gets the post-processor and then
                    // builds the options handed out through getImageLoader.
                    DisplayOptionsBuilder configuredBuilder = builder.bitmapConfig(Bitmap.Config.ARGB_8888);
                    configuredBuilder.postProcessor = new ImageProcessor();
                    imageLoader = configuredBuilder.build();
                }
            }
        } else {
            finish();
        }

        title = this.findViewById(R.id.title);
        leftTitle = (TextView) title.findViewById(R.id.left_title);
        centerTitle = (TextView) title.findViewById(R.id.center_title);
        rightTitle = (TextView) title.findViewById(R.id.right_title);
        headBar = (RelativeLayout) title.findViewById(R.id.ll_common_head);
        headBar.setBackgroundResource(R.color.common_bg_bottom);
        leftTitle.setOnClickListener(this);
        leftTitle.setText(R.string.showpic_back);
        leftTitle.setTextColor(getResources().getColor(R.color.common_bg_top));
        leftTitle.setBackgroundResource(0);
        // Both branches style the right title the same way and differ only in its text: report for
        // someone else's photos, delete for one's own; onClick makes the same owner check.
        if (!imageOid.equals(UserSession.getUid())) {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(R.string.showpic_report);
            rightTitle.setTextColor(getResources().getColor(
                    R.color.common_bg_top));
            rightTitle.setBackgroundResource(0);
            rightTitle.setOnClickListener(this);
        } else {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(R.string.picture_delete);
            rightTitle.setTextColor(getResources().getColor(
                    R.color.common_bg_top));
            rightTitle.setBackgroundResource(0);
            rightTitle.setOnClickListener(this);
        }
        this.dialog = DialogUtils.createLoadingDialog((Context) this);

        bottomBar = (RelativeLayout) findViewById(R.id.rl_bg_bottom);
        saveButton = (TextView) findViewById(R.id.tv_save);
        leftArrow = (ImageView) findViewById(R.id.iv_arrow_left);
        rightArrow = (ImageView) findViewById(R.id.iv_arrow_right);

        viewPager = (HackyViewPager) findViewById(R.id.pic_pager);
        // Page transformers are set only on API level 11 (Honeycomb) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }

        pagerAdapter = new PhotoPagerAdapter(this, albums, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialIndex);
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        // The counter is 1-based: initialIndex 0 with 5 albums shows "1/5".
        centerTitle.setText(String.valueOf(initialIndex + 1) + "/"
                + String.valueOf(albums.size()));
        saveButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);

        // Without this first call the arrows would keep their layout defaults until the cursor
        // changes.
        updateArrows(); // 初始要先刷新下箭头显示
    }

    /**
     * A static hook that lets other code recompute the arrows after it changes currentIndex, since
     * setCurrentIndex itself does not.
     */
    public static void refreshArrows(ShowPhotosPagerActivity activity) {
        activity.updateArrows();
    }

    /**
     * The first-page case is tested before the last-page case. With a single album, index 0 takes
     * the first branch and the right arrow stays visible, but its click handler returns at once
     * because 0 >= size - 1.
     */
    private void updateArrows() {

        if (this.currentIndex == 0) {
            this.leftArrow.setEnabled(false);
            this.rightArrow.setEnabled(true);
            this.leftArrow.setVisibility(View.INVISIBLE);
            this.rightArrow.setVisibility(View.VISIBLE);
        } else if (this.currentIndex == this.albums.size() - 1) {
            this.leftArrow.setEnabled(true);
            this.rightArrow.setEnabled(false);
            this.leftArrow.setVisibility(View.VISIBLE);
            this.rightArrow.setVisibility(View.INVISIBLE);
        } else {
            this.leftArrow.setEnabled(true);
            this.rightArrow.setEnabled(true);
            this.leftArrow.setVisibility(View.VISIBLE);
            this.rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static entry point to appendSizeSuffix, so other classes build image URLs with the same
     * suffix rules as the save button.
     */
    public static String buildImageUrl(ShowPhotosPagerActivity thiz, String s) {
        return thiz.appendSizeSuffix(s);
    }

    /**
     * Appends a size suffix, but only when compressImages is set. When UserSession.getScreenWidth(this) is 480
     * or less, "!m.png" is always used. Otherwise "!m.png" is used on mobile data without Wi-Fi,
     * "!l.png" on Wi-Fi, and the URL is left unchanged for any other network state. A URL without
     * "!" is extended, for example "p.jpg" becomes "p.jpg!m.png". A URL with "!" is extended only
     * if it contains "!Head.png", so "p.jpg!Head.png" becomes "p.jpg!Head.png!m.png".
     */
    private String appendSizeSuffix(String imageUrl) {
        if (UserSession.getScreenWidth(this) <= 480) {
            if (compressImages == true) {
                if (imageUrl.lastIndexOf("!") < 0) {
                    imageUrl = imageUrl + "!m" + ".png";
                } else {
                    // The test is "> 0" and not ">= 0", so a URL that starts with "!Head.png" is
                    // left unchanged.
                    if (imageUrl.lastIndexOf("!Head" + ".png") > 0) {
                        imageUrl = imageUrl + "!m" + ".png";
                    }
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no connectivity service, or with a screen wider than 480 and neither network
            // case matching, the URL is returned unchanged.
            if (connectivityManager != null) {
                NetworkInfo mWifi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mGPRS = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                // A missing NetworkInfo gives a null state. The mobile-data case needs both states
                // to be non-null, so on a device with no mobile network a connected Wi-Fi falls
                // through to the "!l.png" case.
                NetworkInfo.State wifiState = mWifi != null ? mWifi.getState() : null;
                NetworkInfo.State mobileState = mGPRS != null ? mGPRS.getState() : null;

                if (wifiState != null
                        && mobileState != null
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED == mobileState) {
                    // 条件1：wifi不可用，但是3g可用，显示M图
                    if (compressImages == true) {
                        if (imageUrl.lastIndexOf("!") < 0) {
                            imageUrl = imageUrl + "!m" + ".png";
                        } else {
                            if (imageUrl.lastIndexOf("!Head" + ".png") > 0) {
                                imageUrl = imageUrl + "!m" + ".png";
                            }
                        }
                    }
                } else if (wifiState != null
                        && NetworkInfo.State.CONNECTED == wifiState
                        && compressImages == true) {
                    // 条件2：wifi可用，显示一张L图
                    if (imageUrl.lastIndexOf("!") < 0) {
                        imageUrl = imageUrl + "!l" + ".png";
                    } else {
                        if (imageUrl.lastIndexOf("!Head" + ".png") > 0) {
                            imageUrl = imageUrl + "!l" + ".png";
                        }
                    }
                }
            }
        }
        return imageUrl;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the pager's current page is saved; after recreation onCreate reads it back as
        // initialIndex.
        outState.putInt("STATE_POSITION", this.viewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        // Pending image loads are cancelled before leaving, and the field is cleared so this runs
        // only once.
        if (bitmapLoader != null) {
            bitmapLoader.cancel();
            bitmapLoader = null;
        }
        // This gives the same result as the left title click, so both exits report the change to
        // the caller the same way.
        if (profileChanged) {
            Intent intent = new Intent(this,ModifyProfileActivity.class);
            intent.putExtra("currentposition", currentPosition);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_save:
            // The cache is looked up with the URL rebuilt under the current screen and network
            // state. If that state has changed since the image loaded, the key can differ, the
            // lookup returns null and the failure toast is shown.
            Bitmap bitmap = bitmapLoader.getCachedBitmap(appendSizeSuffix(albums.get(
                    currentIndex).getUrl()));
            if (bitmap == null) {
                ToastUtils.show(R.string.biao_save_fail);
            } else {
                // A non-null return counts as a successful save.
                String res = ImageFileSaver.saveToGallery(this, bitmap, "", "");
                if (res != null) {
                    ToastUtils.show(R.string.biao_save_ok);
                } else {
                    ToastUtils.show(R.string.biao_save_fail);
                }
            }
            break;
        case R.id.iv_arrow_left:
            // The guard keeps the cursor inside 0 to size - 1; the pager moves and the counter
            // changes here, and the arrows are not refreshed in this handler.
            if (currentIndex <= 0)
                return;
            currentIndex--;
            viewPager.setCurrentItem(currentIndex);
            centerTitle.setText(String.valueOf(currentIndex + 1) + "/"
                    + String.valueOf(albums.size()));
            break;
        case R.id.iv_arrow_right:
            if (currentIndex >= albums.size() - 1)
                return;
            currentIndex++;
            viewPager.setCurrentItem(currentIndex);
            if (currentIndex < albums.size()) {
                centerTitle.setText(String.valueOf(currentIndex + 1) + "/"
                        + String.valueOf(albums.size()));
            }
            break;
        case R.id.right_title:
            // The same owner test as in onCreate decides whether the current photo's pid is
            // reported or deleted; DeleteCallback receives this activity.
            if (!imageOid.equals(UserSession.getUid())) {
                UserApi.reportPhoto(requestCallback, albums.get(currentIndex).getPid());
            } else {
                UserApi.deletePhoto(new DeleteCallback(ShowPhotosPagerActivity.this),
                        imageOid, albums.get(currentIndex).getPid());
            }
            break;
        case R.id.left_title:
            // The caller gets RESULT_OK with currentPosition only when markProfileChanged was
            // called; otherwise it gets RESULT_CANCELED.
            if (profileChanged) {
                Intent intent = new Intent(this,ModifyProfileActivity.class);
                intent.putExtra("currentposition", currentPosition);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
            break;
        default:
            break;
        }
    }

    public static String getTag(ShowPhotosPagerActivity activity) {
        return activity.tag;
    }

    public static DisplayOptions getImageLoader(
            ShowPhotosPagerActivity activity) {
        return activity.imageLoader;
    }

    /**
     * There is no matching reset, so the flag holds for the rest of this activity's life.
     */
    public static void markProfileChanged(ShowPhotosPagerActivity activity) {
        activity.profileChanged = true;

    }

    /**
     * Only the field is written; the pager, counter and arrows are not updated, so callers must do
     * that, for example with refreshArrows.
     */
    public static void setCurrentIndex(ShowPhotosPagerActivity activity,
            int currentIndex) {
        activity.currentIndex = currentIndex;
    }

    public static int getCurrentIndex(ShowPhotosPagerActivity activity) {
        return activity.currentIndex;
    }

    public static RelativeLayout getBottomBar(ShowPhotosPagerActivity activity) {
        return activity.bottomBar;
    }

    public static View getTitleBar(ShowPhotosPagerActivity activity) {
        return activity.title;
    }

    public static TextView getCenterTitle(ShowPhotosPagerActivity activity) {
        return activity.centerTitle;
    }

    public static PhotoPagerAdapter getPagerAdapter(
            ShowPhotosPagerActivity activity) {
        return activity.pagerAdapter;
    }

    public static Dialog getDialog(ShowPhotosPagerActivity activity) {
        return activity.dialog;
    }

    /**
     * Returns the activity's own list object, not a copy, as a raw LinkedList.
     */
    public static LinkedList getAlbums(ShowPhotosPagerActivity activity) {
        return activity.albums;
    }

    /**
     * Only this setter writes currentPosition; its value goes back to the caller as the
     * "currentposition" extra.
     */
    public static void setCurrentPosition(ShowPhotosPagerActivity activity,
            int currentPosition) {
        activity.currentPosition = currentPosition;
    }
    
    public static int getCurrentPosition(ShowPhotosPagerActivity activity) {
        return activity.currentPosition;
    }
    
    /**
     * needsRefresh is not read anywhere else in this class; it is only stored and returned through
     * these two methods.
     */
    public static void setNeedsRefresh(ShowPhotosPagerActivity activity,
            boolean needsRefresh) {
        activity.needsRefresh = needsRefresh;
    }

    public static boolean isNeedsRefresh(ShowPhotosPagerActivity activity) {
        return activity.needsRefresh;
    }
}
