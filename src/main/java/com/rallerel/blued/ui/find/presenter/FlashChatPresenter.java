/*
 * Drives a one-to-one flash video chat screen, linking a match helper, a live room SDK, a payment
 * manager and HTTP loaders to a view contract. The constructor starts the tracker wrapper and the
 * room SDK, turns the camera and mic on, registers stream listeners on the BizLivePresenter
 * singleton, and starts loading info, stickers and gifts. The matched flag links the two halves:
 * match callbacks from FlashVideoHelper set or clear it, and loginRoom publishes the local stream
 * only if it is still true when login completes. Stream events and HTTP results reach the screen
 * only through uiView, and destroy reverses the setup.
 */
package com.rallerel.blued.ui.find.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.chat.FlashVideoHelper;
import com.bramevo.android.chat.data.RelationProfileData;
import com.bramevo.android.chat.model.FlashVideoGiftModel;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.contract.FlashChatContract;
import com.rallerel.blued.ui.find.manager.BizLivePresenter;
import com.rallerel.blued.ui.find.manager.FlashKwWrapper;
import com.rallerel.blued.ui.find.manager.FlashPayManager;
import com.rallerel.blued.ui.find.manager.FlashStickerConfigMgr;
import com.rallerel.blued.ui.find.manager.FlashZegoApiManager;
import com.rallerel.blued.ui.find.manager.OnLiveRoomListener;
import com.rallerel.blued.ui.find.manager.OnVideoLiveListener;
import com.rallerel.blued.ui.find.model.FlashGiftModel;
import com.rallerel.blued.ui.find.model.FlashInfoModel;
import com.rallerel.blued.ui.find.model.FlashStickerModel;
import com.rallerel.blued.ui.find.view.FlashVideoView;
import com.rallerel.blued.ui.pay.model.PayRemaining;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as both the view's presenter and the listener for match events from its own
 * FlashVideoHelper.
 */
public class FlashChatPresenter implements FlashVideoHelper.MatchListener, FlashChatContract.IPresenter {

    private Activity activity;

    private FlashChatContract.IView uiView;

    /**
     * Built in the constructor with this presenter as its match listener and the app's UI handler
     * as its callback handler.
     */
    private FlashVideoHelper videoHelper;

    /**
     * Set to true by onPublishSucc and back to false by onPublishStop.
     */
    private boolean publishing;

    @Override
    public void start() {
    }

    private int mode = 1;

    /**
     * Passed to every HTTP request and to the pay manager.
     */
    private IRequestHost host;

    /**
     * The helper is created before initialize() so that it already exists when the listeners and
     * loaders start.
     */
    public FlashChatPresenter(Activity ac, FlashChatContract.IView view, IRequestHost iRequestHost) {
        activity = ac;
        uiView = view;
        host = iRequestHost;
        videoHelper = new FlashVideoHelper(this);
        videoHelper.setCallbackHandler(AppInfo.getUIHandler());
        initialize();
    }

    /**
     * The order here matters: the SDK must be initialised and its room object read before
     * setCameraEnabled and setMicEnabled, because both dereference zegoLiveRoom.
     */
    private void initialize() {
        FlashKwWrapper.init(activity, 0);
        FlashKwWrapper.getInstance().getTrackerWrapper().onCreate(activity);
        FlashZegoApiManager.getInstance().initSDK();
        FlashZegoApiManager.getInstance().setupCallbacks();
        // This runs after the field initializer that sets zegoLiveRoom to null, because Java field
        // initializers run before the constructor body, so the null does not overwrite it.
        zegoLiveRoom = FlashZegoApiManager.getInstance().getZegoLiveRoom();
        setCameraEnabled(true);
        setMicEnabled(true);
        // These listeners replace any listeners already set on the shared singleton; destroy()
        // sets them back to null.
        registerListeners();
        // These three requests are asynchronous; their results reach the screen later through the
        // uiView setters.
        loadFlashInfo();
        loadStickers();//配置贴纸
        loadGifts();
    }

    private ZegoLiveRoom zegoLiveRoom = null;

    /**
     * Mirrors the last value passed to enableCamera, just as micEnabled does for enableMic.
     */
    protected boolean cameraEnabled = true;

    protected boolean playEnabled = true;

    protected boolean micEnabled = true;

    protected boolean statusFlag = false;

    protected int statusCode = 0;

    protected int statusValue = 0;

    /**
     * True only from onMatchSuccess until the next match(), onMatchWaiting, onMatchFailed,
     * onChatClose, close or destroy.
     */
    private boolean matched;

    /**
     * Records the flag and applies it to the room SDK at once; this needs zegoLiveRoom to be set
     * already.
     */
    private void setCameraEnabled(boolean enable) {
        cameraEnabled = enable;
        zegoLiveRoom.enableCamera(enable);
    }

    private void setMicEnabled(boolean enable) {
        micEnabled = enable;
        zegoLiveRoom.enableMic(enable);
    }

    private void registerListeners() {

        BizLivePresenter.getInstance().setLiveRoomListener(new OnLiveRoomListener() {

            @Override
            public void onStreamAdded(ZegoStreamInfo[] streamInfoList, String roomID) {
                // Each added stream is reported to the view with the room id that the callback
                // carries.
                for (ZegoStreamInfo streamInfo : streamInfoList) {
                    uiView.onRemoteStreamAdded(roomID, streamInfo.streamID);
                    Log.i("xpf", "onStreamAdded roomID:" + roomID + "  streamInfo.streamID:" + streamInfo.streamID);
                }
            }

            @Override
            public void onStreamDeleted(ZegoStreamInfo[] streamInfoList, String roomID) {
                if (streamInfoList != null && streamInfoList.length > 0) {
                    for (ZegoStreamInfo zegoStreamInfo : streamInfoList) {
                        Log.i("xpf", "onStreamDeleted roomID:" + roomID + "  zegoStreamInfo.streamID:" + zegoStreamInfo.streamID);
                        // Playback of the stream is stopped in the SDK before the view is told to
                        // remove it.
                        zegoLiveRoom.stopPlayingStream(zegoStreamInfo.streamID);
                        uiView.onRemoteStreamDeleted(roomID, zegoStreamInfo.streamID);
                    }
                }
            }

            @Override
            public void onDisconnect(int reason, String roomID) {
                Log.i("xpf", "onDisconnect roomID:" + roomID);
            }
        });

        BizLivePresenter.getInstance().setVideoLiveListener(new OnVideoLiveListener() {

            @Override
            public void onPublishStop(int error, String streamId) {
                publishing = false;// 推流停止
                Log.i("xpf", "onPublishStop streamID:" + streamId);
            }

            @Override
            public void onPublishSucc(String streamId, HashMap<String, Object> info) {
                publishing = true; // 正在推流
                uiView.onPublishSuccess(streamId);
                Log.i("xpf", "onPublishSucc streamID:" + streamId);
            }

            @Override
            public void onPlayStop(int error, String streamId) {
                Log.i("xpf", "onPlayStop streamID:" + streamId);
            }

            @Override
            public void onPlaySucc(String streamId) {
                Log.i("xpf", "onPlaySucc streamID:" + streamId);
                uiView.onPlaySuccess(streamId);
            }

            @Override
            public void onPublishQualityUpdate(String streamId, int quality, double videoFPS, double videoBitrate) {
                Log.i("xpz", "onPublishQulityUpdate streamID:" + streamId + " quality：" + quality + " videoFPS：" + videoFPS + " videoBitrate： " + videoBitrate);
            }

            @Override
            public void onPlayQualityUpdate(String streamId, int quality, double videoFPS, double videoBitrate) {
                Log.i("xpz", "onPlayQualityUpdate streamID:" + streamId + " quality：" + quality + " videoFPS：" + videoFPS + " videoBitrate： " + videoBitrate);
            }
        });

    }

    //打开预览视图
    @Override
    public void openPreview(FlashVideoView videoView) {
        // The preview view is attached before startPreview. The camera and mic are enabled again
        // because destroy() switches them off.
        Log.i("xpf", "previewView");
        setCameraEnabled(true);
        setMicEnabled(true);
        zegoLiveRoom.setPreviewView(videoView);
        zegoLiveRoom.startPreview();
        zegoLiveRoom.setPreviewViewMode(1);

    }

    //打开匹配到的对方的视图
    @Override
    public void playRemoteStream(FlashVideoView videoView, String roomId) {
        Log.i("xpf", "matchRemoteView");
        // This check skips the call when the view already holds this id, so repeat calls do not
        // restart playback. For example, a view holding "r1" and called with "r1" does nothing,
        // while a call with "r2" sets "r2" and starts playing it. The room id is used as the
        // stream id to play.
        if (!TextUtils.equals(videoView.getStreamId(), roomId)) {
            videoView.setStreamId(roomId);
            zegoLiveRoom.startPlayingStream(roomId, videoView);
            zegoLiveRoom.setViewMode(1, roomId);
            Log.i("xpf", "set And start PlayingStream:" + roomId);

        }
    }

    //进房间
    @Override
    public void loginRoom(final FlashVideoView videoView, String roomID) {
        //进入房间
        zegoLiveRoom.loginRoom(roomID, 2, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                // Every stream already in the room is logged, whether login succeeded or not.
                Log.i("xpf", "loginRoom onLoginCompletion:" + errorCode);
                if (zegoStreamInfos != null) {
                    for (ZegoStreamInfo zegoStreamInfo : zegoStreamInfos) {
                        Log.i("xpf", "info id" + zegoStreamInfo.userID + "info name" + zegoStreamInfo.userName + "stream id:" + zegoStreamInfo.streamID);

                    }
                }
                // Both conditions must hold. If close() or a match failure cleared matched before
                // login finished, nothing is published, even with errorCode 0, and the else branch
                // runs.
                if (errorCode == 0 && matched) {
                    // 登录成功
                    // 开始推流
                    startPublish(videoView);
                    // 开始拉流

                    if (zegoStreamInfos != null && zegoStreamInfos.length > 0) {
                        // Streams already present are reported with the view's room id, not the
                        // roomID argument.
                        for (ZegoStreamInfo zegoStreamInfo : zegoStreamInfos) {
                            uiView.onRemoteStreamAdded(videoView.getRoomId(), zegoStreamInfo.streamID);
                        }
                    }
                } else {
                    Log.i("xpf", "login room fail");
                    // 登录失败处理
                }
            }
        });
    }

    @Override
    public void match() {
        Log.i("xpf", "match");
        // The flag is cleared before a new match starts, so a login left over from the old match
        // cannot publish.
        matched = false;
        videoHelper.match();
    }

    @Override
    public void close(FlashVideoView videoView) {
        Log.i("xpf", "close");
        // A null stream id here means only publishing stops; the view's playing stream is stopped
        // on the next lines.
        stopStream(videoView, null);
        if (!TextUtils.isEmpty(videoView.getStreamId())) {
            zegoLiveRoom.stopPlayingStream(videoView.getStreamId());
        }

        // Unlike destroy(), close() keeps the preview, the listeners and the SDK, so a new match
        // can follow.
        videoView.clearStreams();
        videoHelper.close();
        matched = false;
    }

    //恢复
    @Override
    public void onResume(Activity activity) {
        // The balance is fetched again on every resume. The room SDK call is skipped if no room
        // object has been obtained.
        loadPayRemaining();
        if (zegoLiveRoom != null) {
            zegoLiveRoom.resumeModule(12);
        }
        FlashKwWrapper.getInstance().getTrackerWrapper().onResume(activity);
    }

    //挂起
    @Override
    public void onPause(Activity activity) {
        FlashKwWrapper.getInstance().getTrackerWrapper().onPause(activity);
    }

    //销毁
    @Override
    public void onDestroy(Activity activity) {
        // Releases only the SDK and the match helper; the fuller teardown is in destroy().
        FlashZegoApiManager.getInstance().releaseSDK(false);
        videoHelper.destroy();
    }

    @Override
    public void destroy(Activity activity, FlashVideoView videoView) {
        Log.i("xpf", "destroy");
        // Camera and mic are switched off while the room object is still live. The listeners are
        // cleared before the streams stop and the room is logged out, and the SDK is released
        // last.
        setCameraEnabled(false);
        setMicEnabled(false);
        BizLivePresenter.getInstance().setLiveRoomListener((OnLiveRoomListener) null);
        BizLivePresenter.getInstance().setVideoLiveListener((OnVideoLiveListener) null);
        stopAllStream(videoView);
        FlashZegoApiManager.getInstance().getZegoLiveRoom().logoutRoom();
        FlashKwWrapper.getInstance().getTrackerWrapper().onDestroy(activity);
        FlashZegoApiManager.getInstance().releaseSDK(false);
        videoHelper.destroy();
        matched = false;
    }

    //礼物赠送
    @Override
    public void sendGift(String giftId, RelationProfileData providerProfile, FlashGiftModel flashGiftModel) {


        // If any input is missing the method returns without a request, and the view gets no
        // callback.
        if (TextUtils.isEmpty(giftId) || providerProfile == null || flashGiftModel == null || TextUtils.isEmpty(flashGiftModel.goods_id)) {
            return;
        }
        // The peer's uid is sent as a string; each pay callback is forwarded to the matching view
        // method.
        FlashPayManager.getInstance().requestFlashPay(activity, String.valueOf(providerProfile.uid), giftId, flashGiftModel.goods_id, host, new FlashPayManager.BackGiftStatusListener() {

            @Override
            public void onPayResult(PayRemaining payRemaining, int leftCount) {
                uiView.showPayResult(payRemaining, leftCount);
                //礼物剩余逻辑

            }

            @Override
            public void onRecharge() {
                uiView.showRecharge();
            }

            @Override
            public void onProgressChanged(boolean isShowProgress) {
                // The same id, 1, is used to show and to hide, so the two calls refer to one
                // progress indicator.
                if (isShowProgress) {
                    uiView.showProgress(1);
                } else {
                    uiView.hideProgress(1);
                }
            }

            @Override
            public void onRequestFinished(boolean isSuccess) {
                uiView.onGiftRequestFinished(isSuccess);
            }
        });
    }

    @Override
    public void stopPublish(String streamId) {
        Log.i("xpf", "stopPublish");
        // The streamId argument is not used; all local publishing stops.
        zegoLiveRoom.stopPublishing();

    }

    @Override
    public void onMatchAgreed() {

    }

    @Override
    public void onMatchWaiting(String roomId, List<String> conditions) {
        Log.i("xpf", "onMatchWaiting");
        // Waiting is not a match, so the flag stays false until onMatchSuccess.
        matched = false;
        uiView.onMatchWaiting(roomId);
    }

    @Override
    public void onMatchSuccess(String roomId, RelationProfileData peerProfile, int connectionFee, int serviceFee, String streamId, String streamTitle) {
        Log.i("xpf", "onMatchSuccess");
        // Set before the view is notified, so a loginRoom started in response sees matched as
        // true.
        matched = true;
        uiView.onMatchSuccess(roomId, peerProfile, connectionFee, serviceFee, streamId, streamTitle);
    }

    @Override
    public void onMatchFailed(FlashVideoHelper.MatchFailed reason, String msg) {
        Log.i("xpf", "onMatchFailed");
        matched = false;
        uiView.onMatchFailed(reason, msg);
    }

    @Override
    public void onChatClose(int reason, String msg) {
        Log.i("xpf", "onChatClose");
        // Reasons 1 and 2 show the server message as a toast and report false to the view; every
        // other reason reports true without a toast. In every case the match flag is cleared.
        if (reason == 1 || reason == 2) {
            AppMethods.showToast((CharSequence) msg);
            uiView.onChatClosed(false);
        } else {
            uiView.onChatClosed(true);
        }
        matched = false;
    }

    @Override
    public void onReceiveGift(FlashVideoGiftModel videoGift) {
        Log.i("xpf", videoGift.giftName + "\n" + videoGift.giftIcon + "\n" + videoGift.roomId + "\n" + videoGift.addLike + "\n" + videoGift.addTime + "\n" + videoGift.totalLike + "\n" + videoGift.totalTime);
        uiView.onReceiveGift(videoGift);
    }

    @Override
    public void onApplyFriendsAgree() {

    }

    @Override
    public void onApplydExtraTimeAgree(int seconds) {

    }

    @Override
    public void onReceiveAddExtraTimeApply() {

    }

    private void startPublish(FlashVideoView videoView) {
        Log.i("xpf", "startPublish");
        //开始推流
        if (!TextUtils.isEmpty(videoView.getStreamId())) {
            // Publishes under the view's own stream id and title. If the view has no stream id,
            // nothing is published.
            zegoLiveRoom.startPublishing(videoView.getStreamId(), videoView.getStreamTitle(), 0);
        }
    }


    public void stopStream(final FlashVideoView videoView, String streamId) {
        Log.i("xpf", "stopStream");
        // Publishing always stops; a playing stream stops only when a non-empty id is passed.
        zegoLiveRoom.stopPublishing();
        if (!TextUtils.isEmpty(streamId)) {
            zegoLiveRoom.stopPlayingStream(streamId);
        }

    }

    @Override
    public void stopPlay(String streamId) {
        Log.i("xpf", "stopPlay");
        // A null or empty id is ignored.
        if (!TextUtils.isEmpty(streamId)) {
            zegoLiveRoom.stopPlayingStream(streamId);
        }

    }

    protected void stopAllStream(FlashVideoView videoView) {
        Log.i("xpf", "stopAllStream");
        // The preview view is detached before the preview stops, and then publishing and any
        // playing stream stop too.
        zegoLiveRoom.setPreviewView(null);
        zegoLiveRoom.stopPreview();
        zegoLiveRoom.stopPublishing();

        if (!TextUtils.isEmpty(videoView.getStreamId())) {
            zegoLiveRoom.stopPlayingStream(videoView.getStreamId());
        }

        // Called after the SDK calls, because they read the view's stream id first.
        videoView.clearStreams();

    }

    /**
     * 加载贴纸
     */
    public void loadStickers() {
        // Each sticker model becomes a StickerConfig that uses its name for both of the first two
        // arguments. The list then passes through FlashStickerConfigMgr before it reaches the
        // view. A null or empty response leaves the view's stickers unchanged.
        CommonHttpUtils.getFlashStickers(new BluedUIHttpResponse<BluedEntityA<FlashStickerModel>>(host) {
            @Override
            public void onData(BluedEntityA<FlashStickerModel> stickerResponse) {
                if (stickerResponse != null && stickerResponse.data != null && stickerResponse.data.size() > 0) {

                    List<StickerConfig> flashStickerConfigs = new ArrayList<>();
                    for (FlashStickerModel item : stickerResponse.data) {
                        StickerConfig configItem = new StickerConfig(item.name, item.name, item.icon, item.resource);
                        flashStickerConfigs.add(configItem);
                    }

                    //在配置文件里单独设置需要默认下载的贴纸
                    flashStickerConfigs = FlashStickerConfigMgr.initStickerConfig(flashStickerConfigs);
                    uiView.setStickers(flashStickerConfigs);
                }
            }
        });
    }

    public void loadFlashInfo() {
        CommonHttpUtils.getFlashInfo(new BluedUIHttpResponse<BluedEntityA<FlashInfoModel>>(host) {
            @Override
            public void onData(BluedEntityA<FlashInfoModel> flashInfoResponse) {
                if (flashInfoResponse != null && flashInfoResponse.data != null && flashInfoResponse.data.size() > 0) {
                    // Only the first element of the response list is used; any others are ignored.
                    uiView.setFlashInfo(flashInfoResponse.data.get(0));
                }
            }
        });
    }


    public void loadGifts() {
        CommonHttpUtils.getFlashGiftList(new BluedUIHttpResponse<BluedEntityA<FlashGiftModel>>(host) {
            @Override
            public void onData(BluedEntityA<FlashGiftModel> flashInfoResponse) {
                // Any non-null list is passed on, so the view may receive an empty gift list,
                // while the sticker and info loaders skip empty data.
                if (flashInfoResponse != null && flashInfoResponse.data != null && flashInfoResponse.data.size() >= 0) {
                    uiView.setGifts(flashInfoResponse.data);
                }
            }
        });
    }

    public void loadPayRemaining() {
        CommonHttpUtils.getPayRemaining(new StringHttpResponseHandler(true) {

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                handleFailure(error, statusCode, content);
            }

            @Override
            public void onSuccess(String responseBody) {
                handleResponse(responseBody);
            }

            public void handleResponse(String responseBody) {
                try {
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic type BluedEntityA<PayRemaining> for Gson,
                    // which a plain class literal would lose.
                    BluedEntityA<PayRemaining> payBeanBluedEntityA = gson.fromJson(responseBody, new TypeToken<BluedEntityA<PayRemaining>>() {
                    }.getType());
                    if (payBeanBluedEntityA != null && payBeanBluedEntityA.data != null && payBeanBluedEntityA.data.size() > 0) {
                        PayRemaining payRemaining = payBeanBluedEntityA.data.get(0);
                        if (payRemaining != null) {
                            // The balance shown is beans plus bonus; for example, 100 beans and 20
                            // bonus show 120. A parse exception is caught and the shown balance
                            // stays as it was.
                            uiView.showBalance((payRemaining.beans + payRemaining.bonus));
                        }
                    }
                } catch (Exception e) {
                }


            }

            // A failed request does nothing here, so the shown balance keeps its previous value.
            public void handleFailure(Throwable error, int statusCode, String content) {


            }
        }, host);
    }
}
