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
    interface IView extends BaseView<ImmediateDetailContract.IPresenter> {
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
    }

    /**
     * The lifecycle methods take the hosting Activity. The video methods work on a given
     * FlashVideoView, and the remote ones also take the peer uid.
     */
    interface IPresenter extends BasePresenter {
        void startFlashChat(Activity activity);

        void pauseFlashChat(Activity activity);

        void resumeFlashChat(Activity activity);

        void stopFlashChat();

        void closeFlashVideo(FlashVideoView videoView);

        void startFlashVideo(Activity activity, FlashVideoView videoView);

        void showRemoteVideo(FlashVideoView videoView, String uid);

        void hideFlashVideo(FlashVideoView videoView);

        void setRemoteVideo(FlashVideoView videoView, String uid);

        void requestFlashInfo(String traceId);

        void sendFlashGift(String peerUid, RelationProfileData profileData, FlashGiftModel mCurGift);

        void cancelFlashRequest(String peerUid);
    }
}
