/*
 * Runs one claw-game room session. It joins a chat session through WawajiChatHelper, plays two
 * camera streams through a ZegoLiveRoom, and moves one state value through connection, free,
 * queue, paying and gaming. Chat callbacks (enter, queue rank and count, player, viewers, game
 * result) and Zego callbacks (login, play state, quality, video size) update the fields here and
 * push the changes into the fragment's public views. Player actions come in through startGame,
 * grab, switchCamera and handleBack, and payment goes through ClawGamePayManager. A confirmed
 * payment starts a countdown for the turn, and dialogs with ten-second countdowns offer a start or
 * a replay or else leave the queue. release tears down the chat helper, streams, room login,
 * timers and network observer.
 */
package com.rallerel.blued.ui.claw_game.manager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.chat.WawajiChatHelper;
import com.bramevo.android.chat.data.ProfileData;
import com.bramevo.android.chat.model.ChattingModel;
import com.bramevo.android.chat.utils.MsgPackHelper;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.claw_game.fragment.ClawGameFragment;
import com.rallerel.blued.ui.live.manager.LiveGiftManager;
import com.rallerel.blued.ui.live.manager.LiveSysNetworkObserver;
import com.rallerel.blued.ui.pay.PrePayFragment;
import com.rallerel.blued.ui.pay.model.PayRemaining;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BiaoCommonUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;
import com.zego.zegoliveroom.entity.ZegoUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the chat, network, player and login callbacks itself, so events from all four sources
 * arrive at this one object. The constructor starts the chat enter, and the Zego login starts only
 * once onEnterSuccess supplies the room id.
 */
public class ClawGameManager implements WawajiChatHelper.WawajiChatCallback, LiveSysNetworkObserver.ILiveSysNetworkObserver, IZegoLivePlayerCallback, IZegoLoginCompletionCallback {

  private double beans;            //余额
  public float giftPrice;          //礼物价格
  private int lifetimeSec;         //倒计时
  private int queueRank = -1;      //排名
  private int queueCount;          //排队人数
  private String bonusTotal;       //奖池总数
  private int wawaType;            // 1 抽奖
  private Context context;
  /**
   * Holds a CLAW_GAME_STATE value. Inside this class it is written only by setState, so the
   * listener hears each change made here.
   */
  public int state;
  public String giftId;
  private String gifUrl;
  private String notice;
  private String stream1Id;
  private String stream2Id;
  private long sessionId;
  /**
   * Counts camera switches, and only its parity matters: even shows stream1 in the texture view,
   * odd shows stream2. Example: 0 shows stream1, one switch makes it 1 and shows stream2, and a
   * second switch makes it 2 and returns to stream1.
   */
  public int cameraIndex = 0;
  /**
   * Values used here: 0 when the stream ids arrive, 2 after a non-zero play error, and 3 once the
   * stream reports a video size. switchCamera attaches a stream to the view only at 3.
   */
  private Map<String, Integer> streamStatus = new HashMap<>();  // 记录流的状态
  private ZegoLiveRoom liveRoom;
  /**
   * Shared by the start dialog, the success dialog and the replay result dialogs. Each new dialog
   * replaces it, so cancelTurnTimer stops only the most recently created countdown.
   */
  public CountDownTimer turnTimer;
  /**
   * Counts down a paid turn. It is created in payAndStart and stopped by a successful grab, by
   * this user's game result or by release.
   */
  public CountDownTimer gameTimer;
  private Dialog startDialog;
  private Dialog tipDialog;
  private Dialog resultDialog;
  private WawajiChatHelper chatHelper;
  private ClawGameFragment fragment;
  private ClawGameStateInterface stateListener;

  public ClawGameManager(ClawGameFragment fragment, long sessionId) {
    this.fragment = fragment;
    this.sessionId = sessionId;
    context = fragment.getContext();
    // The SDK and room are set up on the singleton before liveRoom is read from that same
    // singleton.
    ZegoClawGameManager.getInstance().initSdk();
    ZegoClawGameManager.getInstance().initRoom();
    liveRoom = ZegoClawGameManager.getInstance().getLiveRoom();
    Log.v("drb", "sessionId = " + sessionId);
    // Entering the chat session answers later through onEnterSuccess or onEnterFailed, while the
    // fragment shows the connecting state.
    chatHelper = new WawajiChatHelper(sessionId, this, AppInfo.getUIHandler());
    chatHelper.enter();
    fragment.showConnecting();
    LiveSysNetworkObserver.getInstance().register(this);
    // Shows the mobile-data banner at once when the session already starts on mobile data.
    if (BiaoCommonUtils.isMobileDataActive()) {
      onMobileNetwork();
    }
  }

  /** Non-zero while a queue count waits to be shown by the fragment's onQueueUpdate. */
  public int queueStatus;

  public void resetQueueStatus() {
    queueStatus = 0;
  }

  public void setStateListener(ClawGameStateInterface stateListener) {
    this.stateListener = stateListener;
  }

  public String getBonusTotal() {
    return bonusTotal;
  }

  public String getNotice() {
    return notice;
  }

  /**
   * 排队
   */
  public void queueUp() {
    // The state becomes QUEUE before the server answers. onQueueUpFailed hides the progress and
    // moves back to FREE. onQueueUpSuccess hides the progress and either shows the rank or, at
    // rank 0, goes straight to payment.
    fragment.showStartProgress();
    chatHelper.queueUp();
    setState(CLAW_GAME_STATE.QUEUE);
  }


  /**
   * 状态 连接中 空闲状态 排队状态   支付中   游戏中
   */
  public void setState(int state) {
    // The switch only logs. The store and the listener call below run for any value, including
    // values outside CLAW_GAME_STATE.
    switch (state) {
      case CLAW_GAME_STATE.CONNECTION:
        Log.v("drb", "------CONNECTION");
        break;
      case CLAW_GAME_STATE.FREE:
        Log.v("drb", "------FREE");
        break;
      case CLAW_GAME_STATE.QUEUE:
        Log.v("drb", "------QUEUE");
        break;
      case CLAW_GAME_STATE.PAYING:
        Log.v("drb", "------PAYING");
        break;
      case CLAW_GAME_STATE.GAMING:
        Log.v("drb", "------GAMING");
        break;
      default:
        break;
    }
    this.state = state;
    // The listener is optional; without one the new state is only stored.
    if (stateListener != null) {
      stateListener.onStateChanged(state);
    }
  }

  /**
   * 切换摄像头
   */
  public void switchCamera() {
    // The counter is raised first, so the parity tested below selects the camera being switched
    // to. Each branch detaches and mutes the outgoing stream, then attaches and unmutes the
    // incoming one only if its status is 3. Otherwise the view stays empty and the loading text
    // shows the load-failure message.
    cameraIndex++;
    if (cameraIndex % 2 == 1) {
      liveRoom.updatePlayView(stream1Id, null);
      liveRoom.setPlayVolume(0, stream1Id);
      if (streamStatus.get(stream2Id) == 3) {
        liveRoom.updatePlayView(stream2Id, fragment.textureView);
        liveRoom.setPlayVolume(100, stream2Id);
        fragment.loadingView.setVisibility(View.GONE);
      } else {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingView.setText(context.getString(R.string.claw_game_load_stream_fail));
      }
    } else {
      liveRoom.updatePlayView(stream2Id, null);
      liveRoom.setPlayVolume(0, stream2Id);
      if (streamStatus.get(stream1Id) == 3) {
        liveRoom.updatePlayView(stream1Id, fragment.textureView);
        liveRoom.setPlayVolume(100, stream1Id);
        fragment.loadingView.setVisibility(View.GONE);
      } else {
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingView.setText(context.getString(R.string.claw_game_load_stream_fail));
      }
    }
  }

  /**
   * 取消排队
   */
  public void cancelQueue() {
    // Rank goes back to -1 so that later onQueueUpCountUpdate calls refresh the shown count again.
    // The stream config is then switched with isHD true, which restarts both streams.
    chatHelper.cancelQueueUp();
    Log.v("drb", "取消排队 状态为空闲");
    setState(CLAW_GAME_STATE.FREE);
    queueRank = -1;
    fragment.updateQueueState(queueCount);
    switchStreamQuality(true);
  }

  //设置按钮是否可用
  public void setButtonsEnabled(boolean isEnable) {
    // Toggles the four direction buttons and goText together. It is called with false on an entry
    // at rank 0, when the game timer runs out and after a successful grab.
    fragment.topButton.setEnabled(isEnable);
    fragment.leftButton.setEnabled(isEnable);
    fragment.bottomButton.setEnabled(isEnable);
    fragment.rightButton.setEnabled(isEnable);
    fragment.goText.setEnabled(isEnable);
  }

  /**
   * 显示连接中状态
   */
  public void showConnectingView() {
    fragment.controllerLayout.setVisibility(View.GONE);
    fragment.bottomLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 显示游戏按钮和信息状态
   */
  public void showGameView() {
    fragment.controllerLayout.setVisibility(View.VISIBLE);
    // INVISIBLE rather than GONE, so the bottom layout keeps its space while the controls show.
    fragment.bottomLayout.setVisibility(View.INVISIBLE);
    setButtonsEnabled(true);
  }

  public void release() {
    // Tears down in this order: chat session, both played streams, publishing, room login, both
    // timers, then the network observer. Without the timer cancels, a running game timer would
    // later click goText, and a turn timer would call cancelQueue on the destroyed chat helper.
    chatHelper.destroy();
    liveRoom.stopPlayingStream(stream1Id);
    liveRoom.stopPlayingStream(stream2Id);
    liveRoom.stopPublishing();
    liveRoom.logoutRoom();
    cancelTurnTimer();
    cancelGameTimer();
    LiveSysNetworkObserver.getInstance().unregister(this);
  }

  private void cancelTurnTimer() {
    // Null when no dialog has created a countdown yet.
    if (turnTimer != null) {
      turnTimer.cancel();
    }
  }

  private void cancelGameTimer() {
    if (gameTimer != null) {
      gameTimer.cancel();
    }
  }

  /**
   * 检查余额是否满足支付金额
   */
  public boolean hasEnoughBeans() {
    Log.v("drb", "checkBeans 余额 = " + beans + "-- 礼物价格 = " + giftPrice + "-- 结果 = " + (beans - giftPrice));
    try {
      // The balance is a double and the price a float; an exact match passes. Example: beans 10
      // and price 10 give 0, which counts as enough.
      if (beans - giftPrice >= 0) {
        return true;
      }
    } catch (Exception e) {
      AppMethods.showToast((CharSequence) ("检查余额出现异常 礼物价格为：" + giftPrice));
    }
    return false;
  }

  /**
   * 开始游戏：排队中时提示取消排队，空闲时余额足够则排队
   */
  public void startGame() {
    Log.v("drb", "startGame() 当前状态为： " + state);
    // In QUEUE the button asks whether to leave the queue. In FREE it queues only if the balance
    // covers one play, and otherwise it offers a recharge. In CONNECTION, PAYING or GAMING it only
    // shows a toast with the state number.
    if (state == CLAW_GAME_STATE.QUEUE) {
      showTurnDialog();
    } else if (state == CLAW_GAME_STATE.FREE) {
      if (hasEnoughBeans()) {
        queueUp();
      } else {
        showNoBeansDialog();
      }
    } else {
      AppMethods.showToast((CharSequence) ("状态异常：" + state));
    }
  }

  @Override
  public void onEnterFailed() {
    // The left button leaves through handleBack, and the right one retries the chat enter. The
    // state is CONNECTION, so handleBack's default branch finishes the activity straight away.
    showTipDialog(context.getString(R.string.claw_game_in_room_failed), context.getString(R.string.common_cancel),
        context.getString(R.string.common_ok), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            handleBack();
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            chatHelper.enter();
          }
        });
    Log.v("drb", "连接失败 状态为连接中");
    setState(CLAW_GAME_STATE.CONNECTION);
  }

  @Override public void onEnterSuccess(final int giftPrice, final int giftId, final int lifetimeSec, final int queueRank, final int queueUpCount,
      final int beans, String roomId, String stream1Id, String stream2Id, Map<String, Object> bonusInfo) {
    Log.v("drb", "进入成功 onEnterSuccess lifetimeSec = " + lifetimeSec + "-- queueUpCount = " + queueUpCount + "-- beans = " + beans
        + ", roomId:" + roomId + ", stream1:" + stream1Id + ", stream2:" + stream2Id);
    // The login result arrives in onLoginCompletion, which reads stream1Id and stream2Id, so those
    // fields are stored in this same call.
    liveRoom.loginRoom(roomId, 2, this);
    this.lifetimeSec = lifetimeSec;
    this.queueRank = queueRank;
    this.queueCount = queueUpCount;
    // Rank 0 on entry means this user already holds the turn: the controls are shown but kept
    // disabled.
    if (queueRank == 0) {
      showGameView();
      setButtonsEnabled(false);
    }
    this.beans = beans;
    fragment.updateBeans(this.beans);
    this.giftPrice = giftPrice;
    this.stream1Id = stream1Id;
    this.stream2Id = stream2Id;
    this.giftId = String.valueOf(giftId);
    // Both streams start at status 0, so switchCamera shows the failure text for a stream until
    // that stream reports a video size.
    streamStatus.put(this.stream1Id, 0);
    streamStatus.put(this.stream2Id, 0);
    gifUrl = MsgPackHelper.getStringValue(bonusInfo, "gif");
    LiveGiftManager.getInstance().preloadGif(gifUrl);
    notice = MsgPackHelper.getStringValue(bonusInfo, "notice");
    wawaType = MsgPackHelper.getIntValue(bonusInfo, "wawa_type");
    // Only wawa_type 1 shows the jackpot and the notice. A total of 0 leaves bonusTotal as it was
    // and skips showJackpotNumber.
    if (wawaType == 1) {
      Map<String, Object> bonus_pool_info = MsgPackHelper.getMapValue(bonusInfo, "bonus_pool_info");
      final int mTotal = MsgPackHelper.getIntValue(bonus_pool_info, "total");
      if (mTotal != 0) {
        bonusTotal = String.valueOf(mTotal);
        fragment.showJackpotNumber(bonusTotal);
      }
      showNoticeOnce(notice);
    }
    Log.v("drb", "进入成功 onEnterSuccess = " + "-- mGifUrl = " + gifUrl + "-- newNotice = " + notice + "-- wawa_type = " + wawaType
        + "-- mTotal = " + bonusTotal);
  }

  /**
   * 相同公告只提示一次
   */
  private void showNoticeOnce(String notice) {

    // The last shown notice is kept in preferences, and the rule opens only for a non-empty text
    // that differs from it. Example: stored "A" and incoming "A" does nothing; incoming "B" opens
    // the rule and stores "B".
    if (!TextUtils.isEmpty(notice)) {
      if (!TextUtils.equals(BluedPreferences.getClawGameNotice(), notice)) {
        fragment.openJackpotRule(notice);
        BluedPreferences.setClawGameNotice(notice);
      }
    }
  }

  @Override
  public void onQueueUpFailed() {
    Log.v("drb", "排队失败 onQueueUpFailed");
    AppMethods.showToast((CharSequence) "排队失败");
    // Undoes what queueUp started: hides the progress, returns to FREE and shows the plain queue
    // count again.
    fragment.hideStartProgress();
    setState(CLAW_GAME_STATE.FREE);
    fragment.updateQueueState(queueCount);
  }

  @Override
  public void onQueueUpSuccess(final int queueRank) {
    Log.v("drb", "排队成功 onQueueUpSuccess= " + queueRank);
    fragment.hideStartProgress();
    // A rank above 0 shows the position with a cancel option. Rank 0 skips the start dialog and
    // goes straight to payAndStart. A negative rank only updates the field.
    this.queueRank = queueRank;
    if (queueRank > 0) {
      fragment.showQueueCancelCount(queueRank);
    }
    if (queueRank == 0) {
      payAndStart();
    }
  }

  /**
   * player  不为空 显示头像
   */
  @Override
  public void onPlayerUpdate(final ProfileData player) {
    Log.v("drb", "onPlayerUpdate profileData = " + player);
    // A null player hides the player strip. The avatar click is wired only if userCardPopup exists
    // at this moment, and it opens the card of the player captured in that call.
    if (player != null) {
      fragment.playerLayout.setVisibility(View.VISIBLE);
      LoadOptions options = new LoadOptions();
      options.imageOnFail = R.drawable.user_bg_round;
      options.defaultImageResId = R.drawable.user_bg_round;
      fragment.headerView.loadImage(player.avatar, options, null);
      if (fragment.userCardPopup != null) {
        fragment.headerView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            fragment.userCardPopup.showCard(String.valueOf(player.uid));
          }
        });
      }
      CommonMethod.setVerifyImg(fragment.verifyImageView, String.valueOf(player.vBadge), 3);
      fragment.playingNameView.setText(player.name);
    } else {
      fragment.playerLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onViewerUpdate(int totalCount, List<ProfileData> listCurrentViewer) {
    Log.v("drb", "onViewerUpdate count = " + totalCount);
    fragment.countView.setText(totalCount + context.getString(R.string.live_share_viewersCount));
    fragment.viewerListView.setViewers(listCurrentViewer);
  }

  @Override
  public void onViewerIn(final ProfileData profileData) {
    // Each entering viewer becomes an entrance message that carries only the nickname, with rich
    // level 0.
    ChattingModel base = new ChattingModel();
    base.fromNickName = profileData.name;
    base.fromRichLevel = 0;
    fragment.barrageEntranceView.addMessage(base);
  }

  @Override
  public void onQueueUpCountUpdate(int count) {
    Log.v("drb", "onQueueUpCountUpdate 更新count = " + count + " -- rank = " + queueRank);
    // The count is always stored, but the fragment shows it only while this user is outside the
    // queue (rank -1). Inside the queue, the rank display is what changes.
    queueCount = count;
    if (queueRank == -1) {
      fragment.updateQueueState(queueCount);
    }
  }

  @Override
  public void onQueueUpRankUpdate(int rank) {
    // Rank -1 means this user is out of the queue and returns to FREE, and a rank above 0 shows
    // the position. Rank 0 opens the start dialog unless the state is PAYING or GAMING, so a
    // rank-0 update during payment or play does not open it again.
    queueRank = rank;
    Log.v("drb", "onQueueUpRankUpdate 更新rank = " + rank + "-- mCount = " + queueCount);
    if (rank == -1) {
      fragment.updateQueueState(queueCount);
      setState(CLAW_GAME_STATE.FREE);
    }
    if (rank > 0) {
      fragment.showQueueCancelCount(rank);
    }
    if (rank == 0 && state != CLAW_GAME_STATE.PAYING && state != CLAW_GAME_STATE.GAMING) {
      showStartDialog();
    }
  }

  @Override
  public void onGameResultUpdate(final ProfileData player, final int result, final String tips, final String wawaImage, final String wawaName,
      final int giftBonus, Map<String, Object> bonusPool) {

    Log.v("drb",
        "抓取娃娃结果 onGameResultUpdate player = " + player.uid + "-- result = " + result + "-- tips = " + tips + "-- wawaImage = " + wawaImage
            + "-- wawaName = " + wawaName + "-- giftBonus = " + giftBonus);
    // The result counts as this user's only when the uid matches the logged-in uid. Another
    // player's win appears as a barrage carrying the tips text, and another player's loss shows
    // nothing.
    if (player.uid == Long.valueOf(UserInfo.getInstance().getLoginUserInfo().getUid())) {
      // The bonus is added before the balance check, so the replay offer uses the new balance.
      // Example: beans 5, bonus 10 and price 10 give 15, which is enough for a replay.
      beans += giftBonus;
      fragment.updateBeans(beans);
      // Maps to dialog codes: a win with enough balance gives the success animation when wawaType
      // is 1, or else code 1. A win without enough balance gives 2, a loss with enough gives 3,
      // and a loss without gives 4.
      if (result == 1) {  //成功
        if (hasEnoughBeans()) {//余额足够
          if (wawaType == 1) {
            showSuccessDialog();
          } else {
            showResultDialog(1, wawaName, wawaImage);
          }
        } else {
          showResultDialog(2, wawaName, wawaImage);
        }
      } else {
        if (hasEnoughBeans()) {
          showResultDialog(3, wawaName, wawaImage);
        } else {
          showResultDialog(4, wawaName, wawaImage);
        }
      }
      // The turn is over: the game timer stops, the time is hidden, and scrolling is allowed again
      // after payAndStart locked it.
      cancelGameTimer();
      fragment.gameTimeView.setVisibility(View.GONE);
      fragment.setScrollEnabled(true);
    } else {
      if (result == 1) {
        ChattingModel base = new ChattingModel();
        base.fromRichLevel = 0;
        base.fromId = player.uid;
        base.fromNickName = player.name;
        base.msgContent = tips;
        fragment.barrageView.addBarrage(base, result);
      }
    }
    // The jackpot total is refreshed for every result, this user's or another's. A value of 0
    // keeps the last total on screen.
    int bonus_total = MsgPackHelper.getIntValue(bonusPool, "bonus_total");
    if (bonus_total != 0) {
      bonusTotal = String.valueOf(bonus_total);
      fragment.showJackpotNumber(bonusTotal);
    }
    Log.v("drb", "抓取娃娃结果 onGameResultUpdate mTotal = " + bonus_total);
  }

  @Override public void onLoginCompletion(int errorCode, ZegoStreamInfo[] infos) {
    // Each user behind an existing stream is registered with CommandUtil, the same helper that
    // grab sends its command through.
    if (errorCode == 0) {
      for (ZegoStreamInfo info : infos) {
        ZegoUser user = new ZegoUser();
        user.userID = info.userID;
        user.userName = info.userName;
        CommandUtil.getInstance().addUser(user);
      }
      Log.v("drb", "进入Zego房间成功");
      // Both streams play from the start, so a camera switch only moves the view. stream1 is drawn
      // in the texture view at full volume, and stream2 plays without a view and muted, matching
      // cameraIndex 0. On a login failure only a toast appears, and the state stays CONNECTION.
      liveRoom.startPlayingStream(stream1Id, fragment.textureView);
      liveRoom.setViewMode(1, stream1Id);
      liveRoom.setPlayVolume(100, stream1Id);
      liveRoom.startPlayingStream(stream2Id, null);
      liveRoom.setViewMode(1, stream2Id);
      liveRoom.setPlayVolume(0, stream2Id);
      liveRoom.setZegoLivePlayerCallback(this);
      Log.v("drb", "1号流地址 stream1 = " + stream1Id);
      Log.v("drb", "2号流地址 stream1 = " + stream2Id);
    } else {
      Log.v("drb", "进入Zego失败 errCode = " + errorCode);
      AppMethods.showToast((CharSequence) ("进入Zego失败 errCode = " + errorCode));
    }
  }

  @Override
  public void onPlayStateUpdate(int errCode, String streamID) {
    Log.v("drb", "onPlayStateUpdate errCode = " + errCode + "-- streamID = " + streamID);
    // Any non-zero code marks the stream 2. The failure text appears only if the failing stream is
    // the one the cameraIndex parity currently selects. Code 0 changes nothing.
    if (errCode != 0) {
      streamStatus.put(streamID, 2);
      if (cameraIndex % 2 == 1) {
        if (stream2Id.equals(streamID)) {
          fragment.loadingView.setVisibility(View.VISIBLE);
          fragment.loadingView.setText(context.getString(R.string.claw_game_load_stream_fail));
        }
      } else {
        if (stream1Id.equals(streamID)) {
          fragment.loadingView.setVisibility(View.VISIBLE);
          fragment.loadingView.setText(context.getString(R.string.claw_game_load_stream_fail));
        }
      }
    }
  }

  @Override public void onPlayQualityUpdate(String s, ZegoStreamQuality zegoStreamQuality) {
    // Quality 3 shows the network warning, and 0 to 2 hide it. Any other value leaves the warning
    // as it was.
    switch (zegoStreamQuality.quality) {
      case 0:
        fragment.networkDifferenceView.setVisibility(View.GONE);
        break;
      case 1:
        fragment.networkDifferenceView.setVisibility(View.GONE);
        break;
      case 2:
        fragment.networkDifferenceView.setVisibility(View.GONE);
        break;
      case 3:
        fragment.networkDifferenceView.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

  }

  @Override public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

  }

  @Override
  public void onVideoSizeChangedTo(String streamID, int width, int height) {
    // The first size report from either stream ends CONNECTION, and the state moves to FREE with
    // the queue count shown. The loading view is hidden whichever stream reported.
    streamStatus.put(streamID, 3);
    if (state == CLAW_GAME_STATE.CONNECTION) {
      setState(CLAW_GAME_STATE.FREE);
      fragment.updateQueueState(queueCount);
    }
    fragment.loadingView.setVisibility(View.GONE);
  }

  /**
   * 加载用户余额
   */
  public void loadBeans() {

    // The balance becomes beans plus bonus from the first PayRemaining. An empty list, a null
    // item, a parse error or an HTTP failure leaves the previous balance.
    CommonHttpUtils.getPayRemaining(new StringHttpResponseHandler(true) {
      @Override
      public void onFailure(Throwable error, int statusCode, String content) {
        handleFailure(error, statusCode, content);
      }

      @Override
      public void onSuccess(String content) {
        handleResponse(content);
      }

      public void handleResponse(String response) {
        try {
          BluedEntityA<PayRemaining> bluedEntityA =
              new Gson().fromJson(response, new TypeToken<BluedEntityA<PayRemaining>>() {
              }.getType());
          if (bluedEntityA != null && bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
            PayRemaining remaining = bluedEntityA.data.get(0);
            if (remaining != null) {
              // Example: beans 20 and bonus 5 give a balance of 25.
              beans = remaining.beans + remaining.bonus;
              fragment.updateBeans(beans);
            }
          }
        } catch (Exception e) {
        }
      }

      public void handleFailure(Throwable error, int statusCode, String content) {
      }
    }, null);
  }

  /**
   * 显示不够余额dialog
   */
  public void showNoBeansDialog() {
    // Give up only closes the dialog; recharge opens PrePayFragment.
    showTipDialog(context.getString(R.string.claw_game_no_beans), context.getString(R.string.claw_game_give_up),
        context.getString(R.string.claw_game_recharge), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
        }, new View.OnClickListener() {
          @Override public void onClick(View v) {
            PrePayFragment.show(context, 3);
          }
        });
  }

  /**
   * 提示是否取消排队
   */
  public void showTurnDialog() {
    // OK leaves the queue, and cancel only closes the dialog.
    showTipDialog(context.getString(R.string.claw_game_turn), context.getString(R.string.common_cancel), context.getString(R.string.common_ok),
        null, new View.OnClickListener() {
          @Override public void onClick(View v) {
            cancelQueue();
          }
        });
  }

  private void showTipDialog(String desc, String leftText, String rightText, final View.OnClickListener leftClick,
      final View.OnClickListener rightClick) {
    // Two-button form; singleBtn is false.
    showTipDialog(desc, leftText, rightText, leftClick, rightClick, false);
  }

  private void showTipDialog(String desc, String leftText, String rightText, final View.OnClickListener leftClick,
      final View.OnClickListener rightClick, boolean singleBtn) {
    // One tip dialog at a time: while one is showing, further requests are dropped, so the earlier
    // message and its actions stay. Each button dismisses the dialog before running its listener,
    // so a listener that opens a new tip dialog, such as the payment retry, finds none showing.
    if (tipDialog == null || !tipDialog.isShowing()) {
      View view = LayoutInflater.from(context).inflate(R.layout.claw_game_simple_tip_dialog, null);
      TextView title = (TextView) view.findViewById(R.id.claw_game_dialog_title);
      TextView left = (TextView) view.findViewById(R.id.claw_game_dialog_left);
      TextView right = (TextView) view.findViewById(R.id.claw_game_dialog_right);
      title.setText(desc);
      left.setText(leftText);
      right.setText(rightText);
      // With singleBtn the left button is hidden, and leftText and leftClick have no effect.
      if (singleBtn) {
        left.setVisibility(View.GONE);
      }
      tipDialog = new Dialog(context, R.style.dialog);
      tipDialog.setContentView(view);
      tipDialog.setCanceledOnTouchOutside(false);
      tipDialog.show();
      left.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          tipDialog.dismiss();
          if (leftClick != null) {
            leftClick.onClick(v);
          }
        }
      });
      right.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          tipDialog.dismiss();
          if (rightClick != null) {
            rightClick.onClick(v);
          }
        }
      });
    }
  }

  /**
   * 显示 轮到您dialog
   */
  private void showStartDialog() {
    // An open tip dialog is closed first so the turn offer does not appear behind it. Give up and
    // the timeout both call cancelQueue, and start calls payAndStart; each stops the countdown
    // before acting.
    if (startDialog == null || !startDialog.isShowing()) {
      if (tipDialog != null && tipDialog.isShowing()) {
        tipDialog.dismiss();
      }
      View view = LayoutInflater.from(context).inflate(R.layout.claw_game_start_dialog, null);
      final TextView title = (TextView) view.findViewById(R.id.claw_game_dialog_title);
      final TextView message = (TextView) view.findViewById(R.id.claw_game_dialog_message);
      TextView left = (TextView) view.findViewById(R.id.claw_game_dialog_left);
      TextView right = (TextView) view.findViewById(R.id.claw_game_dialog_right);
      title.setText(context.getString(R.string.claw_game_your_turn));
      left.setText(context.getString(R.string.claw_game_give_up));
      right.setText(context.getString(R.string.claw_game_start_immediately));
      startDialog = new Dialog(context, R.style.dialog);
      startDialog.setContentView(view);
      startDialog.setCanceledOnTouchOutside(false);
      startDialog.show();

      left.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          startDialog.dismiss();
          cancelTurnTimer();
          cancelQueue();
        }
      });
      right.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          startDialog.dismiss();
          cancelTurnTimer();
          payAndStart();
        }
      });
      // Ten seconds with a tick every 500 ms, and the shown seconds are millisUntilFinished / 1000
      // + 1. Example: 9500 ms shows 10 and 400 ms shows 1. The price is shown through
      // Double.toString, so a price of 10 reads 10.0.
      turnTimer = new CountDownTimer(10000L, 500) {

        @Override
        public void onTick(long millisUntilFinished) {
          String s = "" + (millisUntilFinished / 1000 + 1);
          message.setText(String.format(context.getString(R.string.claw_game_start), s, Double.toString(giftPrice)));
        }

        @Override public void onFinish() {
          startDialog.dismiss();
          cancelQueue();
        }
      }.start();
    }
  }

  public void showSuccessDialog() {
    // Shares the resultDialog field with showResultDialog, so it does not open over a result
    // dialog that is showing. Replay pays again through payAndStart, while the left button or a
    // ten-second timeout leaves the queue. The timer starts before the dialog is built, but its
    // onFinish reads resultDialog only after ten seconds, when the field is set.
    if (resultDialog == null || !resultDialog.isShowing()) {
      View view = LayoutInflater.from(context).inflate(R.layout.claw_game_success_anim_dialog, null);
      ImageView light1 = (ImageView) view.findViewById(R.id.claw_game_light1);
      ImageView light2 = (ImageView) view.findViewById(R.id.claw_game_light2);
      ImageView light3 = (ImageView) view.findViewById(R.id.claw_game_light3);
      ImageView light4 = (ImageView) view.findViewById(R.id.claw_game_light4);
      ImageView box = (ImageView) view.findViewById(R.id.claw_game_box);
      ImageView boxText = (ImageView) view.findViewById(R.id.claw_game_box_text);
      final TextView left = (TextView) view.findViewById(R.id.claw_game_dialog_left);
      final TextView right = (TextView) view.findViewById(R.id.claw_game_dialog_right);

      left.setText(context.getString(R.string.claw_game_try_again_later));
      turnTimer = new CountDownTimer(10000L, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
          String s = "" + (millisUntilFinished / 1000 + 1);
          right.setText(String.format(context.getString(R.string.claw_game_again), s));
        }

        @Override
        public void onFinish() {
          resultDialog.dismiss();
          cancelQueue();
        }
      }.start();
      right.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          resultDialog.dismiss();
          cancelTurnTimer();
          payAndStart();
        }
      });
      resultDialog = new Dialog(context, R.style.anim_dialog);
      Window window = resultDialog.getWindow();
      WindowManager.LayoutParams wl = window.getAttributes();
      // Places the dialog window at the top of the screen.
      window.setGravity(Gravity.TOP);
      window.setAttributes(wl);
      resultDialog.setContentView(view);
      resultDialog.setCanceledOnTouchOutside(false);
      resultDialog.show();
      left.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          resultDialog.dismiss();
          cancelTurnTimer();
          cancelQueue();
        }
      });
      // The four lights spin without end, the box pops in, and the box text scales in and then
      // wobbles.
      startRotation(light1);
      startRotation(light2);
      startRotation(light3);
      startRotation(light4);
      playBoxAnimation(box);
      playLightAnimation(boxText);
    }
  }

  private void playLightAnimation(ImageView lightView) {
    // These values are handed to the rotation property, which ObjectAnimator takes in degrees, so
    // the wobble angle is whatever dip2px returns for plus and minus 2.
    float rotateA = DensityUtils.dip2px(context, 2.0f);
    float rotateB = DensityUtils.dip2px(context, -2.0f);

    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator animator_x = ObjectAnimator.ofFloat(lightView, "scaleX", 0.0f, 1.0f).setDuration(400);
    ObjectAnimator animator_y = ObjectAnimator.ofFloat(lightView, "scaleY", 0.0f, 1.0f).setDuration(400);
    ObjectAnimator animator_r = ObjectAnimator.ofFloat(lightView, "rotation", 0f, rotateA, rotateB, rotateA, 0f);
    animator_r.setDuration(500);
    animatorSet.setInterpolator(new LinearInterpolator());
    // Scale X and Y run together for 400 ms, and the 500 ms wobble starts after both end.
    animatorSet.play(animator_x).with(animator_y).before(animator_r);
    animatorSet.start();
  }

  private void playBoxAnimation(ImageView boxView) {
    AnimatorSet animatorSet = new AnimatorSet();
    // Overshoots to 1.2 and settles at 1.0. The 600 ms set on the AnimatorSet applies to both
    // animators.
    ObjectAnimator animator_x = ObjectAnimator.ofFloat(boxView, "scaleX", 0.0f, 1.2f, 1.0f);
    ObjectAnimator animator_y = ObjectAnimator.ofFloat(boxView, "scaleY", 0.0f, 1.2f, 1.0f);
    animatorSet.setDuration(600);
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.play(animator_x).with(animator_y);
    animatorSet.start();
  }

  private void startRotation(ImageView lightView) {
    // Pivots on the view's centre (0.5 of its own size), with one full turn every 5000 ms at
    // constant speed, repeated forever.
    RotateAnimation ra = new RotateAnimation(0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);

    ra.setDuration(5000);
    ra.setRepeatCount(Animation.INFINITE);
    ra.setInterpolator(new LinearInterpolator());

    lightView.startAnimation(ra);
  }

  /**
   * Codes: 1 is a win with enough balance, 2 a win without, 3 a loss with enough, and 4 a loss
   * without. Codes 1 and 3 offer a replay with a ten-second countdown that ends in cancelQueue,
   * while 2 and 4 leave the queue at once and offer a recharge. Any other code shows the layout
   * unchanged.
   */
  private void showResultDialog(int result, String wawaName, String wawaImage) {
    if (resultDialog == null || !resultDialog.isShowing()) {
      View view = LayoutInflater.from(context).inflate(R.layout.claw_game_end_again_dialog, null);
      TextView title = (TextView) view.findViewById(R.id.claw_game_dialog_title);
      RoundedImageView image = (RoundedImageView) view.findViewById(R.id.claw_game_image);
      final TextView messae = (TextView) view.findViewById(R.id.claw_game_dialog_message);
      TextView tip = (TextView) view.findViewById(R.id.claw_game_dialog_tip);
      final TextView left = (TextView) view.findViewById(R.id.claw_game_dialog_left);
      final TextView right = (TextView) view.findViewById(R.id.claw_game_dialog_right);
      LinearLayout winTitle = (LinearLayout) view.findViewById(R.id.claw_game_win_title);
      View seat = view.findViewById(R.id.claw_game_seat);
      switch (result) {
        case 1:
          title.setText(wawaName);
          image.loadImage(wawaImage);
          // The balance is cast to long before formatting, so the fraction is dropped. Example:
          // 12.7 shows as 12.
          messae.setText(String.format(context.getString(R.string.claw_game_end_tip), CommonMethod.formatNumber(context, (long) beans)));
          left.setText(context.getString(R.string.claw_game_try_again_later));
          turnTimer = new CountDownTimer(10000L, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
              String s = "" + (millisUntilFinished / 1000 + 1);
              right.setText(String.format(context.getString(R.string.claw_game_again), s));
            }

            @Override
            public void onFinish() {
              resultDialog.dismiss();
              cancelQueue();
            }
          }.start();
          right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              resultDialog.dismiss();
              cancelTurnTimer();
              payAndStart();
            }
          });
          break;
        case 2:
          // The queue is left at once because another turn cannot be paid. The buttons then only
          // close the dialog or open recharge.
          cancelQueue();
          title.setText(wawaName);
          image.loadImage(wawaImage);
          messae.setText(context.getString(R.string.claw_game_no_beans_recharge));
          tip.setVisibility(View.GONE);
          left.setText(context.getString(R.string.claw_game_try_again_later));
          right.setText(context.getString(R.string.claw_game_recharge));
          right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              resultDialog.dismiss();
              // This case starts no countdown, so cancelTurnTimer stops whichever countdown was
              // created last.
              cancelTurnTimer();
              PrePayFragment.show(context, 3);
            }
          });

          break;
        case 3:
          winTitle.setVisibility(View.GONE);
          tip.setVisibility(View.GONE);
          seat.setVisibility(View.GONE);
          title.setText(context.getString(R.string.claw_game_claw_failed));
          image.setImageResource(R.drawable.claw_game_failed_icon);
          messae.setText(String.format(context.getString(R.string.claw_game_failed_end_tip), CommonMethod.formatNumber(context, (long) beans)));
          left.setText(context.getString(R.string.claw_game_try_again_later));
          turnTimer = new CountDownTimer(10000L, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
              String s = "" + (millisUntilFinished / 1000 + 1);
              right.setText(String.format(context.getString(R.string.claw_game_again), s));
            }

            @Override
            public void onFinish() {
              resultDialog.dismiss();
              cancelQueue();
            }
          }.start();
          right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              resultDialog.dismiss();
              cancelTurnTimer();
              payAndStart();
            }
          });

          break;
        case 4:
          cancelQueue();
          winTitle.setVisibility(View.GONE);
          tip.setVisibility(View.GONE);
          seat.setVisibility(View.GONE);
          title.setText(context.getString(R.string.claw_game_claw_failed));
          image.setImageResource(R.drawable.claw_game_failed_icon);
          messae.setText(context.getString(R.string.claw_game_no_beans_recharge));
          tip.setVisibility(View.GONE);
          left.setText(context.getString(R.string.claw_game_try_again_later));
          right.setText(context.getString(R.string.claw_game_recharge));
          right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              resultDialog.dismiss();
              cancelTurnTimer();
              PrePayFragment.show(context, 3);
            }
          });

          break;
        default:
          break;
      }
      // The dialog is built after the switch, so the timers in cases 1 and 3 start before it
      // exists. Their onFinish reads the field only when it fires. The left listener set below
      // applies to every code.
      resultDialog = new Dialog(context, R.style.dialog);
      resultDialog.setContentView(view);
      resultDialog.setCanceledOnTouchOutside(false);
      resultDialog.show();
      left.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          resultDialog.dismiss();
          cancelTurnTimer();
          cancelQueue();
        }
      });
    }
  }

  /**
   * 切换流画质
   */
  public void switchStreamQuality(boolean isHD) {
    // isHD true sets the flag to 0, and false sets it to 1. After setConfig both streams are
    // stopped and started again, with the texture view going to the stream the cameraIndex parity
    // selects. It is called with false when a paid turn starts and with true when the queue is
    // left.
    String rate = "prefer_play_ultra_source=0";
    if (isHD) {
      rate = "prefer_play_ultra_source=0";
    } else {
      rate = "prefer_play_ultra_source=1";
    }
    liveRoom.setConfig(rate);
    if (cameraIndex % 2 == 1) {
      liveRoom.stopPlayingStream(stream2Id);
      liveRoom.startPlayingStream(stream2Id, fragment.textureView);
      liveRoom.stopPlayingStream(stream1Id);
      liveRoom.startPlayingStream(stream1Id, null);
    } else {
      liveRoom.stopPlayingStream(stream2Id);
      liveRoom.startPlayingStream(stream2Id, null);
      liveRoom.stopPlayingStream(stream1Id);
      liveRoom.startPlayingStream(stream1Id, fragment.textureView);
    }
  }

  /**
   * 支付并开始游戏
   */
  public void payAndStart() {
    // PAYING is set first, which stops onQueueUpRankUpdate from reopening the start dialog. The
    // pay result goes through runOnUiThreadSafely before any view is touched.
    setState(CLAW_GAME_STATE.PAYING);
    fragment.showStartProgress();
    ClawGamePayManager.getInstance().payGift(context, sessionId, giftPrice, giftId, String.valueOf(sessionId), "", 1,
        new ClawGamePayManager.BackGiftStatusListener() {
          @Override
          public void onFailure() {
          }

          @Override
          public void onPayResult(final PayRemaining remaining) {
            fragment.runOnUiThreadSafely(new Runnable() {
              @Override
              public void run() {
                fragment.hideStartProgress();
                // sendGiftStatus 3 is the only value that starts the game. The stream config
                // switches with isHD false, the controls show, the state becomes GAMING, the page
                // scrolls to the top and locks, and the balance comes from the response.
                if (remaining.sendGiftStatus == 3) {
                  switchStreamQuality(false);
                  showGameView();
                  setState(CLAW_GAME_STATE.GAMING);
                  fragment.scrollView.fullScroll(View.FOCUS_UP);
                  fragment.setScrollEnabled(false);
                  beans = remaining.beans + remaining.bonus;
                  fragment.updateBeans(beans);
                  // The duration is computed as a long. Example: lifetimeSec 30 gives 30000 ms,
                  // shown as 30s down to 1s.
                  gameTimer = new CountDownTimer(lifetimeSec * 1000L, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                      String s = "" + (millisUntilFinished / 1000 + 1);
                      fragment.gameTimeView.setVisibility(View.VISIBLE);
                      fragment.gameTimeView.setText(s + "s");
                    }

                    @Override
                    public void onFinish() {
                      // On timeout the turn ends by clicking goText, as if the player had pressed
                      // it, and then the controls are disabled.
                      fragment.gameTimeView.setVisibility(View.GONE);
                      fragment.goText.performClick();
                      setButtonsEnabled(false);
                    }
                  }.start();
                } else {
                  // A non-empty server message is shown instead of the default text. At rank 0 the
                  // user still holds the turn and gets cancel (leave queue) or retry (pay again).
                  // Otherwise a single OK button shows and the state returns to FREE.
                  if (queueRank == 0) {
                    showTipDialog(
                        TextUtils.isEmpty(remaining.errorMessage) ? context.getString(R.string.claw_game_pay_failed) : remaining.errorMessage,
                        context.getString(R.string.common_cancel), context.getString(R.string.claw_game_try_again),
                        new View.OnClickListener() {
                          @Override public void onClick(View v) {
                            cancelQueue();
                          }
                        }, new View.OnClickListener() {
                          @Override public void onClick(View v) {
                            payAndStart();
                          }
                        });
                  } else {
                    showTipDialog(
                        TextUtils.isEmpty(remaining.errorMessage) ? context.getString(R.string.claw_game_pay_failed) : remaining.errorMessage, "",
                        context.getString(R.string.common_ok), null, null, true);
                    setState(CLAW_GAME_STATE.FREE);
                  }
                }
              }
            });
          }
        });
  }

  /**
   * 显示网络提示，3秒后隐藏
   */
  @Override public void onMobileNetwork() {
    // Both banner views must exist. The UI handler hides the banner 3000 ms later with the
    // push-up-out animation.
    if (fragment.netWifiContainer != null && fragment.netWifiLayout != null) {
      fragment.netWifiContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
      fragment.netWifiContainer.setVisibility(View.VISIBLE);
      fragment.netWifiLayout.setVisibility(View.VISIBLE);
      AppInfo.getUIHandler().postDelayed(new Runnable() {
        @Override
        public void run() {
          fragment.netWifiContainer.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_out));
          fragment.netWifiContainer.setVisibility(View.GONE);
          fragment.netWifiLayout.setVisibility(View.GONE);
        }
      }, 3000);
    }
  }

  public void grab() {
    // Only a success code of 0 ends the turn locally: the controls are disabled, the game timer is
    // stopped and the time is hidden. Any other code changes nothing, so the game countdown keeps
    // running.
    final IZegoCustomCommandCallback iZegoCustomCommandCallback = new IZegoCustomCommandCallback() {
      @Override public void onSendCustomCommand(int errorCode, String roomID) {
        if (errorCode == 0) {
          setButtonsEnabled(false);
          cancelGameTimer();
          fragment.gameTimeView.setVisibility(View.GONE);
        }
      }
    };
    CommandUtil.getInstance().sendGrabCommand(iZegoCustomCommandCallback);
  }

  public void handleBack() {
    // QUEUE asks for confirmation before leaving, FREE leaves at once, and GAMING asks and then
    // clicks goText before finishing. CONNECTION and PAYING fall to the default branch and leave
    // at once.
    switch (state) {
      case CLAW_GAME_STATE.QUEUE:
        showTipDialog(context.getString(R.string.claw_game_coming_up), context.getString(R.string.common_cancel), context.getString(R.string.common_ok),
            null, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                fragment.getActivity().finish();
              }
            });
        break;
      case CLAW_GAME_STATE.FREE:
        fragment.getActivity().finish();
        break;
      case CLAW_GAME_STATE.GAMING:
        showTipDialog(context.getString(R.string.claw_game_quit_game), context.getString(R.string.common_cancel),
            context.getString(R.string.common_ok), null, new View.OnClickListener() {
              @Override public void onClick(View v) {
                fragment.goText.performClick();
                fragment.getActivity().finish();
              }
            });
        break;
      default:
        fragment.getActivity().finish();
    }
  }

  /**
   * The usual flow is CONNECTION until the first video size, then FREE, QUEUE after queueUp,
   * PAYING in payAndStart, and GAMING on a successful payment. cancelQueue, a failed queue-up or a
   * rank of -1 returns to FREE.
   */
  public interface CLAW_GAME_STATE {
    int CONNECTION = 0;
    int FREE = 1;
    int QUEUE = 2;
    int PAYING = 3;
    int GAMING = 4;
  }

  public interface CLAW_GAME_TYPE {

  }

  /**
   * Receives every value passed to setState, after the field has been updated.
   */
  public interface ClawGameStateInterface {
    public void onStateChanged(int status);
  }
}
