/*
 * Declares the two sides of the profile page. IView is what the screen can be told or asked, and
 * IPresenter is what the screen can ask of the loading side. The view side covers profile data,
 * tags, medals, the album and feed lists with their paging and loading states, the tabs and the
 * page's arguments. The presenter side covers loading the profile, album and feed, reading the
 * loaded user, and page actions such as chat, follow, blacklist, avatar upload and reporting.
 */
package com.rallerel.blued.ui.user.contract;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bramevo.android.core.ui.BaseFragment;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.ui.user.model.AlbumDataForJsonParse;
import com.rallerel.blued.ui.user.model.AnchorMedal;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.ui.user.model.UserTag;

import java.util.ArrayList;
import java.util.List;

/** The profile page: UserInfoFragment shows what UserinfoPresenter loads (profile, album, feeds). */
public interface IUserInfoContract {

    interface IView {
        void updateUserInfo(UserInfoEntity entity);
        void showTags(List<UserTag> iamTags, List<UserTag> lookForTags);
        void showMedals(ArrayList<AnchorMedal> medals);
        void setDisplayName(String name);
        void updateRelationship(String relationship);
        void updateAvatar(String avatar);
        void showBitmap(Bitmap bitmap);
        void setIsSelf(boolean isSelf);
        void setPrivatePhotoAccess(int access);
        void setAlbumHasMore(boolean hasMore);
        void onUserInfoLoaded();
        void setFeedData(List<BluedViewPoint> feeds);
        void addFeedData(List<BluedViewPoint> feeds);
        void setAlbumData(List<AlbumDataForJsonParse> album);
        void addAlbumData(List<AlbumDataForJsonParse> album);
        /**
         * Takes an Android visibility value as an int rather than a boolean.
         */
        void setLoadMoreVisibility(int visibility);
        void showLoadingView();
        void showEmptyView();
        void showErrorView();
        void hideStateViews();
        void stopRefresh();
        void stopLoadMore();
        void onFeedFirstPageFinished();
        void onAlbumTabReady();
        void onFeedTabReady();
        void showUserNotFound();
        void onCommentSent();
        void selectTab(int tab);
        /**
         * The view answers these queries, so the presenter can read the open tab, whether the feed
         * tab is the default and whether the page is still active.
         */
        int getCurrentTab();
        boolean isFeedTabDefault();
        boolean isActive();
        /**
         * These give the presenter the hosting fragment and its arguments.
         */
        BaseFragment getFragment();
        Bundle getPageArguments();
        void pickAvatar();
        void closePage();
    }

    interface IPresenter {
        void onViewReady();
        String getUserFrom();
        UserInfoEntity getUserInfoEntity();
        void showUserInfo();
        void reloadUserInfo();
        boolean isSelf();
        String getAvatar();
        String getUid();
        void loadFeed(boolean isRefresh);
        void loadAlbum(boolean isRefresh);
        boolean hasMoreAlbum();
        boolean hasMoreFeed();
        boolean isBlocked();
        boolean isGroupsHidden();
        boolean shouldShowWithTransition();
        int getFeedLoadState();
        int getAlbumLoadState();
        void showVerify();
        void startChat();
        String[] getAlbumUrls();
        String[] getAlbumPids();
        void showNoteDialog();
        String getDisplayName();
        void toggleBlacklist();
        String getName();
        String getCity();
        void saveAvatarBitmap();
        /** Follows or unfollows the profile's user. */
        void toggleFollow();
        void onLiveShowClick();
        void startLive();
        void openFollowed();
        void openFans();
        void openGroups();
        void openFeedPublish();
        void onAvatarClick();
        void uploadAvatar(String fileName);
        boolean isLoading();
        void reportUser();
        void addToAuthedUserList();
        void deleteAuthedUser();
    }
}
