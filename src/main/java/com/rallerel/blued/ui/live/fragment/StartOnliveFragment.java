/*
 * Runs the screen shown before going live, where the host sets a title, video orientation, one
 * share channel, whether the live shows in the nearby list, and contacts to invite. The start
 * button asks for camera and audio permission, then asks ChatManager to create a normal or a game
 * live room. On success it either launches the chosen share first and starts recording when the
 * screen resumes, or goes straight to the recording screen. It then sends invites and finishes the
 * activity. A failure hides the progress layout and shows an error panel, whose button or the back
 * key closes it.
 */
package com.rallerel.blued.ui.live.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.chat.ChatManager;
import com.bramevo.android.chat.data.LiveChatInitData;
import com.bramevo.android.chat.data.LiveCreateFailedReason;
import com.bramevo.android.chat.listener.LiveChatCreateListener;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.share.Constants;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout;
import com.bramevo.android.similarity.utils.KeyboardTool;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.model.InstantLogBody;
import com.rallerel.blued.ui.live.liveForMsg.LiveMsgTools;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.share_custom.Model.ShareEntity;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonAnimationUtils;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.ShareTool;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import java.util.List;
import java.util.Map;

/**
 * StartOnliveFragment()---直播创建界面
 *
 * ---
 * 1、直播的创建（直播的标题等属性、直播的分享等）
 * 2、视频方向（横屏、竖屏）
 * 3、直播通知好友
 *
 */
public class StartOnliveFragment extends KeyBoardFragment implements View.OnClickListener {
    //视频方向
    private int screenOrientation = 0;
    /**
     * Read from the "official" argument: 1 shows the orientation switch and 0 hides it. Any other
     * value leaves the layout's own visibility, and debug builds show the switch regardless.
     */
    private int officialType;
    /**
     * Set with liveServerId by onLiveChatCreated from the create callback, then passed to the
     * recording screen and to notifyContacts; both stay 0 until a room is created.
     */
    private long liveId;
    private short liveServerId;
    private String liveTitle;
    /**
     * Null until creation succeeds; goToRecording treats null, or an empty streamUrl, as a failure
     * and shows the unknown-reason error.
     */
    private LiveChatInitData chatInitData;
    /**
     * Either "" or the name of the one selected share button; a non-empty value makes
     * onLiveChatCreated run the share flow before recording starts.
     */
    private String shareChannel;
    /**
     * Taken from the arguments in onCreate, then replaced by the server's description on success;
     * shareLive uses it only for game lives, falling back to a string resource when empty.
     */
    private String liveDescription;
    /**
     * True from shareLive until goToRecording opens the recording screen; onResume checks it so
     * that only a return from the share flow starts recording, not the first resume.
     */
    private boolean pendingRecording;

    /**
     * Each share branch of onClick either sets its own flag and clears the other five, or clears
     * only its own, so at most one of these six flags is true and it matches shareChannel.
     */
    private boolean weiboSelected;
    private boolean weixinSelected;
    private boolean friendsSelected;
    private boolean qqSelected;
    private boolean facebookSelected;
    private boolean twitterSelected;
    /**
     * Filled from the contact picker's result with chosenUids; chosenUids is passed back to the
     * picker when it opens again, and invites go out only when both arrays are non-empty.
     */
    private String[] chosenUids;
    private String[] chosenTypes;

    private Context context;
    private View rootView;

    /**
     * Overlay shown while onKeyboardStateChanged reports state -3; touching it closes the
     * keyboard.
     */
    private View keyboardView;
    private KeyboardListenLinearLayout keyboardLayout;
    private View mainLayout;
    /**
     * Visible from createLiveChat until goToRecording or showCreateError hides it; while visible,
     * onBackPressed consumes the back key.
     */
    private View liveCreateLayout;
    private View errorLayout;
    private ImageView closeButton;//关闭按钮
    private EditText inputEdit;
    private TextView showNearbyText;
    private LinearLayout bottomLayout;
    private Button startLiveButton;

    private ImageView weiboButton;
    private ImageView weixinButton;
    private ImageView friendsButton;
    private ImageView qqButton;
    private ImageView facebookButton;
    private ImageView twitterButton;
    private LinearLayout inAppShareLayout;
    private ImageView inAppShareButton;
    private Button callFriendNumButton;
    private Button errorButton;
    private TextView errorText;

    private int liveType;
    /**
     * Created only for game lives (liveType 1) in initView and cancelled in onDestroy.
     */
    private CountDownTimer countdownTimer;
    private TextView encodingView;
    private ImageView gameDetailsIcon;
    private Button bitrateButton;
    private TextView bitrateView;
    private TextView gameDetailsText;
    private Button encodingButton;

    private LinearLayout nearbyLayout;
    private ImageView nearbyButton;
    /**
     * Loaded from preferences in initData, flipped by the nearby row, and sent to the create call
     * as 1 or 0.
     */
    private boolean nearbyEnabled;
    /**
     * Built in initView and reused by shareLive when it loads the avatar bitmap, so shareLive
     * depends on initView having run.
     */
    LoadOptions avatarOptions;
    /**
     * Seconds used when the "live_countdown" argument is missing or 0.
     */
    private int defaultCountdown = 15;
    private int countdownSeconds;

    /**
     * Static, so a dialog choice outlives this fragment and is shared by every instance in the
     * process; it holds 0 until a choice is made, and the dialogs store a code per list entry, not
     * the number shown to the user.
     */
    public static int bitrate = 0; //码率
    public static int resolution = 0; //宽高

    // official 为 1 时显示屏幕方向切换
    public static void show(Context mContext, int officialType) {
        // Only "official" is put, so onCreate reads live type, countdown and orientation as 0: a
        // normal live, portrait, with no countdown.
        Bundle args = new Bundle();
        args.putInt("official", officialType);
        TerminalActivity.prepareArgs(args);
        TerminalActivity.showFragment(mContext, StartOnliveFragment.class, args);
    }

    /** Going live from a list: the orientation switch stays hidden (not an official host). */
    public static void show(Context context) {
        // Passes officialType 0, so the orientation switch stays hidden except in debug builds.
        show(context, 0);
    }

    // 游戏直播
    public static void showGameLive(Context context, int liveType, int currentOrientation, String description, int countdown) {
        // "official" is not put, so officialType reads 0 and the orientation switch is hidden
        // outside debug builds. The countdown value reaches initView through countdownSeconds.
        Bundle args = new Bundle();
        args.putInt("live_type", liveType);
        args.putInt("live_screen_orientation", currentOrientation);
        args.putInt("live_countdown", countdown);
        TerminalActivity.prepareArgs(args);
        TerminalActivity.showFragment(context, StartOnliveFragment.class, args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; each getInt falls back to 0, and with no
        // arguments every field keeps its initializer.
        Bundle arguments = getArguments();
        if (arguments != null) {
            officialType = arguments.getInt("official", 0);
            liveType = arguments.getInt("live_type", 0);
            countdownSeconds = arguments.getInt("live_countdown", 0);
            screenOrientation = arguments.getInt("live_screen_orientation", 0);
            liveDescription = arguments.getString("live_description");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建直播View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the window resize rather than pan when the keyboard opens, and keeps the keyboard
        // hidden on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        context = getActivity();
        // The view is kept across calls, so inflation, initData, initView and the keyboard
        // listener run once per fragment instance, which means one log event and one countdown.
        // initKeyboardListener must follow initView, because keyboardLayout is assigned there.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_start_live, container, false);
            //变量赋值
            initData();
            //初始化View组件
            initView();
            //监听键盘弹出或者收起
            initKeyboardListener(keyboardLayout);
        } else {
            // A reused view may still hang on its old parent; since a view can have only one
            // parent, it is detached here before being returned to the new container.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化
     */
    private void initData() {
        //统计打点
        logPrepareEvent();
        //附近可见
        nearbyEnabled = BluedPreferences.isLiveNearbyVisible();
    }

    /**
     * 统计打点上报
     *
     * 打点需要上报的信息：
     * .service  直播相关,值为live_prepare
     * .event    20001 用户进入准备开播页面
     */
    public void logPrepareEvent() {
        // Called once per inflation from initData.
        InstantLogBody body = new InstantLogBody();
        body.service = "live_prepare";
        body.event = 20001;
        InstantLog.log(body);
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        // Looks up every view and wires its listener, restores the saved share channel, preloads
        // the avatar and, for game lives, starts the countdown; it runs after initData, because
        // the nearby marker reads nearbyEnabled.
        keyboardLayout = (KeyboardListenLinearLayout) rootView.findViewById(R.id.keyboardListenLinearLayout);
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        inputEdit = (EditText) rootView.findViewById(R.id.edit_view);
        showNearbyText = (TextView) rootView.findViewById(R.id.tv_show_in_nearby);
        // A host who is half or fully invisible gets the alternate nearby label; otherwise the
        // default one is used.
        if (UserInfo.getInstance().getLoginUserInfo().is_invisible_half == 1 || UserInfo.getInstance().getLoginUserInfo().is_invisible_all == 1) {
            showNearbyText.setText(R.string.live_show_up_with_hidden);
        } else {
            showNearbyText.setText(R.string.live_show_up);
        }
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
        startLiveButton = (Button) rootView.findViewById(R.id.start_live_btn);

        liveCreateLayout = rootView.findViewById(R.id.live_create_layout);
        errorLayout = rootView.findViewById(R.id.live_create_or_enter_errer_layout);
        errorButton = (Button) errorLayout.findViewById(R.id.error_btn);
        errorText = (TextView) errorLayout.findViewById(R.id.error_view);
        keyboardView = rootView.findViewById(R.id.keyboard_view);
        mainLayout = rootView.findViewById(R.id.ll_main);

        weiboButton = (ImageView) rootView.findViewById(R.id.weibo_btn);
        weixinButton = (ImageView) rootView.findViewById(R.id.weixin_btn);
        friendsButton = (ImageView) rootView.findViewById(R.id.friends_btn);
        qqButton = (ImageView) rootView.findViewById(R.id.qq_btn);
        facebookButton = (ImageView) rootView.findViewById(R.id.facebook_btn);
        twitterButton = (ImageView) rootView.findViewById(R.id.witter_btn);
        inAppShareLayout = (LinearLayout) rootView.findViewById(R.id.blued_layout);
        inAppShareButton = (ImageView) rootView.findViewById(R.id.blued_btn);
        callFriendNumButton = (Button) rootView.findViewById(R.id.call_friend_num);
        bitrateButton = (Button)rootView.findViewById(R.id.bitrate_btn); //码率
        encodingButton = (Button)rootView.findViewById(R.id.encoding_btn); //宽高
        bitrateView = (TextView)rootView.findViewById(R.id.bitrate_view);
        encodingView = (TextView)rootView.findViewById(R.id.encoding_view);
        nearbyButton = (ImageView)rootView.findViewById(R.id.live_nearby_btn);
        nearbyLayout = (LinearLayout)rootView.findViewById(R.id.live_nearby_layout);

        //游戏直播详细介绍（游戏详情）
        gameDetailsText = (TextView)rootView.findViewById(R.id.live_game_details);
        gameDetailsIcon = (ImageView)rootView.findViewById(R.id.live_game_details_icon);
        // The label is wrapped in an underline tag and rendered through Html.fromHtml so it reads
        // as a link.
        gameDetailsText.setText(Html.fromHtml("<u>"+this.getString(R.string.live_game_details)+"</u>"));
        // The marker icon shows until the details link is tapped once, which stores 1 in
        // preferences and hides it for later visits.
        if (BluedPreferences.getGameLiveDetailsClicked() == 0) {
            gameDetailsIcon.setVisibility(View.VISIBLE);
        }
        if (nearbyEnabled) {
            nearbyButton.setVisibility(View.VISIBLE);
        } else {
            nearbyButton.setVisibility(View.GONE);
        }
        Log.i("ddrb", "mOfficial:" + officialType);

        //根据 official 显示或隐藏屏幕方向切换
        if (officialType == 0) {
            rootView.findViewById(R.id.lay_live_ori_switch).setVisibility(View.GONE);
        } else if (officialType == 1) {
            rootView.findViewById(R.id.lay_live_ori_switch).setVisibility(View.VISIBLE);
        }
        //显示屏幕方向切换
        if (AppInfo.isDebug()) {
            rootView.findViewById(R.id.lay_live_ori_switch).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.lay_portrait).setOnClickListener(this);
        rootView.findViewById(R.id.lay_landscape).setOnClickListener(this);
        // Portrait starts selected, matching the field's initial 0; tapping a side sets
        // screenOrientation to 0 or 1.
        rootView.findViewById(R.id.portrait).setSelected(true);
        rootView.findViewById(R.id.landscape).setSelected(false);
        //初始化 点击事件
        closeButton.setOnClickListener(this);
        startLiveButton.setOnClickListener(this);
        errorButton.setOnClickListener(this);
        inAppShareLayout.setOnClickListener(this);
        inAppShareButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        bitrateButton.setOnClickListener(this);
        encodingButton.setOnClickListener(this);
        nearbyLayout.setOnClickListener(this);
        gameDetailsText.setOnClickListener(this);
        // The watcher detaches and reattaches itself around its own edits; see its comment for the
        // length rule.
        inputEdit.addTextChangedListener(textWatcher);
        // First-run default: with no saved channel, the friends-button channel is stored, so a
        // fresh install starts with sharing on. A cleared choice is saved as the text "null",
        // which is not empty and so is not reset here.
        if (TextUtils.isEmpty(BluedPreferences.getLiveShareChannel())) {
            BluedPreferences.setLiveShareChannel(Constants.WechatMomentsNAME);
        }
        // Restores the saved choice by lighting one button and setting its flag and shareChannel;
        // a saved value that matches none of the six names leaves shareChannel "" and no button
        // selected.
        String targetType = BluedPreferences.getLiveShareChannel();
        if (targetType.equals(Constants.SinaWeiboNAME)) {
            weiboButton.setImageResource(R.drawable.share_weibo_selected);
            shareChannel = Constants.SinaWeiboNAME;
            weiboSelected = true;
        } else if (targetType.equals(Constants.WechatNAME)) {
            weixinButton.setImageResource(R.drawable.share_weixin_selected);
            shareChannel = Constants.WechatNAME;
            weixinSelected = true;
        } else if (targetType.equals(Constants.WechatMomentsNAME)) {
            friendsButton.setImageResource(R.drawable.share_friends_selected);
            shareChannel = Constants.WechatMomentsNAME;
            friendsSelected = true;
        } else if (targetType.equals(Constants.QQNAME)) {
            qqButton.setImageResource(R.drawable.share_qq_selected);
            shareChannel = Constants.QQNAME;
            qqSelected = true;
        } else if (targetType.equals(Constants.FacebookNAME)) {
            facebookButton.setImageResource(R.drawable.share_facebook_selected);
            shareChannel = Constants.FacebookNAME;
            facebookSelected = true;
        } else if (targetType.equals(Constants.TwitterNAME)) {
            twitterButton.setImageResource(R.drawable.share_witter_selected);
            shareChannel = Constants.TwitterNAME;
            twitterSelected = true;
        } else {
            shareChannel = "";
        }
        // Starts loading the avatar without a view, using the same options shareLive later passes
        // to ImageUtils.loadBitmap; the round placeholder is used both by default and on failure.
        avatarOptions = new LoadOptions();
        avatarOptions.defaultImageResId = R.drawable.user_bg_round;
        avatarOptions.imageOnFail = R.drawable.user_bg_round;
        AutoAttachRecyclingImageView.loadImageWithoutView(UserInfo.getInstance().getLoginUserInfo().getAvatar(), avatarOptions, null);

        // 游戏直播：倒计时结束后才可开播
        if (liveType == 1) {
            // In game live mode the title cannot be edited, so createLiveChat sends whatever text
            // the field already holds.
            inputEdit.setHint("");
            inputEdit.setEnabled(false);
            startLiveButton.setEnabled(false);
            startLiveButton.setBackgroundResource(R.drawable.shape_start_live_btn_enabled);
            // For example, an argument of 0 gives 15, so the timer runs 15 × 1000 = 15000 ms; an
            // argument of 8 gives 8000 ms.
            int countdown = countdownSeconds != 0 ? countdownSeconds : defaultCountdown;
            Log.v("drb", "countdown = " + countdown);
            // Ticks every 500 ms so the shown second changes close to each whole-second boundary;
            // the button stays disabled with the disabled background until onFinish.
            countdownTimer = new CountDownTimer(countdown * 1000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up: with 14500 ms left, 14500 / 1000 = 14, plus 1 shows "15s"; with
                    // 900 ms left, 0 + 1 shows "1s".
                    String second = "" + (millisUntilFinished / 1000 + 1);
                    startLiveButton.setText(second + "s");
                }

                @Override
                public void onFinish() {
                    // Enables the button, restores its normal selector and label, and from then on
                    // a tap goes through the same permission path as a normal live.
                    startLiveButton.setEnabled(true);
                    startLiveButton.setBackgroundResource(R.drawable.start_live_button_selector);
                    startLiveButton.setText(R.string.liveVideo_createLive_label_startToLiveButton);
                }
            }.start();
        }
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only states -3 and -2 are handled; any other value leaves the overlay as it is.
        switch (state) {
            case -3:
                // Each -3 sets a fresh touch listener, replacing the previous one.
                keyboardView.setVisibility(View.VISIBLE);
                keyboardView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent arg1) {
                        KeyboardTool.closeKeyboard(getActivity());
                        // Returning true consumes the touch, so the tap that closes the keyboard
                        // does not reach the views underneath.
                        return true;

                    }
                });
                break;
            case -2:
                keyboardView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Hands the layout to the base class; keyboardLayout must already be assigned, so this runs
     * after initView.
     */
    public void initKeyboardListener(KeyboardListenLinearLayout keyboardLayout) {
        super.listenKeyboard(keyboardLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        //分享返回界面后，开始直播
        if (pendingRecording && !TextUtils.isEmpty(shareChannel)) {
            goToRecording();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not touch the button after the fragment is
        // destroyed; for non-game lives the timer stays null.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true (handled) while the create layout is visible, blocking back during
        // creation. Otherwise a visible error panel is closed through its button and back is still
        // consumed. With neither panel visible it returns false, so the default back handling
        // runs.
        if (liveCreateLayout.getVisibility() != View.VISIBLE) {
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorButton.performClick();
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // All clicks from initView arrive here, sorted by view id.
        switch (view.getId()) {
            case R.id.close_btn://关闭按钮
                getActivity().finish();
                break;
            case R.id.lay_portrait:
                rootView.findViewById(R.id.portrait).setSelected(true);
                rootView.findViewById(R.id.landscape).setSelected(false);
                screenOrientation = 0;
                break;
            case R.id.lay_landscape:
                rootView.findViewById(R.id.portrait).setSelected(false);
                rootView.findViewById(R.id.landscape).setSelected(true);
                screenOrientation = 1;
                break;
            case R.id.blued_layout:
                // The request code 10111 matches the branch in onActivityResult; the current
                // chosenUids is passed along to the picker.
                ShareWithContactFragment.showForResult(this, 10111, 8, context.getResources().getString(R.string.liveVideo_selectFriends_label_description), chosenUids);
                break;
            case R.id.blued_btn:
                InstantLog.logEvent("live_start_share_feed");
                ShareWithContactFragment.showForResult(this, 10111, 8, context.getResources().getString(R.string.liveVideo_selectFriends_label_description), chosenUids);
                break;
            case R.id.weixin_btn:
                // Tapping the selected channel clears it and stores "null", so the next open keeps
                // sharing off instead of reseeding the default. Tapping an unselected one lights
                // only it, clears the other five flags and saves its name. The other five channel
                // branches follow the same pattern.
                if (weixinSelected) {
                    weixinButton.setImageResource(R.drawable.share_weixin_default);
                    weixinSelected = false;
                    shareChannel = "";
                    BluedPreferences.setLiveShareChannel("null");
                } else {
                    weiboButton.setImageResource(R.drawable.share_weibo_default);
                    weixinButton.setImageResource(R.drawable.share_weixin_selected);
                    friendsButton.setImageResource(R.drawable.share_friends_default);
                    qqButton.setImageResource(R.drawable.share_qq_default);
                    facebookButton.setImageResource(R.drawable.share_facebook_default);
                    twitterButton.setImageResource(R.drawable.share_witter_default);
                    weiboSelected = false;
                    weixinSelected = true;
                    friendsSelected = false;
                    qqSelected = false;
                    facebookSelected = false;
                    twitterSelected = false;
                    shareChannel = Constants.WechatNAME;
                    BluedPreferences.setLiveShareChannel(shareChannel);
                }
                break;
            case R.id.friends_btn:
                if (friendsSelected) {
                    friendsButton.setImageResource(R.drawable.share_friends_default);
                    friendsSelected = false;
                    shareChannel = "";
                    BluedPreferences.setLiveShareChannel("null");
                } else {
                    weiboButton.setImageResource(R.drawable.share_weibo_default);
                    weixinButton.setImageResource(R.drawable.share_weixin_default);
                    friendsButton.setImageResource(R.drawable.share_friends_selected);
                    qqButton.setImageResource(R.drawable.share_qq_default);
                    facebookButton.setImageResource(R.drawable.share_facebook_default);
                    twitterButton.setImageResource(R.drawable.share_witter_default);
                    weiboSelected = false;
                    weixinSelected = false;
                    friendsSelected = true;
                    qqSelected = false;
                    facebookSelected = false;
                    twitterSelected = false;
                    shareChannel = Constants.WechatMomentsNAME;
                    BluedPreferences.setLiveShareChannel(shareChannel);
                }
                break;
            case R.id.qq_btn:
                if (qqSelected) {
                    qqButton.setImageResource(R.drawable.share_qq_default);
                    qqSelected = false;
                    shareChannel = "";
                    BluedPreferences.setLiveShareChannel("null");
                } else {
                    weiboButton.setImageResource(R.drawable.share_weibo_default);
                    weixinButton.setImageResource(R.drawable.share_weixin_default);
                    friendsButton.setImageResource(R.drawable.share_friends_default);
                    qqButton.setImageResource(R.drawable.share_qq_selected);
                    facebookButton.setImageResource(R.drawable.share_facebook_default);
                    twitterButton.setImageResource(R.drawable.share_witter_default);
                    weiboSelected = false;
                    weixinSelected = false;
                    friendsSelected = false;
                    qqSelected = true;
                    facebookSelected = false;
                    twitterSelected = false;
                    shareChannel = Constants.QQNAME;
                    BluedPreferences.setLiveShareChannel(shareChannel);
                }
                break;
            case R.id.weibo_btn:
                if (weiboSelected) {
                    weiboButton.setImageResource(R.drawable.share_weibo_default);
                    weiboSelected = false;
                    shareChannel = "";
                    BluedPreferences.setLiveShareChannel("null");
                } else {
                    weiboButton.setImageResource(R.drawable.share_weibo_selected);
                    weixinButton.setImageResource(R.drawable.share_weixin_default);
                    friendsButton.setImageResource(R.drawable.share_friends_default);
                    qqButton.setImageResource(R.drawable.share_qq_default);
                    facebookButton.setImageResource(R.drawable.share_facebook_default);
                    twitterButton.setImageResource(R.drawable.share_witter_default);
                    weiboSelected = true;
                    weixinSelected = false;
                    friendsSelected = false;
                    qqSelected = false;
                    facebookSelected = false;
                    twitterSelected = false;
                    shareChannel = Constants.SinaWeiboNAME;
                    BluedPreferences.setLiveShareChannel(shareChannel);
                }
                break;
            case R.id.facebook_btn:
                if (facebookSelected) {
                    facebookButton.setImageResource(R.drawable.share_facebook_default);
                    facebookSelected = false;
                    shareChannel = "";
                    BluedPreferences.setLiveShareChannel("null");
                } else {
                    weiboButton.setImageResource(R.drawable.share_weibo_default);
                    weixinButton.setImageResource(R.drawable.share_weixin_default);
                    friendsButton.setImageResource(R.drawable.share_friends_default);
                    qqButton.setImageResource(R.drawable.share_qq_default);
                    facebookButton.setImageResource(R.drawable.share_facebook_selected);
                    twitterButton.setImageResource(R.drawable.share_witter_default);
                    weiboSelected = false;
                    weixinSelected = false;
                    friendsSelected = false;
                    qqSelected = false;
                    facebookSelected = true;
                    twitterSelected = false;
                    shareChannel = Constants.FacebookNAME;
                    BluedPreferences.setLiveShareChannel(shareChannel);
                }
                break;
            case R.id.witter_btn:
                if (twitterSelected) {
                    twitterButton.setImageResource(R.drawable.share_witter_default);
                    twitterSelected = false;
                    shareChannel = "";
                    BluedPreferences.setLiveShareChannel("null");
                } else {
                    weiboButton.setImageResource(R.drawable.share_weibo_default);
                    weixinButton.setImageResource(R.drawable.share_weixin_default);
                    friendsButton.setImageResource(R.drawable.share_friends_default);
                    qqButton.setImageResource(R.drawable.share_qq_default);
                    facebookButton.setImageResource(R.drawable.share_facebook_default);
                    twitterButton.setImageResource(R.drawable.share_witter_selected);
                    weiboSelected = false;
                    weixinSelected = false;
                    friendsSelected = false;
                    qqSelected = false;
                    facebookSelected = false;
                    twitterSelected = true;
                    shareChannel = Constants.TwitterNAME;
                    BluedPreferences.setLiveShareChannel(shareChannel);
                }
                break;
            case R.id.start_live_btn:
                //获得权限后，才可以创建直播会话
                PermissionHelper.requestCameraAndAudio(context, new PermissionHelper.PermissionCallbacks() {
                    //获得权限后，创建直播间
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        //关闭悬浮窗
                        LiveFloatManager.getInstance().closeFloatWindow();
                        //创建直播间
                        createLiveChat();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {

                    }
                });
                break;
            case R.id.live_game_details:
                // Saves the clicked flag before opening the page, so the marker icon stays hidden
                // on later visits.
                BluedPreferences.setGameLiveDetailsClicked(1);
                gameDetailsIcon.setVisibility(View.GONE);
                WebViewShowInfoFragment.show(getActivity(), "https://activity.example/hd/2018-game-live#/", 7);
                break;
            case R.id.bitrate_btn: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                //    设置Title的图标
                builder.setIcon(R.drawable.ic_launcher);
                //    设置Title的内容
                builder.setTitle("选择一个码率");
                // The list index picks the stored code: for example, choosing "1500" (index 2)
                // shows "1500Kbps" and sets bitrate to 21, and choosing "1000" (index 0) sets 12.
                final String[] bitrateOptions = {"1000","1200","1500","2000"};
                //    设置一个列表项
                builder.setItems(bitrateOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppMethods.showToast((CharSequence) ("选择的码率为："+bitrateOptions[which]+"Kbps"));
                        bitrateView.setText(bitrateOptions[which]+"Kbps");
                        switch (which) {
                            case 0:
                                bitrate =  12;
                                break;
                            case 1:
                                bitrate = 20;
                                break;
                            case 2:
                                bitrate = 21;
                                break;
                            case 3:
                                bitrate = 22;
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
            }
                break;
            case R.id.encoding_btn: {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                //    设置Title的图标
                builder.setIcon(R.drawable.ic_launcher);
                //    设置Title的内容
                builder.setTitle("选择一个宽高");
                // Index 0, 1 or 2 sets resolution to 2, 3 or 4; for example, picking "1280 x 720"
                // sets 3, while the text view shows the chosen label.
                final String[] encodingOptions = {"960 x 544", "1280 x 720", "1920 x 1088"};
                //    设置一个列表项
                builder.setItems(encodingOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppMethods.showToast((CharSequence) ("选择的宽高为："+encodingOptions[which]));
                        encodingView.setText(encodingOptions[which]);
                        switch (which) {
                            case 0:
                                resolution = 2;
                                break;
                            case 1:
                                resolution = 3;
                                break;
                            case 2:
                                resolution = 4;
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
            }
                break;
            case R.id.live_nearby_layout:
                // Turning nearby visibility off asks for confirmation first, and the state changes
                // only when the dialog calls the given listener. Turning it on takes effect at
                // once. Both paths keep the marker, the preference and nearbyEnabled in step.
                if (nearbyEnabled) {//附近可见
                    CommonAlertDialog.showDialog(getActivity(), null, "", getString(R.string.live_show_up_details)
                            , getString(R.string.common_cancel), getString(R.string.common_ok)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    nearbyButton.setVisibility(View.GONE);
                                    BluedPreferences.setLiveNearbyVisible(false);
                                    nearbyEnabled = false;
                                }
                            }, null, null, true);
                } else {
                    nearbyButton.setVisibility(View.VISIBLE);
                    BluedPreferences.setLiveNearbyVisible(true);
                    nearbyEnabled = true;
                }
                break;
            case R.id.error_btn:
                // Hiding the error panel returns the user to the form; the typed title and choices
                // are kept, so start can be tapped again.
                errorLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 分享直播
     */
    private void shareLive() {
        // Marks recording as pending before launching the share, so onResume can continue the flow
        // after the share app returns.
        pendingRecording = true;
        // Loads the avatar with the options built in initView; the title, user name, avatar and
        // uid go into the share payload along with the chosen channel.
        Bitmap avatarBitmap = ImageUtils.loadBitmap(UserInfo.getInstance().getLoginUserInfo().getAvatar(), avatarOptions);
        ShareEntity.ShareLiveData liveData = new ShareEntity.ShareLiveData();
        liveData.userName = UserInfo.getInstance().getLoginUserInfo().getName();
        // Only game lives get a description: the server value when non-empty, else the game share
        // string; normal lives leave it unset.
        if (liveType == 1) {
            if (!TextUtils.isEmpty(liveDescription)) {
                liveData.description = liveDescription;
            } else {
                liveData.description = getString(R.string.live_game_share);
            }
        }
        liveData.liveTitle = inputEdit.getText().toString();
        liveData.avatarUrl = UserInfo.getInstance().getLoginUserInfo().getAvatar();
        liveData.avatarBitmap = avatarBitmap;
        liveData.uid = UserInfo.getInstance().getLoginUserInfo().getUid();
        liveData.shareChannel = shareChannel;
        // A share that can't be delivered never leaves this screen, so onResume won't go on: go
        // on to recording now, as without a channel.
        if (!ShareTool.getInstance().shareLive(context, liveData)) {
            goToRecording();
        }
    }

    /**
     * 创建直播间
     */
    private void createLiveChat() {
        //显示直播创建中View
        liveCreateLayout.setVisibility(View.VISIBLE);
        //直播标题
        final String content = inputEdit.getText().toString();

        //游戏直播
        if (liveType == 1) {
            // Both branches send the same title, an empty second string, orientation, nearby flag
            // (1 or 0) and 0; liveType 1 selects the game-live call. Neither listener touches
            // views directly: success and failure are handed to methods that post their UI work.
            ChatManager.getInstance().createGameLiveChat(content, "", screenOrientation, nearbyEnabled ? 1 : 0, 0, new LiveChatCreateListener() {
                @Override
                public void onCreateSuccess(short chatServerId, long chatId, LiveChatInitData result, Map<String, Object> extraData) {
                    onLiveChatCreated(chatServerId, chatId, result, content);
                }

                @Override
                public void onCreateFailed(LiveCreateFailedReason reason, String errorMessage) {
                    showCreateError(reason, errorMessage);
                }
            });
        }
        else {
            ChatManager.getInstance().createLiveChat(content, "", screenOrientation, nearbyEnabled ? 1 : 0, 0, new LiveChatCreateListener() {
                @Override
                public void onCreateSuccess(short chatServerId, long chatId, LiveChatInitData result, Map<String, Object> extraData) {
                    onLiveChatCreated(chatServerId, chatId, result, content);
                }

                @Override
                public void onCreateFailed(LiveCreateFailedReason reason, String errorMessage) {
                    showCreateError(reason, errorMessage);
                }
            });
        }
    }

    /**
     * 直播聊天室创建完成
     */
    private void onLiveChatCreated(short chatServerId, long chatId, LiveChatInitData result, String content) {
        // Stores the room identity and init data that goToRecording reads, then picks the share
        // path or direct recording; liveTitle keeps the text captured when creation began, not the
        // field's later contents.
        liveServerId = chatServerId;
        liveId = chatId;
        chatInitData = result;
        liveDescription = result.liveDescription;
        Log.v("drb", "createSuccess mDescription = " + liveDescription);
        liveTitle = content;
        // With a share channel chosen, recording starts after the share flow returns, through
        // onResume (or at once when the share can't be delivered). With no channel, it starts at
        // once.
        if (!TextUtils.isEmpty(shareChannel)) {
            runOnUiThreadSafely(new Runnable() {
                @Override
                public void run() {
                    shareLive();
                }
            });
        } else {
            goToRecording();
        }
    }

    /**
     * 开始直播
     */
    private void goToRecording() {
        // Posted to the UI handler so the view changes and the activity finish run on the main
        // thread, whichever path called it: direct, onResume or a failed share.
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                // A missing stream URL is reported as an unknown failure, which hides the progress
                // layout and shows the error panel rather than opening the recording screen.
                if (chatInitData == null || TextUtils.isEmpty(chatInitData.streamUrl)) {
                    showCreateError(LiveCreateFailedReason.UNKNOWN, null);
                } else {
                    StartOnliveFragment.this.liveCreateLayout.setVisibility(View.GONE);
                    RecordingOnliveFragment.show(context, liveServerId, liveId, liveTitle, "", chatInitData, screenOrientation, liveType);
                    // Cleared before finishing, so a later resume of this fragment cannot start
                    // the recording screen a second time; invites are sent with the new live id
                    // before the activity closes.
                    pendingRecording = false;
                    notifyContacts(liveId);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored and keep the earlier selection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10111:
                    chosenUids = data.getStringArrayExtra("CHOOSED_UID");
                    chosenTypes = data.getStringArrayExtra("CHOOSED_TYPE");
                    // A non-empty selection lights the in-app share button and shows its size on
                    // the badge, for example 3 chosen contacts shows "3"; an empty or null
                    // selection resets both.
                    if (chosenUids != null && chosenUids.length > 0) {
                        inAppShareButton.setImageResource(R.drawable.share_blued_selected);
                        callFriendNumButton.setText("" + chosenUids.length);
                        callFriendNumButton.setVisibility(View.VISIBLE);
                    } else {
                        inAppShareButton.setImageResource(R.drawable.share_blued_default);
                        callFriendNumButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 限制标题长度：每个 ASCII 可见字符以外的字符使上限减一，最低为 10
    private TextWatcher textWatcher = new TextWatcher() {
        // Cursor bounds captured at the start of afterTextChanged and moved back in step as
        // characters are deleted.
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = inputEdit.getSelectionStart();
            editEnd = inputEdit.getSelectionEnd();

            // The listener is removed while trimming, because s.delete would otherwise call
            // afterTextChanged again from inside this call.
            inputEdit.removeTextChangedListener(textWatcher);
            // The limit starts at 20 and drops by 1 for each character of the trimmed text below
            // 32 or above 122, stopping at 10. For example, 5 such characters give 15 and 12 give
            // 10.
            int mTextMaxLength = 20;
            final String content = inputEdit.getText().toString().trim();
            for (int i=0;i < content.length();i++){
                char c = content.charAt(i);
                if (c < 32 || c > 122) {
                    if (mTextMaxLength > 10) {
                        mTextMaxLength--;
                    }
                }
            }
            Log.v("drb", "mTextMaxLength - " + mTextMaxLength);
            // Deletes from just before the cursor to the selection end until the text fits or the
            // cursor reaches 0. For example, 22 plain letters with the cursor at 22 lose the
            // characters at 21 and 20, leaving 20 with the cursor at 20.
            while (s.length() > mTextMaxLength && editStart > 0) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Puts the cursor where the deletions stopped, then reattaches the listener so later
            // typing is checked again.
            inputEdit.setSelection(editStart);
            inputEdit.addTextChangedListener(textWatcher);
        }
    };

    private void showCreateError(final LiveCreateFailedReason reason, final String errorMessage) {
        // Posted to the UI handler, and applied only while the base class reports the fragment
        // active, so a late callback does not update a screen that has gone away.
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (StartOnliveFragment.this.getFragmentActive().isActive()) {
                    StartOnliveFragment.this.liveCreateLayout.setVisibility(View.GONE);
                    // A non-empty server message takes precedence; otherwise the reason picks the
                    // no-authority, forbidden or bad-description text, and any other reason,
                    // including UNKNOWN from goToRecording, shows the generic error.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        errorText.setText(errorMessage);
                    } else {
                        if (reason == LiveCreateFailedReason.NO_AUTHORITY_LIVE) {
                            errorText.setText(getResources().getString(R.string.liveVideo_livingView_tips_noAuthority));
                        } else if (reason == LiveCreateFailedReason.FORBIDDEN_LIVE) {
                            errorText.setText(getResources().getString(R.string.liveVideo_livingView_tips_forbidedToLive));
                        } else if (reason == LiveCreateFailedReason.DESCRIPTION_INVALID) {
                            errorText.setText(getResources().getString(R.string.liveVideo_livingView_tips_wrongLiveDescription));
                        } else {
                            errorText.setText(getResources().getString(R.string.unknown_error));
                        }
                    }
                    StartOnliveFragment.this.errorLayout.setVisibility(View.VISIBLE);
                    CommonAnimationUtils.playShowAnimation(errorLayout);
                }
            }
        });
    }

    private void notifyContacts(long id) {
        // Both arrays must be non-empty before invitations are sent for the given live id; when
        // the host chose no contacts, nothing is sent.
        if (chosenUids != null && chosenUids.length > 0 && chosenTypes != null && chosenTypes.length > 0) {
            LiveMsgTools.sendLiveInvitations(context, id, chosenUids, chosenTypes);
        }
    }
}
