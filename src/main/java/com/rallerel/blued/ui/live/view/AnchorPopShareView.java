/*
 * Bottom share menu for an anchor's live page, shown in a full-screen popup over a dimmed black
 * background. initView builds the popup once and routes all seven buttons to onClick. showMenu
 * slides the content in and fades the background to 0.2 alpha; dismissMenu reverses this and
 * closes the window 220 ms later if the content is still hidden. The third-party buttons close the
 * menu and hand off to ShareTool, guarded by a 300 ms isSharing window. The feed button saves a
 * crop of the screenshot view to a temp file and opens the feed post screen. MyPopupWindow sends
 * every ordinary dismiss through the animated path and keeps dismissNow for an instant close.
 */
package com.rallerel.blued.ui.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.share.Constants;
import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.fragment.NewsFeedPostFragment;
import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.ShareTool;

public class AnchorPopShareView implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView feedBtn;
    private ImageView weiboBtn;
    private ImageView weixinBtn;
    private ImageView friendsBtn;
    private ImageView QQBtn;
    private ImageView facebookBtn;
    private ImageView witterBtn;
    /**
     * Its dismiss is overridden to animate, so code that must close at once calls dismissNow.
     */
    private MyPopupWindow mPopupWindow;
    /**
     * Source of the screenshot through its drawing cache, cropped to the full portrait width and
     * the top 189 dp.
     */
    private View mScreenshotView;
    private View bgView;
    private View contentView;
    private String shareName;
    /**
     * Stays true for 300 ms after a share starts, so repeated taps within that time are ignored.
     */
    private boolean isSharing;
    private long mSessionId; // 直播id

    public AnchorPopShareView(Context context, View mScreenshotView, long mSessionId) {
        this.mContext = context;
        this.mScreenshotView = mScreenshotView;
        this.mSessionId = mSessionId;
        initView();
    }

    /**
     * Runs once from the constructor; every later showMenu and dismissMenu reuses these views and
     * this popup.
     */
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        View mRootView = mInflater.inflate(R.layout.pop_window_anchor_share, null);
        bgView = mRootView.findViewById(R.id.tv_bg);
        feedBtn = (ImageView) mRootView.findViewById(R.id.feed_btn);
        weiboBtn = (ImageView) mRootView.findViewById(R.id.weibo_btn);
        weixinBtn = (ImageView) mRootView.findViewById(R.id.weixin_btn);
        friendsBtn = (ImageView) mRootView.findViewById(R.id.friends_btn);
        QQBtn = (ImageView) mRootView.findViewById(R.id.qq_btn);
        facebookBtn = (ImageView) mRootView.findViewById(R.id.facebook_btn);
        witterBtn = (ImageView) mRootView.findViewById(R.id.witter_btn);
        feedBtn.setOnClickListener(this);
        weiboBtn.setOnClickListener(this);
        weixinBtn.setOnClickListener(this);
        friendsBtn.setOnClickListener(this);
        QQBtn.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        witterBtn.setOnClickListener(this);
        // The background stays black, and its dimness comes only from the alpha animations, which
        // run between 0 and 0.2.
        bgView.setBackgroundColor(Color.BLACK);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dimmed area outside the content closes the menu with animation.
                dismissMenu();
            }
        });
        contentView = mRootView.findViewById(R.id.ll_content);
        // Hidden until showMenu; the delayed check in dismissMenu reads this visibility to decide
        // whether to close the window.
        contentView.setVisibility(View.GONE);
        // 拦截内容区域点击，避免触发背景的关闭
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Both sides match the parent, so the background covers the whole screen and
        // receives taps outside the content.
        mPopupWindow = new MyPopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A transparent drawable keeps the window see-through while giving it the background that
        // outside-touch and back-key dismissal rely on; both go through the overridden dismiss.
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
    }

    public void showMenu() {
        // Stops any running fade or slide from an earlier dismiss so the new animations start from
        // their first frame.
        bgView.clearAnimation();
        contentView.clearAnimation();
        // dismissNow is used instead of dismiss, which would only start the close animation and
        // leave the window up.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismissNow();
        }
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
        // Fades the black background from fully transparent to 0.2; fillAfter keeps that dim level
        // after the 200 ms animation ends.
        AlphaAnimation anim = new AlphaAnimation(0f, 0.2f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        bgView.startAnimation(anim);
    }

    public void dismissMenu() {
        AlphaAnimation anim = new AlphaAnimation(0.2f, 0f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        bgView.startAnimation(anim);
        // Visibility is set to GONE before the slide-out starts, so a showMenu within the next 220
        // ms makes the content visible again and keeps the delayed close from firing.
        contentView.setVisibility(View.GONE);
        contentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out));
        // After 220 ms the window really closes, but only if no showMenu has made the content
        // visible again in the meantime.
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentView.getVisibility() != View.VISIBLE) {
                    mPopupWindow.dismissNow();
                }
            }
        }, 220);
    }

    @Override
    public void onClick(View v) {
        // Only Weibo gets a screenshot bitmap; the other third-party targets share with null, and
        // each closes the menu first.
        switch (v.getId()) {
            case R.id.weibo_btn:
                dismissMenu();
                shareName = Constants.SinaWeiboNAME;
                Bitmap bitmap = getScreenshotBitmap();
                shareThirdParty(bitmap);
                break;
            case R.id.weixin_btn:
                dismissMenu();
                shareName = Constants.WechatNAME;
                shareThirdParty(null);
                break;
            case R.id.friends_btn:
                dismissMenu();
                shareName = Constants.WechatMomentsNAME;
                shareThirdParty(null);
                break;
            case R.id.qq_btn:
                dismissMenu();
                shareName = Constants.QQNAME;
                shareThirdParty(null);
                break;
            case R.id.facebook_btn:
                dismissMenu();
                shareName = Constants.FacebookNAME;
                shareThirdParty(null);
                break;
            case R.id.witter_btn:
                dismissMenu();
                shareName = Constants.TwitterNAME;
                shareThirdParty(null);
                break;
            case R.id.feed_btn:
                // Disabling the cache first discards any old cache, so getScreenshotBitmap below
                // rebuilds it from the current frame.
                mScreenshotView.setDrawingCacheEnabled(false);
                String mImagePath = RecyclingUtils.getTempFileCachePath("photo");
                // The crop is written at quality 100 to a temp path under the "photo" cache.
                ImageUtils.compressBmpToFile(getScreenshotBitmap(), mImagePath, 100);
                ChildImageInfo imageInfo = new ChildImageInfo();
                imageInfo.mImagePath = mImagePath;
                // The saved image is registered with SelectPhotoManager before the post screen
                // opens, so that screen can find it.
                SelectPhotoManager.getInstance().add(imageInfo);
                NewsFeedPostFragment.launch(mContext, 1);
                // 主播分享他的直播页面统计
                CommonHttpUtils.postLiveLogViaService("live_record_share");
                break;
        }
    }

    /**
     * 获取直播页面的截图图片
     *
     * @return 直播页面的截图图片
     */
    private Bitmap getScreenshotBitmap() {
        mScreenshotView.setDrawingCacheEnabled(true);
        mScreenshotView.buildDrawingCache();
        Bitmap bitmap = mScreenshotView.getDrawingCache();
        // Crops from the top-left corner to the portrait screen width and 189 dp of height, for
        // example 567 px at density 3. The source cache must be at least that large or
        // createBitmap throws.
        return Bitmap.createBitmap(bitmap, 0, 0, AppInfo.screenWidthForPortrait, DensityUtils.dip2px(mContext, 189), null, false);
    }

    private void shareThirdParty(Bitmap bitmap) {
        // Taps while isSharing is true are ignored; the flag clears 300 ms after the share call.
        if (!isSharing) {
            isSharing = true;
            ShareTool.getInstance().shareLivePerformance(shareName, bitmap, mSessionId, mContext);
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSharing = false;
                }
            }, 300);
        }
    }

    /**
     * The popup's normal dismiss, whether from outside touches, the back key or other callers,
     * runs the animated dismissMenu; if that throws, the window is closed at once instead.
     */
    class MyPopupWindow extends PopupWindow {
        public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            try {
                dismissMenu();
            } catch (Exception e) {
                dismissNow();
            }

        }

        /**
         * Closes the window immediately through PopupWindow's own dismiss, with no animation.
         */
        public void dismissNow() {
            super.dismiss();
        }

    }
}
