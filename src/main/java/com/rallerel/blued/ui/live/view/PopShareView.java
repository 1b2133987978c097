/*
 * Shows a full-screen share sheet over a live stream, lets the viewer pick a social channel, then
 * passes the anchor's name, avatar and uid to ShareTool and reports how the share ended. The
 * constructor inflates a portrait or landscape layout once and wires all seven buttons to onClick.
 * showMenu and dismissMenu hide and restore the fragment's bottom controls and chat while
 * animating a dimmed background and the sliding content panel. The popup window itself is removed
 * only 220 ms after dismissMenu. Channel buttons dismiss first, store the channel in shareName,
 * then call shareThirdParty, whose isSharing flag ignores repeat taps for a short window.
 */
package com.rallerel.blued.ui.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.share.Constants;
import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.ShareTool;

/**
 * 分享弹窗
 */
public class PopShareView implements View.OnClickListener {
    private ImageView weiboBtn; //新浪微博
    private ImageView weixinBtn; //微信
    private ImageView friendsBtn; //朋友圈
    private ImageView QQBtn; //QQ
    private ImageView facebookBtn; //facebook
    private ImageView witterBtn; //witter
    private LinearLayout cancelBtn; // 取消
    private View bgView;
    /**
     * Set true when a share starts and cleared 300 ms later on the UI handler, so a second channel
     * tap inside that window starts nothing.
     */
    private boolean isSharing;
    /**
     * 菜单的根布局
     */
    private View contentView;
    /**
     * Layout实例化器
     */
    private LayoutInflater mInflater;
    private MyPopupWindow mPopupWindow;

    private Context mContext;
    private LiveAnchorModel mLiveAnchorModel;
    private PlayingOnliveFragment mFragment;
    private boolean mIsLandLayout;

    /*
     * 主播头像的加载选项
     */
    LoadOptions mOptions;

    /**
     * 分享渠道, 分享结果上报时一并提交
     */
    private String shareName;


    public PopShareView(Context context, LiveAnchorModel liveAnchorModel, PlayingOnliveFragment fragment) {
        mContext = context;
        mLiveAnchorModel = liveAnchorModel;
        mFragment = fragment;
        // Read once here, so the layout choice and every later landscape branch keep this value
        // even if orientation changes while the view lives.
        mIsLandLayout = LiveFloatManager.getInstance().isLandLayout();
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the root's layout params are not applied; the popup sizes
        // it to MATCH_PARENT instead.
        View mRootView = mInflater.inflate(mIsLandLayout ? R.layout.pop_window_share_land : R.layout.pop_window_share, null);
        bgView = mRootView.findViewById(R.id.tv_bg);

        weiboBtn = (ImageView) mRootView.findViewById(R.id.weibo_btn);
        weixinBtn = (ImageView) mRootView.findViewById(R.id.weixin_btn);
        friendsBtn = (ImageView) mRootView.findViewById(R.id.friends_btn);
        QQBtn = (ImageView) mRootView.findViewById(R.id.qq_btn);
        facebookBtn = (ImageView) mRootView.findViewById(R.id.facebook_btn);
        witterBtn = (ImageView) mRootView.findViewById(R.id.witter_btn);
        cancelBtn = (LinearLayout) mRootView.findViewById(R.id.cancel_btn);

        weiboBtn.setOnClickListener(this);
        weixinBtn.setOnClickListener(this);
        friendsBtn.setOnClickListener(this);
        QQBtn.setOnClickListener(this);
        facebookBtn.setOnClickListener(this);
        witterBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        mOptions = new LoadOptions();
        mOptions.imageOnFail = R.drawable.user_bg_round;
        mOptions.defaultImageResId = R.drawable.user_bg_round;

        // Starts loading the avatar with no target view, using the same mOptions that
        // shareThirdParty later passes to getNetImageBitmap.
        AutoAttachRecyclingImageView.loadImageWithoutView(mLiveAnchorModel.avatar, mOptions, null);

        // Black background whose alpha is animated between 0 and 0.2, giving a 20% dim overlay;
        // tapping it closes the sheet.
        bgView.setBackgroundColor(Color.BLACK);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMenu();
            }
        });

        contentView = mRootView.findViewById(R.id.ll_content);
        // The panel starts hidden; its visibility is also the flag the delayed close in
        // dismissMenu checks.
        contentView.setVisibility(View.GONE);
        // 拦截内容区域的点击, 避免触发背景的关闭
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Full screen and focusable, so every touch lands either on the dim background or on the
        // panel.
        mPopupWindow = new MyPopupWindow(mRootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        // With a background set, the back key and outside touches go through dismiss(), which
        // MyPopupWindow routes to the animated dismissMenu.
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
    }

    /**
     * 显示菜单的控制
     */

    public void showMenu() {
        if (mFragment != null) {
            if (mIsLandLayout) {
                mFragment.setBottomViewVisible(View.INVISIBLE);
            } else {
                mFragment.setBottomLayoutVisible(View.INVISIBLE);
            }
            if (mFragment.liveMsgManager != null) {
                mFragment.liveMsgManager.setChatViewVisibility(View.INVISIBLE);
            }
        }

        bgView.clearAnimation();
        contentView.clearAnimation();

        // Closed through dismissNow rather than dismiss, which would start the exit animation and
        // queue a delayed close.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismissNow();
        }
        // contentView serves only as the anchor that supplies the window token; position comes
        // from the gravity.
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));

        // fillAfter keeps the background at 0.2 alpha once the 200 ms fade-in ends.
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
        // Set to GONE before the exit animation so the delayed runnable below knows a close was
        // requested.
        contentView.setVisibility(View.GONE);
        contentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out));
        // Waiting 220 ms lets push_bottom_out and most of the 300 ms fade play before the window
        // goes; if showMenu runs first, the panel is VISIBLE again and the window is kept.
        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentView.getVisibility() != View.VISIBLE) {
                    mPopupWindow.dismissNow();
                }
            }
        }, 220);
        if (mFragment != null) {
            if (mIsLandLayout) {
                mFragment.setBottomViewVisible(View.VISIBLE);
            } else {
                mFragment.setBottomLayoutVisible(View.VISIBLE);
            }
            // Chat is restored only outside simple mode, whereas showMenu hides it in both modes.
            if (mFragment.liveMsgManager != null && !mFragment.isSimpleModel) {
                mFragment.liveMsgManager.setChatViewVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every channel case closes the sheet before sharing; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismissMenu();
                break;
            case R.id.weibo_btn:
                dismissMenu();
                shareName = Constants.SinaWeiboNAME;
                shareThirdParty();
                break;
            case R.id.weixin_btn:
                dismissMenu();
                shareName = Constants.WechatNAME;
                shareThirdParty();
                break;
            case R.id.friends_btn:
                dismissMenu();
                shareName = Constants.WechatMomentsNAME;
                shareThirdParty();
                break;
            case R.id.qq_btn:
                dismissMenu();
                shareName = Constants.QQNAME;
                shareThirdParty();
                break;
            case R.id.facebook_btn:
                dismissMenu();
                shareName = Constants.FacebookNAME;
                shareThirdParty();
                break;
            case R.id.witter_btn:
                dismissMenu();
                shareName = Constants.TwitterNAME;
                shareThirdParty();
                break;
        }
    }

    private void shareThirdParty() {
        // Repeat calls while isSharing is true are dropped entirely, including the reset timer.
        if (!isSharing) {
            if (mLiveAnchorModel != null) {
                // The flag is raised only when there is an anchor model, but the reset below is
                // posted either way.
                isSharing = true;
                if (mFragment != null) {
                    if (mIsLandLayout) {
                        // In landscape the hosting activity is finished before sharing;
                        // onShareResume later asks LiveFloatManager to show the playing fragment
                        // again.
                        mFragment.getActivity().finish();
                    }
                }
                Bitmap bitmap = ImageUtils.getNetImageBitmap(mLiveAnchorModel.avatar, mOptions);
                // Captured as a final local so the callbacks report the channel chosen for this
                // share even if shareName is overwritten by a later tap.
                final String channel = shareName;
                ShareTool.getInstance().shareForLive(mContext, mLiveAnchorModel.name, "",
                        mLiveAnchorModel.avatar, bitmap, mLiveAnchorModel.uid,
                        shareName, new ShareTool.ShareBackLister() {
                            // Result codes sent to postLiveShare are 0 for complete, 1 for error
                            // and 2 for cancel, each tagged as a viewer live_share with the
                            // captured channel.
                            @Override
                            public void onShareBackComplete(String shareCannal) {
                                // 分享完成
                                CommonHttpUtils.postLiveShare("live_share", "viewer", 0, channel);
                            }

                            @Override
                            public void onShareBackError(String shareCannal) {
                                // 分享出错
                                CommonHttpUtils.postLiveShare("live_share", "viewer", 1, channel);
                            }

                            @Override
                            public void onShareBackCancel(String shareCannal) {
                                // 分享取消
                                CommonHttpUtils.postLiveShare("live_share", "viewer", 2, channel);
                            }

                            // Only the landscape path needs this, because only that path finished
                            // the activity.
                            @Override
                            public void onShareResume(String shareCannal) {
                                // 重新启动
                                if (mIsLandLayout) {
                                    LiveFloatManager.getInstance().showPlayingOnliveFragment();
                                }
                            }
                        });
            }
            // Clears the guard 300 ms after the tap, so e.g. two taps 100 ms apart share once,
            // while taps 400 ms apart share twice.
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSharing = false;
                }
            }, 300);
        }
    }

    /**
     * Inner class so that dismiss() can reach the outer dismissMenu and its animations.
     */
    class MyPopupWindow extends PopupWindow {

        public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            // If the animated close throws, the window is still removed immediately.
            try {
                dismissMenu();
            } catch (Exception e) {
                dismissNow();
            }
        }

        /**
         * Closes without animation; showMenu and the delayed runnable use it so they never
         * re-enter dismissMenu.
         */
        public void dismissNow() {
            super.dismiss();
        }

    }
}
