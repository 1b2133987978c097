/*
 * Runs the one-to-one flash video chat screen as a small state machine with four states: prepare,
 * matching, matched and chatting. The match button hides the control panel, and the panel's
 * onHidden callback starts matching. showMatchedProfile moves to matched and arms a 10 second
 * fallback, and showNotice starts the chat. A slide-out, the peer leaving or the countdown
 * reaching zero returns to matching, while close and back return to prepare. Many presenter
 * callbacks first check state, room id or stream id, so events from an older match are dropped.
 * The countdown combines totalSeconds from the match, bonusSeconds from gifts and elapsedSeconds
 * counted by the chronometer and across pauses, and stopTimer resets it on every state change.
 */
package com.rallerel.blued.ui.find.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.chat.FlashVideoHelper;
import com.bramevo.android.chat.data.RelationProfileData;
import com.bramevo.android.chat.model.FlashVideoGiftModel;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.core.utils.AeroGlassUtils;
import com.bramevo.android.similarity.utils.AudioManagerUtils;
import com.bramevo.android.similarity.utils.LocaleUtils;
import com.bramevo.android.similarity.utils.PermissionHelper;
import com.bramevo.android.similarity.view.CustomDialog;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CountDownView;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.contract.FlashChatContract;
import com.rallerel.blued.ui.find.manager.FlashGiftBannerManager;
import com.rallerel.blued.ui.find.manager.FlashKwTrackerWrapper;
import com.rallerel.blued.ui.find.manager.FlashKwWrapper;
import com.rallerel.blued.ui.find.manager.FlashSharePreferenceMgr;
import com.rallerel.blued.ui.find.manager.FlashZegoApiManager;
import com.rallerel.blued.ui.find.manager.ZegoRoomUtil;
import com.rallerel.blued.ui.find.model.FlashBannerModel;
import com.rallerel.blued.ui.find.model.FlashGiftModel;
import com.rallerel.blued.ui.find.model.FlashInfoModel;
import com.rallerel.blued.ui.find.presenter.FlashChatPresenter;
import com.rallerel.blued.ui.find.view.FlashControlView;
import com.rallerel.blued.ui.find.view.FlashDragLayout;
import com.rallerel.blued.ui.find.view.FlashVideoView;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.msg.ChannelFragment;
import com.rallerel.blued.ui.msg.DialogSkipFragment;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.pay.model.PayRemaining;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;

import java.util.List;

public class FlashChatFragment extends BaseFragment implements View.OnClickListener, Chronometer.OnChronometerTickListener, FlashChatContract.IView {
    /**
     * Screen states, in the order a session normally passes through them. The analytics calls
     * report each one as type state + 1; for example, STATE_MATCHED (2) is logged as 3.
     */
    private static final int STATE_PREPARE = 0;
    private static final int STATE_MATCHING = 1;
    private static final int STATE_MATCHED = 2;
    private static final int STATE_CHATTING = 3;
    private View rootView;
    private CountDownView countDownView;

    /**
     * 对端昵称
     */
    private TextView nameView;

    /**
     * 对端心数
     */
    private TextView heartView;

    private View attentionView;
    /**
     * 对端头像
     */
    private RoundedImageView avatarView;

    private AutoAttachRecyclingImageView bigBgImage;
    private AutoAttachRecyclingImageView smallBgImage;

    private View bgLayer1;
    private View bgLayer2;
    private View bgView;

    private View tipView;
    /**
     * Background palette filled in initViews. bgIndex advances by one per fade and picks the pair
     * of colors for the two background layers.
     */
    private int[] bgColors;
    private int bgIndex = 0;
    /**
     * True while a fade runs, so startBgAnimation does not start a second animator over the first.
     */
    private boolean bgAnimating;

    private View coverLayoutSmall;

    private RoundedImageView headerView;

    private View liveHeaderLayout;
    private View reportView;

    private View attentionLayout;

    private View matchButton;
    private View chargeButton;
    private View sendButton;
    private View giftWrap;
    private ImageView giftFlagImage;
    private ImageView closeButton1;
    private ImageView closeButton2;
    private ImageView coverImage;
    private ImageView fairImage;
    private ImageView historyImage;


    private View matchingLayout;

    private View matchedLayout;

    private TextView matchingTipView;

    private TextView chatingTipView;

    private TextView partnerNameView;

    private Chronometer chronometer;

    private Dialog loadingDialog;

    /**
     * Current screen state. Only the synchronized state setters below change it, and each returns
     * early when the screen is already in its target state.
     */
    private int state = STATE_PREPARE;


    /**
     * Last non-null model from showFlashInfo. While it is still null, chatting shows the follow
     * button and hides the gift entry.
     */
    private FlashInfoModel flashInfo;
    /**
     * Seconds of the current chat counted so far. It is capped at totalSeconds + bonusSeconds and
     * reset to 0 by stopTimer.
     */
    private int elapsedSeconds;
    /**
     * Base chat length, taken unchanged from the mins argument of showMatchedProfile.
     */
    private int totalSeconds;
    /**
     * Wall-clock millis of the last onPause, or 0 once onResume has added the background time into
     * elapsedSeconds.
     */
    private long pauseTime;
    /**
     * Extra seconds added by gifts from either side during a chat; stopTimer clears it together
     * with elapsedSeconds.
     */
    private int bonusSeconds;

    /**
     * Text from the match result, shown under the video on the first chat only.
     */
    private String tipText;
    /**
     * Set once the first chat tip appears. It is kept per fragment instance and not saved, and it
     * also stops setViewsVisibility from touching the tip view.
     */
    private boolean tipShown;

    private RelationProfileData partnerProfile;

    private FlashVideoView videoView1;

    private FlashVideoView videoView2;

    private FlashControlView controlView;

    protected boolean flag = false;

    /**
     * True between onResume and onPause. The chronometer tick counts seconds only while it is set,
     * and falling back from a chat restarts matching only while it is set.
     */
    private boolean resumed;
    /**
     * Set while a dialog reported through showCountdown is open, and cleared by showWaitTime or
     * setMatchingState. While it is set, onResume and setChatingToMatchingState skip
     * stopFlashChat.
     */
    private boolean dialogShowing;
    private Context context;
    private FlashDragLayout dragLayout;
    private View titleLayout;
    private int heartCount;
    private FlashChatContract.IPresenter presenter;
    FlashGiftBannerManager giftBannerManager;
    /**
     * True from onCreate until onDestroy. It ends the background color loop and makes
     * showTipDialog do nothing after destroy.
     */
    private boolean alive;
    private AutoAttachRecyclingImageView profileBgImage;
    private AutoAttachRecyclingImageView profileImage;
    private TextView profileNameView;
    private TextView profileHeartView;
    private TextView profileDesView;
    private View giftBannerLayout;
    private View attentionTipView;
    private CustomDialog tipDialog;
    /**
     * Set on each entry to matching, including from a chat, and read by setMatchedState for the
     * match-duration log.
     */
    private long matchStartTime;

    // falls back to matching when the matched peer never starts playing
    Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            Log.i("xpf","connect 15 second time over 1");
            // setMatchedState posts this task for 10000 ms, and showNotice, stopTimer and
            // onDestroy remove it. The state check makes a late run do nothing once the screen is
            // chatting or back in prepare.
            if (state == STATE_MATCHED) {
                Log.i("xpf","connect 15 second time over 2");
                setMatchingState();
            }
        }
    };

    /**
     * Hides the chat overlay controls. In chatting it also attaches one 500 ms fade-out to each of
     * them and starts it once. After the first tip has been shown, the tip view is left alone.
     */
    Runnable hideViewsTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_CHATTING) {
                setViewsVisibility(View.GONE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.f);
                alphaAnimation.setFillAfter(false);
                alphaAnimation.setDuration(500);
                liveHeaderLayout.setAnimation(alphaAnimation);
                reportView.setAnimation(alphaAnimation);
                coverImage.setAnimation(alphaAnimation);
                fairImage.setAnimation(alphaAnimation);

                closeButton2.setAnimation(alphaAnimation);
                if(!tipShown)
                    chatingTipView.setAnimation(alphaAnimation);
                alphaAnimation.start();
            } else {
                setViewsVisibility(View.GONE);
            }

        }
    };


    /**
     * Entry point. Below Android 5.0 it shows a toast and stops, and while the float manager
     * reports busy it shows the busy dialog instead. Only after camera and audio permissions are
     * granted does it open this fragment full screen without a title bar; a denial does nothing.
     */
    public static void start(final Context context) {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
            AppMethods.showToast((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.flash_level_low_tip));
            return;
        }


        if (LiveFloatManager.getInstance().isBusy()) {
            DialogSkipFragment.show(context, 2);
            return;
        }


        PermissionHelper.requestCameraAndAudio(context, new PermissionHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int i, List<String> list) {
                Bundle bundle=new Bundle();
                TerminalActivity.hideTitleBar(bundle);
                TerminalActivity.setFullScreen(bundle);
                TerminalActivity.showFragment(context,FlashChatFragment.class, bundle);
            }

            @Override
            public void onPermissionsDenied(int i, List<String> list) {

            }
        });

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Marks the fragment live for the background loop and showTipDialog until onDestroy clears
        // it.
        alive = true;

        // Keeps the screen on for the whole activity window while the video chat is open. The
        // location request passes no callback, so its result is not used here.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PermissionHelper.requestLocation(context, null);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and the presenter are created once per fragment instance. On a later call the
        // kept view is first detached from its old parent, because Android refuses to add a view
        // that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_flash_chat, container, false);
            presenter = new FlashChatPresenter(getActivity(), this, requestHost);
            // Marks a flash chat as active in the shared Zego manager and drops any listener it
            // held.
            FlashZegoApiManager.getInstance().setFlashChatting(true);
            FlashZegoApiManager.getInstance().setListener(null);

            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Set first so that presenter calls made below see the screen as in the foreground.
        resumed = true;
        Log.i("xpf", "flash onResume");
        // Gives up any held audio focus and routes sound to the speaker in normal mode for the
        // video chat.
        AudioManagerUtils.getInstance().abandonAudioFocus();
        AudioManager audioManager = (AudioManager)AppInfo.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        // count the time spent in background as elapsed chat time
        if (pauseTime != 0) {
            // Example: paused with 30 s elapsed and back 12.4 s later gives 12 + 30 = 42. With
            // totalSeconds 40 and no bonus, that is capped to 40, so the next tick ends the chat.
            elapsedSeconds = (int) ((System.currentTimeMillis() - pauseTime) / 1000 + elapsedSeconds);
            if (elapsedSeconds > totalSeconds+bonusSeconds) {
                elapsedSeconds = totalSeconds+bonusSeconds;
            }
            pauseTime = 0;
        }

        // While matching with no dialog open, stopFlashChat is called before startFlashChat; in
        // every other state only startFlashChat runs.
        if (state == STATE_MATCHING && !dialogShowing) {
            presenter.stopFlashChat();
        }
        presenter.startFlashChat(getActivity());

        // If the Zego manager queued a channel while the screen was away, exitRoom ends this
        // screen and that channel opens instead.
        if(FlashZegoApiManager.getInstance().getPendingChannel()!=null){
            exitRoom();
            ChannelFragment.show(AppInfo.getAppContext(),FlashZegoApiManager.getInstance().getPendingChannel());
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i("xpf", "flash onPause");
        resumed = false;
        // Records when the screen left the foreground. Ticks do not count while paused, so
        // onResume turns this gap into elapsed chat time.
        pauseTime = System.currentTimeMillis();
        presenter.pauseFlashChat(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels the pending match timeout before teardown. giftBannerManager is created in
        // initViews, so this relies on onCreateView having run.
        removeAllRunnable();
        presenter.resumeFlashChat(getActivity());
        giftBannerManager.release();
        alive = false;
        super.onDestroy();
    }

    /**
     * Presenter messages appear in the matching tip text.
     */
    @Override
    public void showMessage(String message) {
        matchingTipView.setText(message);
    }

    /**
     * Ignored unless still matching, so a late match result changes nothing. Both views get the
     * room id, while the public stream id and title go to whichever view is flagged public.
     */
    @Override
    public void showMatchedProfile(String roomId, RelationProfileData relationProfileData, int likeCount, int mins,
                                   String tipText, String publicStreamID) {
        if (state == STATE_MATCHING) {
            videoView1.setRoomId(roomId);
            videoView2.setRoomId(roomId);
            if (videoView1.isPublicView()) {
                videoView1.setStreamId(publicStreamID);
                videoView1.setStreamTitle(ZegoRoomUtil.getStreamTitle());
            } else {
                videoView2.setStreamId(publicStreamID);
                videoView2.setStreamTitle(ZegoRoomUtil.getStreamTitle());
            }
            presenter.showRemoteVideo(videoView1.isPublicView() ? videoView1 : videoView2, roomId);
            setMatchedState();
            // The second close button stays hidden until the countdown view finishes; the onFinish
            // listener in initViews shows it again.
            closeButton2.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            countDownView.start();

            heartCount = likeCount;
            this.tipText = tipText;
            totalSeconds = mins;
            elapsedSeconds = 0;
            // With a null profile, partnerProfile and the shown name keep their previous values.
            if (relationProfileData != null) {
                partnerProfile = relationProfileData;
                partnerNameView.setText(relationProfileData.name);
                avatarView.loadImage(relationProfileData.avatar);
            }
            Log.i("xpf", "onMatchSuccess:" + roomId);
        }
    }

    /**
     * Only acts while matching. Lock and block reasons show the server message, while network and
     * unknown reasons show a local string. Each handled reason opens a type 0 dialog, which
     * returns to prepare when closed. Any other reason is ignored.
     */
    @Override
    public void showMatchFailed(FlashVideoHelper.MatchFailed reason, String message) {
        Log.i("xpf", "onMatchFailed:" + reason);
        if (state != STATE_MATCHING) {
            return;
        }
        if (reason == FlashVideoHelper.MatchFailed.FUNCTION_LOCK || reason == FlashVideoHelper.MatchFailed.USER_BLOCK) {
            showTipDialog(0,message);
        } else if (reason == FlashVideoHelper.MatchFailed.NETWORK) {
            showTipDialog(0,AppInfo.getAppContext().getResources().getString(R.string.msgfailed_timeout));
        }else if (reason == FlashVideoHelper.MatchFailed.UNKNOWN) {
            showTipDialog(0,AppInfo.getAppContext().getResources().getString(R.string.unknown_error));
        }
    }

    /**
     * With enable true, a chat or a pending match falls back to matching, and prepare or matching
     * are left as they are. With false, the chat length is logged if a chat is running, and the
     * screen returns to prepare.
     */
    @Override
    public void setLoading(boolean enable) {
        if (enable) {
            if (state == STATE_CHATTING) {
                setChatingToMatchingState();
            } else if (state == STATE_MATCHED) {
                setMatchingState();
            }

        } else {
            if (state == STATE_CHATTING) {
                InstantLog.logDuration(4,elapsedSeconds);
            }
            setPrepareState();
        }
    }

    /**
     * The peer's stream goes to the non-public view only when roomId equals the room id of both
     * views. Otherwise the presenter cancels that stream.
     */
    @Override
    public void showPeerStatus(String roomId, String streamId) {

        if (!TextUtils.equals(roomId, videoView1.getRoomId()) || !TextUtils.equals(roomId, videoView2.getRoomId())) {
            Log.i("xpf", "onRemoteViewJoined roomId:" + roomId);
            Log.i("xpf", "onRemoteViewJoined but roomId not same will to stop stream");
            presenter.cancelFlashRequest(streamId);
            return;
        }
        presenter.setRemoteVideo(videoView1.isPublicView() ? videoView2 : videoView1, streamId);
    }

    /**
     * Runs on the UI handler. A peer leaving sends the screen back to matching only when the room
     * matches both views and a chat is in progress.
     */
    @Override
    public void showPeerInfo(final String roomId, final String streamName) {
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(roomId, videoView1.getRoomId()) || !TextUtils.equals(roomId, videoView2.getRoomId()) || state != STATE_CHATTING) {
                    Log.i("xpf", "onRemoteLeaveRoom but roomId not same invaild roomId:" + roomId + "  streamId:" + streamName);
                    return;
                }
                setChatingToMatchingState();
            }
        });
    }

    /**
     * A stream name that matches neither view's stream id triggers a flash info request for it; a
     * known name does nothing.
     */
    @Override
    public void showPeerName(String streamName) {
        if (!TextUtils.equals(streamName, videoView1.getStreamId()) && !TextUtils.equals(streamName, videoView2.getStreamId())) {
            Log.i("xpf", "onPublishSucc streamID:" + streamName);
            Log.i("xpf", "onPublishSucc but StreamId not name will to stopPublish");
            presenter.requestFlashInfo(streamName);
        }
    }

    /**
     * The check runs after a 500 ms delay. An unknown stream is cancelled. A known one cancels the
     * connect timeout and starts the chat, and setChatingState returns early if a chat is already
     * running.
     */
    @Override
    public void showNotice(final String streamID) {

        AppInfo.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(streamID, videoView1.getStreamId()) && !TextUtils.equals(streamID, videoView2.getStreamId())) {
                    Log.i("xpf", "onPlaySucc streamID:" + streamID);
                    Log.i("xpf", "onPlaySucc but StreamId not name will to stopPlay");
                    presenter.cancelFlashRequest(streamID);
                    return;
                }
                AppInfo.getUIHandler().removeCallbacks(connectTimeoutTask);
                setChatingState(streamID);
            }
        }, 500);

    }

    /**
     * A null model is ignored and the previous flashInfo stays. If formatting the like count
     * fails, the error is only printed.
     */
    @Override
    public void showFlashInfo(FlashInfoModel flashInfoModel) {
        if (flashInfoModel != null) {
            flashInfo = flashInfoModel;
            try {
                profileHeartView.setText(CommonMethod.formatCount(Double.toString(flashInfoModel.like)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sticker and balance updates are posted to the UI handler before they touch the control view;
     * the gift list below is set directly.
     */
    @Override
    public void showStickers(final List<StickerConfig> stickerList) {
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                controlView.setStickerList(stickerList);

            }
        });
    }

    @Override
    public void showGiftList(List<FlashGiftModel> flashGiftModels) {
        controlView.setGiftData(flashGiftModels);

    }

    @Override
    public void showBalance(final double balance) {
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                controlView.setBeanTotal(balance);
            }
        });
    }

    /**
     * A gift from the peer extends the countdown: with totalSeconds 180 and addTime 30, the chat
     * now ends at 210 elapsed seconds. The banner carries the partner's uid when a profile is
     * known.
     */
    @Override
    public void showGiftEffect(FlashVideoGiftModel flashVideoGiftModel) {
        bonusSeconds += flashVideoGiftModel.addTime;
        FlashBannerModel flashBannerModel = new FlashBannerModel(flashVideoGiftModel);
        if(partnerProfile!=null)
            flashBannerModel.uid = String.valueOf(partnerProfile.uid);
        giftBannerManager.addRemoteGift(flashBannerModel);
    }


    /**
     * sendGiftStatus 3 counts as a sent gift. The selected gift adds its time and likes, a banner
     * for the logged-in user is queued, and the balance becomes beans plus bonus. Otherwise, a
     * non-empty error message opens a type 3 dialog, which does not change state.
     */
    @Override
    public void showRemainingPay(final PayRemaining payRemaining, final int errorCode) {
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (payRemaining != null && payRemaining.sendGiftStatus == 3) {
                    FlashGiftModel flashGiftModel = controlView.giftPager.getSelectdFlashGiftModel();


                    controlView.giftPager.onGiftSent(errorCode);

                    FlashBannerModel flashBannerModel = new FlashBannerModel();
                    flashBannerModel.uid = UserInfo.getInstance().getLoginUser().getUid();
                    flashBannerModel.giftName = flashGiftModel.name;
                    flashBannerModel.giftIcon = flashGiftModel.images_static;
                    flashBannerModel.addTime = flashGiftModel.add_time;
                    flashBannerModel.addLike = flashGiftModel.like_count;
                    bonusSeconds += flashGiftModel.add_time;
                    // Own gifts raise the partner's shown heart count locally; for example, 120
                    // hearts plus a gift with like_count 5 shows 125.
                    heartCount = heartCount + flashGiftModel.like_count;
                    giftBannerManager.addSelfGift(flashBannerModel);
                    try {
                        heartView.setText(CommonMethod.formatCount(Double.toString(heartCount)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    controlView.setBeanTotal(payRemaining.beans + payRemaining.bonus);
                } else if (payRemaining != null && !TextUtils.isEmpty(payRemaining.errorMessage)) {
                    showTipDialog(3, payRemaining.errorMessage);
                }
            }
        });
    }


    @Override
    public void onMatchStart() {

    }

    /**
     * Marks a dialog as open, so resuming and falling back to matching skip stopFlashChat until
     * showWaitTime clears the flag. The report dialog calls this on show.
     */
    @Override
    public void showCountdown(int seconds) {
        Log.i("xpf", "onDialogShow");
        dialogShowing = true;
    }

    /**
     * Clears the dialog flag. When matching and in the foreground, it calls stopFlashChat right
     * away instead of waiting for the next resume.
     */
    @Override
    public void showWaitTime(int seconds) {
        Log.i("xpf", "onDialogDismiss");
        dialogShowing = false;
        if (state == STATE_MATCHING && resumed) {
            presenter.stopFlashChat();
            Log.i("xpf", "onDialogDismiss to match");
        }
    }

    /**
     * Enables the send button or dims it to half opacity, according to enable, on the UI handler.
     */
    @Override
    public void setVideoMuted(final boolean enable) {
        Log.i("xpf", "onBuyButtonEnable:" + enable);
        AppInfo.getUIHandler().post(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    enableSendButton();
                } else {
                    disableSendButton();
                }
            }
        });

    }

    /**
     * Back is handled in steps, and each step consumes the press. When the toolbar is hidden, a
     * click on the filter empty view is simulated. Next, an open drag layout is closed. Next, any
     * active session returns to prepare. Only from prepare does back leave the room and hand over
     * to the default handling.
     */
    @Override
    public boolean onBackPressed() {
        if (controlView.toolbarView.getVisibility() != View.VISIBLE) {
            controlView.filterEmptyView.performClick();

        } else if (dragLayout.isOpen()) {
            dragLayout.close();

        } else if (state != STATE_PREPARE) {
            if (state == STATE_PREPARE) {
                InstantLog.logEventWithType("instant_chat_exit",1);
            } else if (state == STATE_MATCHING) {
                InstantLog.logEventWithType("instant_chat_exit",2);
            } else if (state == STATE_MATCHED) {
                InstantLog.logEventWithType("instant_chat_exit", 3);
            } else if (state == STATE_CHATTING) {
                InstantLog.logEventWithType("instant_chat_exit",4);
            }
            setPrepareState();
        } else {
            InstantLog.logEventWithType("instant_chat_exit",1);
            exitRoom();
            return super.onBackPressed();
        }
        return true;
    }

    private void initViews() {
        // Eight colors for the looping background; nextBgColor applies the first pair at the end
        // of this method.
        bgColors = new int[]{Color.parseColor("#f69292"), Color.parseColor("#f9a870"),
                Color.parseColor("#f2dc7c"), Color.parseColor("#7ed9d9"),
                Color.parseColor("#4fc5f5"), Color.parseColor("#6db3fa"),
                Color.parseColor("#978aff"), Color.parseColor("#db73f8")};
        bgIndex = 0;

        bgLayer1 = rootView.findViewById(R.id.bg_color_lay_1);
        bgLayer2 = rootView.findViewById(R.id.bg_color_lay_2);
        bgView = rootView.findViewById(R.id.view_bg);

        videoView1 = (FlashVideoView) rootView.findViewById(R.id.surface_view_1);
        // Sliding either video out during a chat moves on to the next partner by going back to
        // matching; outside chatting it does nothing.
        videoView1.setOnSlideListener(new FlashVideoView.OnSlideListener() {
            @Override
            public void onSlideRelease(FlashVideoView videoView) {

            }

            @Override
            public void onSlideOut(FlashVideoView videoView) {
                if (state == STATE_CHATTING) {
                    InstantLog.logEvent("instant_chat_down");
                    setChatingToMatchingState();
                }

            }
        });
        videoView2 = (FlashVideoView) rootView.findViewById(R.id.surface_view_2);
        videoView2.setOnSlideListener(new FlashVideoView.OnSlideListener() {
            @Override
            public void onSlideRelease(FlashVideoView videoView) {

            }

            @Override
            public void onSlideOut(FlashVideoView videoView) {
                if (state == STATE_CHATTING) {
                    InstantLog.logEvent("instant_chat_down");
                    setChatingToMatchingState();
                }
            }
        });
        // videoView2 is flagged non-public here, while videoView1 keeps its own default. The
        // isPublicView checks elsewhere choose between the two views from these flags.
        videoView2.setIsPublicView(false);

        chronometer = (Chronometer) rootView.findViewById(R.id.chronometer);
        chronometer.setText("00:00");
        // Each tick drives the countdown through onChronometerTick.
        chronometer.setOnChronometerTickListener(this);

        nameView = (TextView) rootView.findViewById(R.id.name_view);
        heartView = (TextView) rootView.findViewById(R.id.heart_view);

        attentionLayout = rootView.findViewById(R.id.attention_lay);
        attentionView = rootView.findViewById(R.id.attention_view);
        attentionLayout.setOnClickListener(this);

        liveHeaderLayout = rootView.findViewById(R.id.live_header_layout);

        reportView = rootView.findViewById(R.id.report_view);
        reportView.setOnClickListener(this);

        headerView = (RoundedImageView) rootView.findViewById(R.id.header_view);
        controlView = (FlashControlView) rootView.findViewById(R.id.filter_control);

        // Showing the control panel shows the background view. Hiding it calls setMatchingState,
        // so this listener is where prepare turns into matching.
        controlView.setFlashControlListener(new FlashControlView.FlashControlListener() {
            @Override
            public void onShown() {
                bgView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHidden() {
                setMatchingState();
            }

            @Override
            public void onFilterOpened() {
                    // Logs the filter panel opening with the current state as type state + 1.
                    if(state == STATE_PREPARE){
                        InstantLog.logEventWithType("instant_chat_filters",1);
                    }else if(state == STATE_MATCHING){
                        InstantLog.logEventWithType("instant_chat_filters",2);
                    }else if(state == STATE_MATCHED){
                        InstantLog.logEventWithType("instant_chat_filters",3);
                    }else if(state == STATE_CHATTING){
                        InstantLog.logEventWithType("instant_chat_filters",4);
                    }
            }

        });
        controlView.setOnEventListener(FlashKwWrapper.getInstance().getTrackerWrapper().createEventListener(new FlashKwTrackerWrapper.UIClickListener() {
            @Override
            public void onPanelShown() {

            }

            @Override
            public void onPanelHidden() {

            }
        }));

        matchButton = rootView.findViewById(R.id.match_img);
        chargeButton = rootView.findViewById(R.id.flash_charge);
        sendButton = rootView.findViewById(R.id.flash_send);
        closeButton1 = (ImageView) rootView.findViewById(R.id.close_img_1);
        closeButton2 = (ImageView) rootView.findViewById(R.id.close_img_2);

        coverImage = (ImageView) rootView.findViewById(R.id.cover_img);
        fairImage = (ImageView) rootView.findViewById(R.id.fair_img);
        giftWrap = rootView.findViewById(R.id.gift_img_wrap);
        giftFlagImage = (ImageView) rootView.findViewById(R.id.flash_gift_flag);
        historyImage = (ImageView) rootView.findViewById(R.id.history_img);

        countDownView = (CountDownView) rootView.findViewById(R.id.count_tv);
        chatingTipView = (TextView) rootView.findViewById(R.id.chating_tip);

        // When the post-match countdown ends, the second close button comes back unless the screen
        // has returned to prepare.
        countDownView.setAddCountDownListener(new CountDownView.OnCountDownFinishListener() {
            @Override
            public void onFinish() {

                if(state!=STATE_PREPARE)
                    closeButton2.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.GONE);
            }
        });

        matchingLayout = rootView.findViewById(R.id.matching_lay);
        matchingTipView = (TextView) rootView.findViewById(R.id.matching_tip);
        matchedLayout = rootView.findViewById(R.id.matched_lay);
        partnerNameView = (TextView) rootView.findViewById(R.id.name);
        avatarView = (RoundedImageView) rootView.findViewById(R.id.avatar);
        coverLayoutSmall = rootView.findViewById(R.id.cover_lay_small);
        bigBgImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.img_header_bg_big);
        smallBgImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.img_header_bg_small);

        tipView = rootView.findViewById(R.id.view_tip);

        dragLayout = (FlashDragLayout) rootView.findViewById(R.id.drag_lay);
        titleLayout = rootView.findViewById(R.id.title_lay);

        profileBgImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.profile_bg);
        profileImage = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.profile);
        profileNameView = (TextView) rootView.findViewById(R.id.profile_name);
        profileHeartView = (TextView) rootView.findViewById(R.id.profile_heart_num);
        profileDesView = (TextView) rootView.findViewById(R.id.profile_des);

        // Where the status bar helper is supported, the title row is pushed down by the status bar
        // height.
        if (StatusBarHelper.isSupported()) {
            titleLayout.setPadding(0, LiveFloatManager.getInstance().getStatusBarHeight(), 0, 0);
        }
        // The own profile card shows the logged-in user's name and hides the description row when
        // the description is empty.
        profileNameView.setText(UserInfo.getInstance().getLoginUser().getName());
        if (!TextUtils.isEmpty(UserInfo.getInstance().getLoginUser().getDescription())) {
            profileDesView.setText(UserInfo.getInstance().getLoginUser().getDescription());
            profileDesView.setVisibility(View.VISIBLE);
        } else {
            profileDesView.setVisibility(View.GONE);
        }


        attentionTipView = rootView.findViewById(R.id.view_attention_tip);
        controlView.loadAvatar();
        giftBannerLayout = rootView.findViewById(R.id.gift_banner_lay);

        matchButton.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton1.setOnClickListener(this);
        closeButton2.setOnClickListener(this);
        tipView.setOnClickListener(this);


        historyImage.setOnClickListener(this);

        nextBgColor();
        // Loading dialog shown and dismissed around follow requests in toggleAttention.
        loadingDialog = CommonMethod.createLoadingDialog(getActivity());
        presenter.hideFlashVideo(videoView1);

        // Created here and used by stopTimer, the gift callbacks and onDestroy, so those need
        // initViews to have run first.
        giftBannerManager = new FlashGiftBannerManager();
        giftBannerManager.init(giftBannerLayout);
        giftBannerManager.setOnHeartListener(new FlashGiftBannerManager.OnHeartLister() {
            @Override
            public void onHeart(int i) {

            }

        });
        InstantLog.logEventWithType("instant_chat_access",1);

    }

    /**
     * Sets the next color pair, with layer 2 fully opaque over layer 1, so the fade reveals the
     * new color. bgIndex 0 gives layer 1 color 1 and layer 2 color 0, and bgIndex 1 gives colors 2
     * and 1. bgIndex then advances and the fade starts.
     */
    private void nextBgColor() {
        bgLayer1.setBackgroundColor(bgColors[(bgIndex + 1) % (bgColors.length - 1)]);
        bgLayer2.setBackgroundColor(bgColors[bgIndex % (bgColors.length - 1)]);
        bgLayer2.setAlpha(1);
        bgIndex++;
        startBgAnimation();
    }

    // fades the top layer out, then moves on to the next color pair
    private void startBgAnimation() {
        // Each fade lasts 1000 ms. The end callback clears bgAnimating before it calls
        // nextBgColor, since otherwise the guard here would stop the loop. alive ends the loop
        // after onDestroy.
        if (!bgAnimating) {
            ValueAnimator animator = ValueAnimator.ofFloat(1.f, 0.f);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();
                    bgLayer2.setAlpha(alpha);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    bgAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    bgAnimating = false;
                    if (alive) {
                        nextBgColor();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();
        }
    }


    /**
     * Returns to the idle screen. It closes the non-public video, stops the timer, expands both
     * views, and restores the match button, the first close button and the controls. It also turns
     * dragging back on, which only prepare allows.
     */
    private synchronized void setPrepareState() {
        if (state == STATE_PREPARE) {
            return;
        }
        presenter.closeFlashVideo(videoView1.isPublicView() ? videoView2 : videoView1);
        Log.i("xpf", "setPrepareState");
        state = STATE_PREPARE;
        stopTimer();

        matchButton.setVisibility(View.VISIBLE);
        closeButton1.setVisibility(View.VISIBLE);
        matchingLayout.setVisibility(View.GONE);
        matchedLayout.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);

        videoView1.expand();
        videoView2.expand();

        videoView1.setViewClickable(false);
        videoView2.setViewClickable(false);

        chronometer.setVisibility(View.GONE);
        liveHeaderLayout.setVisibility(View.GONE);
        reportView.setVisibility(View.GONE);
        closeButton2.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        fairImage.setVisibility(View.VISIBLE);
        giftWrap.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);

        chatingTipView.setVisibility(View.GONE);

        tipView.setVisibility(View.GONE);

        dragLayout.setDragEnabled(true);

        // The public view is hidden through the presenter after the layout has been reset.
        presenter.hideFlashVideo(videoView1.isPublicView() ? videoView1 : videoView2);
        controlView.showControls();

        InstantLog.logEventWithType("instant_chat_access",1);

    }

    /**
     * Entered from prepare, matched, or the timeout. It shows the matching layout and turns off
     * dragging and clicks on the videos. It closes the non-public video, then clears the dialog
     * flag and always calls stopFlashChat, unlike setChatingToMatchingState.
     */
    private synchronized void setMatchingState() {
        if (state == STATE_MATCHING) {
            return;
        }
        Log.i("xpf", "setMatchingState");
        state = STATE_MATCHING;
        stopTimer();
        matchButton.setVisibility(View.GONE);
        closeButton1.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.VISIBLE);
        matchedLayout.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);

        chatingTipView.setVisibility(View.GONE);

        videoView1.setViewClickable(false);
        videoView2.setViewClickable(false);

        closeButton2.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        fairImage.setVisibility(View.VISIBLE);
        giftWrap.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        dragLayout.setDragEnabled(false);

        presenter.closeFlashVideo(videoView1.isPublicView() ? videoView2 : videoView1);
        dialogShowing = false;
        presenter.stopFlashChat();

        InstantLog.logEventWithType("instant_chat_access",2);
        // Example: if the match arrives 7.8 s after this time, setMatchedState logs 7.
        matchStartTime = System.currentTimeMillis();
    }


    /**
     * Leaves a chat for the next partner. It hides the chat overlay and timer and shrinks both
     * videos. It calls stopFlashChat only when resumed with no dialog open; otherwise onResume or
     * showWaitTime calls it later.
     */
    private synchronized void setChatingToMatchingState() {
        if (state == STATE_MATCHING) {
            return;
        }
        Log.i("xpf", "setChatingToMatchingState");
        state = STATE_MATCHING;
        // Must run before stopTimer, which resets elapsedSeconds to 0.
        InstantLog.logDuration(4,elapsedSeconds);

        stopTimer();

        matchButton.setVisibility(View.GONE);
        closeButton1.setVisibility(View.GONE);

        matchingLayout.setVisibility(View.VISIBLE);
        matchedLayout.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);

        chronometer.setVisibility(View.GONE);
        liveHeaderLayout.setVisibility(View.GONE);
        reportView.setVisibility(View.GONE);
        chatingTipView.setVisibility(View.GONE);

        videoView1.setViewClickable(false);
        videoView2.setViewClickable(false);

        videoView1.shrink();
        videoView2.shrink();

        closeButton2.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        fairImage.setVisibility(View.VISIBLE);
        giftWrap.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        dragLayout.setDragEnabled(false);
        controlView.triggerGiftEmptyClick();

        presenter.closeFlashVideo(videoView1.isPublicView() ? videoView2 : videoView1);

        if (resumed && !dialogShowing) {
            presenter.stopFlashChat();
        }


        InstantLog.logEventWithType("instant_chat_access",2);
        matchStartTime = System.currentTimeMillis();
    }

    /**
     * Shows the matched layout and arms connectTimeoutTask. stopTimer runs before the post because
     * it removes that task, so the reverse order would cancel the new timeout.
     */
    private synchronized void setMatchedState() {
        if (state == STATE_MATCHED)
            return;
        Log.i("xpf", "setMatchedState");
        state = STATE_MATCHED;

        InstantLog.logEventWithType("instant_chat_access",3);
        // Logs whole seconds since matchStartTime, so 7800 ms is logged as 7.
        InstantLog.logDuration(2,(int)((System.currentTimeMillis() - matchStartTime) / 1000));

        stopTimer();

        matchButton.setVisibility(View.GONE);
        closeButton1.setVisibility(View.GONE);

        matchingLayout.setVisibility(View.GONE);
        matchedLayout.setVisibility(View.VISIBLE);

        videoView1.setViewClickable(false);
        videoView2.setViewClickable(false);

        closeButton2.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        fairImage.setVisibility(View.VISIBLE);
        giftWrap.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);

        chatingTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        dragLayout.setDragEnabled(false);

        AppInfo.getUIHandler().postDelayed(connectTimeoutTask, 10000);

    }

    /**
     * Package-private so that ChatStateRunnable can call it. stopTimer first clears elapsed and
     * bonus time, and then the chronometer starts, so each chat counts down from totalSeconds with
     * no bonus carried over.
     */
    final synchronized void setChatingState(String streamId) {
        if (state == STATE_CHATTING) {
            return;
        }
        Log.i("xpf", "setChatingState");
        state = STATE_CHATTING;
        stopTimer();

        matchButton.setVisibility(View.GONE);
        closeButton1.setVisibility(View.GONE);

        matchingLayout.setVisibility(View.GONE);
        matchedLayout.setVisibility(View.GONE);
        countDownView.setVisibility(View.GONE);

        closeButton2.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);
        fairImage.setVisibility(View.VISIBLE);

        // The gift entry appears only when flashInfo reports giftSwitch 1; a missing flashInfo
        // hides it.
        if (flashInfo != null && flashInfo.giftSwitch == 1) {
            giftWrap.setVisibility(View.VISIBLE);
        } else {
            giftWrap.setVisibility(View.GONE);//设置礼物大的隐藏
        }

        // The gift flag marker shows while no gift flag is stored in the flash preferences.
        if (TextUtils.isEmpty(FlashSharePreferenceMgr.getInstance().getFlashGiftFlag())) {
            giftFlagImage.setVisibility(View.VISIBLE);
        } else {
            giftFlagImage.setVisibility(View.GONE);
        }

        // first-time guide, localized images for traditional Chinese and English
        if (!BluedPreferences.isFlashTipShown()) {
            // Only zh with TW or HK, and en, swap the two guide images; other locales keep the
            // images from the layout. The guide is marked shown right away, so it appears only
            // once while that preference stays set.
            String language = LocaleUtils.getLocale().getLanguage();
            String country = LocaleUtils.getLocale().getCountry();
            if (!TextUtils.isEmpty(language)) {
                if (TextUtils.equals(language,"zh")) {
                    if (!TextUtils.isEmpty(country) && (TextUtils.equals(country, "TW") || TextUtils.equals(country, "HK"))) {
                        ((ImageView) tipView.findViewById(R.id.time_img_tip)).setImageResource(R.drawable.flash_tip_count_tw);
                        ((ImageView) tipView.findViewById(R.id.slide_img_tip)).setImageResource(R.drawable.flash_tip_slide_tw);
                    }
                } else if (TextUtils.equals(language,"en")) {
                    ((ImageView) tipView.findViewById(R.id.time_img_tip)).setImageResource(R.drawable.flash_tip_count_en);
                    ((ImageView) tipView.findViewById(R.id.slide_img_tip)).setImageResource(R.drawable.flash_tip_slide_en);
                }
            }
            tipView.setVisibility(View.VISIBLE);
            BluedPreferences.setFlashTipShown();
        }

        // move the timer and small cover next to the video views so they can be aligned to the public view
        if (chronometer.getParent() != null) {
            ((ViewGroup) chronometer.getParent()).removeView(chronometer);
        }
        if (coverLayoutSmall.getParent() != null) {
            ((ViewGroup) coverLayoutSmall.getParent()).removeView(coverLayoutSmall);
        }
        // Both views are re-added to videoView1's parent. The casts of their layout params below
        // need that parent to be a RelativeLayout.
        if (videoView1.getParent() != null) {
            ((ViewGroup) videoView1.getParent()).addView(chronometer);
            ((ViewGroup) videoView1.getParent()).addView(coverLayoutSmall);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chronometer.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) coverLayoutSmall.getLayoutParams();
        // The timer goes below the public view and the small cover over its top edge, both aligned
        // to its left edge.
        if (videoView1.isPublicView()) {
            layoutParams.addRule(RelativeLayout.BELOW, videoView1.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, videoView1.getId());
            layoutParams2.addRule(RelativeLayout.ALIGN_TOP, videoView1.getId());
            layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, videoView1.getId());
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, videoView2.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, videoView2.getId());
            layoutParams2.addRule(RelativeLayout.ALIGN_TOP, videoView2.getId());
            layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, videoView2.getId());
        }
        chronometer.setLayoutParams(layoutParams);
        chronometer.setVisibility(View.VISIBLE);
        startTimer();

        coverLayoutSmall.setLayoutParams(layoutParams2);

        // The match tip text shows on the first chat of this fragment only; later chats hide it.
        if (!tipShown) {
            chatingTipView.setText(tipText);
            chatingTipView.setVisibility(View.VISIBLE);
            tipShown = true;
        } else {
            chatingTipView.setVisibility(View.GONE);
        }

        liveHeaderLayout.setVisibility(View.VISIBLE);


        reportView.setVisibility(View.VISIBLE);
        // The header is filled only when a partner profile exists; without one, the previous
        // header contents stay.
        if (partnerProfile != null) {
            nameView.setText(partnerProfile.name);
            try {
                heartView.setText(CommonMethod.formatCount(Double.toString(heartCount)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            headerView.loadImage(partnerProfile.avatar);
            // With no flashInfo, the follow button always shows. Otherwise it shows only when
            // followSwitch is 1 and the partner is not followed (is_followed 0 or less).
            if(flashInfo == null){
                attentionView.setVisibility(View.VISIBLE);
            }else{
                if(flashInfo.followSwitch == 1 && partnerProfile.is_followed <= 0){
                    attentionView.setVisibility(View.VISIBLE);
                }else{
                    attentionView.setVisibility(View.GONE);
                }
            }

            // Both header backgrounds get the cached avatar blurred with radius 20, or the default
            // drawable when the avatar is not cached. Any exception or OutOfMemoryError leaves the
            // old images in place.
            Bitmap avatarBitmap = ImageUtils.getCachedBitmap(partnerProfile.avatar,  null);
            if (avatarBitmap != null) {
                try {
                    Bitmap kawesekBitmnap = AeroGlassUtils.blur(AppInfo.getAppContext(), avatarBitmap, 20);
                    bigBgImage.setImageBitmap(kawesekBitmnap);
                    smallBgImage.setImageBitmap(kawesekBitmnap);
                } catch (Exception | OutOfMemoryError e){

                }
            } else {
                try {
                    Bitmap faultAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_aero);
                    Bitmap kawesekBitmnap = AeroGlassUtils.blur(AppInfo.getAppContext(), faultAvatarBitmap, 20);
                    bigBgImage.setImageBitmap(kawesekBitmnap);
                    smallBgImage.setImageBitmap(kawesekBitmnap);
                } catch (Exception | OutOfMemoryError e){

                }
            }
        }
        // Only the public view comes to the front and takes clicks, so it sits over the other
        // video.
        if (videoView1.isPublicView()) {
            videoView1.bringToFront();
            videoView1.setViewClickable(true);

        }
        if (videoView2.isPublicView()) {
            videoView2.bringToFront();
            videoView2.setViewClickable(true);
        }
        videoView1.applyLayoutSize();
        videoView2.applyLayoutSize();

        bgView.setVisibility(View.VISIBLE);

        dragLayout.setDragEnabled(false);

        InstantLog.logEventWithType("instant_chat_access",4);

    }

    /**
     * Toggles following for the current partner. It returns when there is no profile or when
     * handleBlockedStatus returns true for the current is_followed. Otherwise it sends is_followed
     * as a string and shows the loading dialog around the request.
     */
    private synchronized void toggleAttention() {

        if (partnerProfile == null) {
            return;
        }
        if (CommonMethod.handleBlockedStatus(String.valueOf(partnerProfile.is_followed))) {
            return;
        }

        try {
            CommonMethod.toggleAttention(context, new CommonMethod.IAddOrRemoveAttentionDone() {
                @Override
                public void onFollowSuccess(String relationStatus) {
                    // The returned status is parsed into is_followed. A positive value hides the
                    // follow button and shows the followed tip for 3000 ms.
                    partnerProfile.is_followed = Integer.parseInt(relationStatus);
                    if (partnerProfile.is_followed > 0) {
                        attentionView.setVisibility(View.GONE);
                        attentionTipView.setVisibility(View.VISIBLE);

                        AppInfo.getUIHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                attentionTipView.setVisibility(View.GONE);
                            }
                        }, 3000);
                    } else {
                        attentionView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onUnfollowSuccess(String relationStatus) {
                    // After unfollowing, the same rule applies: a positive value keeps the button
                    // hidden, and zero or less shows it.
                    partnerProfile.is_followed = Integer.parseInt(relationStatus);
                    if (partnerProfile.is_followed > 0) {
                        attentionView.setVisibility(View.GONE);
                    } else {
                        attentionView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onStart() {
                    CommonMethod.showDialogSafely(loadingDialog);
                }

                @Override
                public void onFinish() {
                    CommonMethod.dismissDialogSafely(loadingDialog);
                }

                @Override
                public void onError() {
                    CommonMethod.dismissDialogSafely(loadingDialog);
                }
            }, String.valueOf(partnerProfile.uid), String.valueOf(partnerProfile.is_followed), "", requestHost, true);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Closing from prepare leaves the room and finishes the activity.
            case R.id.close_img_1:
                InstantLog.logEventWithType("instant_chat_exit",1);
                exitRoom();
                break;
            // The second close button logs the exit with type state + 1, plus the chat length when
            // a chat is running, and then returns to prepare.
            case R.id.close_img_2:
                    if(state == STATE_PREPARE){
                        InstantLog.logEventWithType("instant_chat_exit",1);
                    }else if(state == STATE_MATCHING){
                        InstantLog.logEventWithType("instant_chat_exit",2);
                    }else if(state == STATE_MATCHED){
                        InstantLog.logEventWithType("instant_chat_exit",3);
                    }else if(state == STATE_CHATTING){
                        InstantLog.logEventWithType("instant_chat_exit",4);
                        InstantLog.logDuration(4,elapsedSeconds);
                    }
                setPrepareState();
                break;
            case R.id.match_img:
                InstantLog.logEvent("instant_chat_start");
                // Before shrinking, both views get the public view's current size as their
                // maximum.
                if (videoView1.isPublicView()) {
                    videoView1.updateMaxSize(videoView1.getWidth(), videoView1.getHeight());
                    videoView2.updateMaxSize(videoView1.getWidth(), videoView1.getHeight());
                } else if (videoView2.isPublicView()) {
                    videoView1.updateMaxSize(videoView2.getWidth(), videoView2.getHeight());
                    videoView2.updateMaxSize(videoView2.getWidth(), videoView2.getHeight());
                }
                // If the drag layout is open, a press only closes it; matching needs a second
                // press.
                if (dragLayout.isOpen()) {
                    dragLayout.close();
                    return;
                }

                // While busy, a type 0 dialog shows, and closing it keeps or returns the screen to
                // prepare.
                if (LiveFloatManager.getInstance().isBusy()) {
                    showTipDialog(0,getString(R.string.flash_match_busying));
                    return;
                }

                bgView.setVisibility(View.GONE);
                videoView1.shrink();
                videoView2.shrink();
                // State is not changed here; the control view's onHidden listener enters matching.
                controlView.hideControls();
                break;
            case R.id.history_img:
                showTipDialog(1,getResources().getString(R.string.flash_function_not_open_tip));
                break;
            case R.id.flash_charge:
                PrePayFragment.show(getContext(), 3);
                break;

            case R.id.flash_send:
                // Both views hold the same room id from showMatchedProfile, so videoView1's room
                // id is used for the gift.
                presenter.sendFlashGift(videoView1.getRoomId(), partnerProfile,  controlView.giftPager.getSelectdFlashGiftModel());
                break;

            case R.id.attention_lay:
                InstantLog.logEvent("instant_chat_attention");
                toggleAttention();
                break;
            case R.id.report_view:
                if (partnerProfile != null) {
                    // The report targets the stream held by the non-public view. The dialog's show
                    // and dismiss call showCountdown and showWaitTime, so the dialog flag follows
                    // the dialog.
                    FlashReportDialogFragment.show(context, String.valueOf(partnerProfile.uid),videoView1.getRoomId(),videoView1.isPublicView() ? videoView2.getStreamId() : videoView1.getStreamId(), getFragmentManager(), new FlashReportDialogFragment.DialogStateListener() {
                        @Override
                        public void onShow() {
                            showCountdown(0);
                        }

                        @Override
                        public void onDismiss() {
                            showWaitTime(0);
                        }
                    });
                }
                break;

            case R.id.view_tip:
                tipView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * type 0 returns to the prepare state when the dialog is closed
     */
    public void showTipDialog(final int type, final String string){
        // Does nothing after onDestroy. An open tip dialog is replaced, not stacked.
        if(!alive){
            return;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.similary_common_dialog, null);
        ((TextView) view.findViewById(R.id.tv_title)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_cancel)).setVisibility(View.GONE);
        TextView okBtn = (TextView) view.findViewById(R.id.tv_ok);
        okBtn.setText(R.string.live_window_indicate_know);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 resets to prepare on OK and in the back callback. Other types, 1 for the
                // history button and 3 for payment errors, only close the dialog.
                if(type == 0){
                    setPrepareState();
                }
                tipDialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_divide).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_des)).setText(string);
        tipDialog = new CustomDialog(context, R.style.TranslucentBackground);
        tipDialog.show(view, new CustomDialog.OnBackCallBack() {
            @Override
            public void onBack() {
                if(type == 0){
                    setPrepareState();
                }
            }
        });

    }

    /**
     * Detaches both views from the Zego room, closes and then starts the non-public video through
     * the presenter, and finishes the hosting activity.
     */
    private void exitRoom() {
        videoView1.setZegoLiveRoom(null);
        videoView2.setZegoLiveRoom(null);
        presenter.closeFlashVideo(videoView1.isPublicView() ? videoView2 : videoView1);
        presenter.startFlashVideo(getActivity(), videoView1.isPublicView() ? videoView2 : videoView1);

        getActivity().finish();
    }

    /**
     * Called from setChatingState after stopTimer has zeroed the counters; it also re-enables
     * sending gifts.
     */
    public void startTimer() {
        Log.i("xpf", "startTimer");

        enableSendButton();
        chronometer.start();

    }

    /**
     * Shared reset run by every state setter and at time over. It stops ticks, cancels the connect
     * timeout, clears gift banners, and zeroes elapsed and bonus seconds.
     */
    public void stopTimer() {
        Log.i("xpf", "stopTimer");
        chronometer.stop();
        removeAllRunnable();
        giftBannerManager.clear();
        elapsedSeconds = 0;
        bonusSeconds = 0;
    }

    private void removeAllRunnable() {
        Log.i("xpf", "removeAllRunnable");
        AppInfo.getUIHandler().removeCallbacks(connectTimeoutTask);
    }

    /**
     * Toggles the chat overlay controls together. After the first tip, the tip view keeps whatever
     * setChatingState set.
     */
    private void setViewsVisibility(int visibility) {
        liveHeaderLayout.setVisibility(visibility);

        reportView.setVisibility(visibility);
        coverImage.setVisibility(visibility);
        fairImage.setVisibility(visibility);
        closeButton2.setVisibility(visibility);
        if(!tipShown)
            chatingTipView.setVisibility(visibility);
    }

    /**
     * Counts one second per tick only while resumed, clamps to the limit, and shows the remaining
     * time. For example, totalSeconds 60, bonusSeconds 10 and elapsed 55 leave 15 seconds shown.
     */
    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (resumed)
            elapsedSeconds++;

        if (elapsedSeconds > totalSeconds+bonusSeconds) {
            elapsedSeconds = totalSeconds+bonusSeconds;
        }

        chronometer.setText(CommonMethod.formatSeconds(totalSeconds+bonusSeconds - elapsedSeconds, false));

        // Any bonus gives the timer the gift background. Without a bonus, the background changes
        // once 5 or fewer seconds remain, for example at 55 of 60.
        if(bonusSeconds>0){
            this.chronometer.setBackgroundColor(AppInfo.getAppContext().getResources().getColor(R.color.flash_heart_bg));
        }else{
            if (totalSeconds+bonusSeconds - elapsedSeconds <= 5) {
                this.chronometer.setBackgroundColor(AppInfo.getAppContext().getResources().getColor(R.color.nafio_g));
            } else {
                this.chronometer.setBackgroundColor(AppInfo.getAppContext().getResources().getColor(R.color.nafio_d));
            }
        }



        // At the limit a chat falls back to matching, which already stops the timer; stopTimer
        // runs again here for the other states.
        if (elapsedSeconds >= totalSeconds+bonusSeconds) {
            Log.i("xpf", "time over");

            if (state == STATE_CHATTING) {
                setChatingToMatchingState();
            }
            stopTimer();
        }
    }

    /**
     * A disabled send button shows at half opacity until enableSendButton restores it.
     */
    public void disableSendButton() {
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);
    }

    public void enableSendButton() {
        sendButton.setEnabled(true);
        sendButton.setAlpha(1f);
    }





}
