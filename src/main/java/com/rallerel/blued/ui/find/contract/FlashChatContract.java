package com.rallerel.blued.ui.find.contract;

import android.app.Activity;

import com.bramevo.android.chat.FlashVideoHelper;
import com.bramevo.android.chat.data.RelationProfileData;
import com.bramevo.android.chat.model.FlashVideoGiftModel;
import com.bramevo.android.similarity.mvp.BasePresenter;
import com.bramevo.android.similarity.mvp.BaseView;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.rallerel.blued.ui.find.model.FlashGiftModel;
import com.rallerel.blued.ui.find.model.FlashInfoModel;
import com.rallerel.blued.ui.find.view.FlashVideoView;
import com.rallerel.blued.ui.pay.model.PayRemaining;

import java.util.List;

/**
 * MVP contract for flash video chat, covering matching, the remote video, gifts, stickers and paid
 * time.
 */
public interface FlashChatContract {
    /**
     * The view's presenter type is ImmediateDetailContract.IPresenter, not the IPresenter declared
     * below.
     */
    interface IView extends BaseView<IPresenter> {
        void showGiftList(List<FlashGiftModel> giftModels);

        void showGiftEffect(FlashVideoGiftModel videoGiftModel);

        void setVideoMuted(boolean isMuted);

        /**
         * Shows the remaining paid time together with a count of seconds.
         */
        void showRemainingPay(PayRemaining remaining, int seconds);

        void showBalance(double balance);

        void showStickers(List<StickerConfig> mStickerConfigs);

        void showCountdown(int seconds);

        void setLoading(boolean loading);

        void showWaitTime(int seconds);

        void showFlashInfo(FlashInfoModel flashInfo);

        void showPeerInfo(String peerUid, String peerDistance);

        void showPeerStatus(String status, String errMsg);

        void showPeerName(String peerName);

        void showNotice(String notice);

        void showMatchFailed(FlashVideoHelper.MatchFailed matchFailed, String errMsg);

        void onMatchStart();

        /**
         * Shows the matched peer's profile with two counts and the two texts that go with them.
         */
        void showMatchedProfile(String uid, RelationProfileData profileData, int firstCount, int secondCount, String firstText, String secondText);

        void showMessage(String s);

        // The presenter's callbacks, each passed to the view method that handles it.

        default void onRemoteStreamAdded(String roomId, String streamId) {
            showPeerStatus(roomId, streamId);
        }

        default void onRemoteStreamDeleted(String roomId, String streamId) {
            showPeerInfo(roomId, streamId);
        }

        default void onPublishSuccess(String streamId) {
            showPeerName(streamId);
        }

        default void onPlaySuccess(String streamId) {
            showNotice(streamId);
        }

        default void onMatchWaiting(String roomId) {
            onMatchStart();
        }

        default void onMatchSuccess(String roomId, RelationProfileData peerProfile, int likeCount, int seconds, String streamId, String streamTitle) {
            showMatchedProfile(roomId, peerProfile, likeCount, seconds, streamTitle, streamId);
        }

        default void onMatchFailed(FlashVideoHelper.MatchFailed reason, String msg) {
            showMatchFailed(reason, msg);
        }

        /** rematch: true to look for another partner, false to go back to the start. */
        default void onChatClosed(boolean rematch) {
            setLoading(rematch);
        }

        default void onReceiveGift(FlashVideoGiftModel videoGift) {
            showGiftEffect(videoGift);
        }

        default void setStickers(List<StickerConfig> stickers) {
            showStickers(stickers);
        }

        default void setFlashInfo(FlashInfoModel flashInfo) {
            showFlashInfo(flashInfo);
        }

        default void setGifts(List<FlashGiftModel> gifts) {
            showGiftList(gifts);
        }

        default void showPayResult(PayRemaining remaining, int leftCount) {
            showRemainingPay(remaining, leftCount);
        }

        /** The recharge page has been opened by the pay flow; nothing more to show here. */
        default void showRecharge() {
        }

        /** A pay dialog took over the screen (matching is held back meanwhile). */
        default void showProgress(int id) {
            showCountdown(id);
        }

        default void hideProgress(int id) {
            showWaitTime(id);
        }

        /** The send button is usable again once a gift request has finished. */
        default void onGiftRequestFinished(boolean finished) {
            setVideoMuted(finished);
        }
    }

    /**
     * The lifecycle methods take the hosting Activity. The video methods work on a given
     * FlashVideoView, and the remote ones also take the peer uid.
     */
    interface IPresenter extends BasePresenter {
        // The presenter's own steps.

        void openPreview(FlashVideoView videoView);

        void playRemoteStream(FlashVideoView videoView, String streamId);

        void loginRoom(FlashVideoView videoView, String roomID);

        void match();

        void close(FlashVideoView videoView);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onDestroy(Activity activity);

        void destroy(Activity activity, FlashVideoView videoView);

        void sendGift(String giftId, RelationProfileData providerProfile, FlashGiftModel flashGiftModel);

        void stopPublish(String streamId);

        void stopPlay(String streamId);

        // What the screen asks for, each done by one of the steps above.

        default void startFlashChat(Activity activity) {
            onResume(activity);
        }

        default void pauseFlashChat(Activity activity) {
            onPause(activity);
        }

        /** Called as the screen is destroyed. */
        default void resumeFlashChat(Activity activity) {
            onDestroy(activity);
        }

        /** (Re)starts matching. */
        default void stopFlashChat() {
            match();
        }

        default void closeFlashVideo(FlashVideoView videoView) {
            close(videoView);
        }

        /** Called on leaving: tears the video down. */
        default void startFlashVideo(Activity activity, FlashVideoView videoView) {
            destroy(activity, videoView);
        }

        default void showRemoteVideo(FlashVideoView videoView, String uid) {
            loginRoom(videoView, uid);
        }

        /** Shows this user's own camera preview in the view. */
        default void hideFlashVideo(FlashVideoView videoView) {
            openPreview(videoView);
        }

        default void setRemoteVideo(FlashVideoView videoView, String uid) {
            playRemoteStream(videoView, uid);
        }

        /** A stream this user publishes that belongs to no view: stop it. */
        default void requestFlashInfo(String traceId) {
            stopPublish(traceId);
        }

        default void sendFlashGift(String peerUid, RelationProfileData profileData, FlashGiftModel mCurGift) {
            sendGift(peerUid, profileData, mCurGift);
        }

        /** A stream playing that belongs to no view: stop it. */
        default void cancelFlashRequest(String peerUid) {
            stopPlay(peerUid);
        }
    }
}
