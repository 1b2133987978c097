/*
 * Drives a user profile page. It reads the page arguments into a working UserInfoEntity, requests
 * the profile, and pages the user's album and feed through handler objects kept as fields, pushing
 * every result into the view contract. Page counters, hasMore flags, per-list load states, the
 * tabLogged flag and isSelf are shared by these handlers and the load methods, and most requests
 * show and dismiss one loading dialog. The constructor must run first so each handler gets the
 * request host and the arguments are parsed. onViewReady then starts the profile request and, for
 * uid lookups, the first album and feed pages; for nickname lookups those pages start once the
 * profile reply supplies a uid.
 */
package com.rallerel.blued.ui.user.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.bramevo.android.chat.ChatManager;
import com.bramevo.android.chat.listener.FetchDataListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.chat.model.SessionSettingBaseModel;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.core.net.BinaryHttpResponseHandler;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.similarity.http.BluedHttpUtils;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntity;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.FileCache;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.ActionSheet;
import com.rallerel.blued.customview.PopMenuFromCenter;
import com.rallerel.blued.db.model.SessionSettingModel;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.OfflineLog;
import com.rallerel.blued.log.model.LogData;
import com.rallerel.blued.model.BluedAlbum;
import com.rallerel.blued.ui.feed.manager.FeedMethods;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.group.UserGroupListsFragment;
import com.rallerel.blued.ui.live.model.BluedLiveState;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;
import com.rallerel.blued.ui.photo.manager.AlbumViewDataManager;
import com.rallerel.blued.ui.setting.fragment.PersonalVerifyFragment;
import com.rallerel.blued.ui.setting.fragment.ShowVerifyFragment;
import com.rallerel.blued.ui.user.adapter.AlbumDataManager;
import com.rallerel.blued.ui.user.contract.IUserInfoContract;
import com.rallerel.blued.ui.user.fragment.FollowedAndFansFragment;
import com.rallerel.blued.ui.user.fragment.ReportFragmentNew;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.user.fragment.UserinfoVIPFragment;
import com.rallerel.blued.ui.user.model.AlbumDataForJsonParse;
import com.rallerel.blued.ui.user.model.AlbumFlow;
import com.rallerel.blued.ui.user.model.AnchorMedal;
import com.rallerel.blued.ui.user.model.UserInfoEntity;
import com.rallerel.blued.ui.user.model.UserTag;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.BeansUtils;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageDispose;
import com.rallerel.blued.utils.StringDealwith;
import com.rallerel.blued.view.tip.CommonAlertDialog;
import com.rallerel.blued.view.tip.CommonShowBottomWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Also implements the follow callback interface, so toggleFollow can hand this presenter to
 * CommonMethod.toggleAttention and receive the start, success, finish and error calls at the end
 * of the class.
 */
public class UserinfoPresenter implements IUserInfoContract.IPresenter, CommonMethod.IAddOrRemoveAttentionDone {
    private IUserInfoContract.IView view;
    private Context context;
    private Dialog loadingDialog;
    private IRequestHost requestHost;
    private LoadOptions loadOptions;

    /**
     * Used as the log tag for the authed-user requests and passed to the chat page in startChat.
     */
    private String tag = UserinfoPresenter.class.getSimpleName();

    private UserInfoEntity userInfoEntity;
    private BluedLiveState liveState;

    /**
     * Refilled from the profile's badge array on every profile reply.
     */
    private ArrayList<AnchorMedal> anchorMedals = new ArrayList<>();
    /**
     * Feed pages are 1-based, and both values are sent to the server as strings. The page counter
     * is decremented again when a request is skipped, returns nothing or fails.
     */
    private int feedPage = 1, feedPageSize = 10;
    /**
     * Album paging works the same way, with 18 items per request.
     */
    private int albumPage = 1, albumPageSize = 18;
    /**
     * Sent unchanged as the album type argument on every album request.
     */
    private String albumType = "1";
    /**
     * handleUserInfo sets this to true only for another user whose relationship is "8" or "12".
     * While it is true, the album handler keeps the load-more footer hidden.
     */
    private boolean isLoading = false;
    /**
     * -1 means no tab was requested. parseArguments keeps only values 0 to 2, and onViewReady
     * selects and logs that tab instead of the default.
     */
    private int initialTab = -1;
    private boolean isLiving = false;
    /**
     * When true, the profile is requested by nickname, and album and feed paging wait until the
     * reply provides the uid.
     */
    private boolean fromName = false;
    private String userId;
    private String nickname;
    private String avatar;
    /**
     * Both flags start true so the first page is always requested. Each handler rewrites its flag
     * from extra.hasmore on every reply.
     */
    private boolean albumHasMore = true;
    private boolean feedHasMore = true;
    private String userFrom;
    /**
     * Parallel arrays built index for index from the profile's album. An entry whose url is empty
     * stays null in both arrays.
     */
    private String[] albumUrls, albumPids;
    private boolean isSelf;
    private UserBasicModel userBasicModel;
    private boolean showWithTransition = false;
    /**
     * Chat session setting for this user, kept between note edits by updateSessionNote.
     */
    private SessionSettingModel sessionSetting;
    /**
     * 加载状态：
     * 0：有数据
     * 1：无数据
     * 2：请求失败
     */
    private int feedLoadState = 0;
    /**
     * Uses the same three codes as feedLoadState. The album handler's onLoadFinish reads it to
     * choose the state view.
     */
    private int albumLoadState = 0;
    /**
     * Each handler logs the "userpage_default_tab" event only while this is false and then sets
     * it. onViewReady sets it when it logs an explicit initial tab. Both finish handlers choose
     * state views only after it is set.
     */
    private boolean tabLogged = false;

    /**
     * Field initialisers run before the constructor body, so requestHost is still null here. The
     * constructor attaches the real host with setHost.
     */
    public BluedUIHttpResponse userInfoHandler = new BluedUIHttpResponse(requestHost) {
        // Set in onError and cleared in onLoadFinish.
        public boolean hasFailed = false;

        // Receives the entity produced by parseEntity below, so the cast matches the type
        // parseUserInfoEntity returns.
        @Override
        public void onData(final BluedEntity entity) {
            handleUserInfo((BluedEntityA<UserInfoEntity>) entity);
        }

        @Override
        protected BluedEntity parseEntity(final String responseJson) {
            // Routes parsing through parseUserInfoEntity, which may also cache the raw JSON.
            return parseUserInfoEntity(responseJson);
        }

        @Override
        protected void onLoadStart() {
            super.onLoadStart();
        }

        /**
         * 更新个人主页UI
         */
        public void handleUserInfo(BluedEntityA<UserInfoEntity> result) {
            // A null result only shows the failure toast. Otherwise the dialog is dismissed and a
            // VIP redirect may start. The first record then replaces userInfoEntity and drives, in
            // order: paging, live state, isSelf, global login data, album arrays, medals, tags and
            // finally the view.
            if (result != null) {
                CommonMethod.dismissDialogSafely(loadingDialog);
                // 需要展示VIP页面时，打开VIP主页并关闭当前页面
                if (result.data != null && result.data.size() > 0 && !UserinfoVIPFragment.class.getName().equalsIgnoreCase(view.getClass().getName())) {
                    // Redirects only when the server flag differs from the current entity and
                    // equals 1. For example, a current 0 with a reply of 1 opens the VIP page and
                    // closes this one, while 1 and 1 does nothing. The method does not return
                    // afterwards, so the rest of the reply is still processed.
                    if (userInfoEntity.is_show_vip_page != result.data.get(0).is_show_vip_page && result.data.get(0).is_show_vip_page == 1) {
                        userInfoEntity = result.data.get(0);
                        userInfoEntity.is_show_vip_page = result.data.get(0).is_show_vip_page;
                        // Only the fields copied below reach the VIP page through the model. The
                        // avatar and userFrom are also passed as separate arguments.
                        UserBasicModel userBasicModel = new UserBasicModel();
                        userBasicModel.is_show_vip_page = userInfoEntity.is_show_vip_page;
                        userBasicModel.vip_grade = userInfoEntity.vip_grade;
                        userBasicModel.uid = userInfoEntity.uid;
                        userBasicModel.name = userInfoEntity.name;
                        userBasicModel.avatar = userInfoEntity.avatar;
                        userBasicModel.vbadge = userInfoEntity.vbadge;
                        UserinfoVIPFragment.startUserInfoFromModel(context, userBasicModel, userInfoEntity.avatar, userFrom);
                        view.closePage();
                    }
                }
                // An empty reply stops here with the failure toast and leaves the entity built
                // from the page arguments in place.
                if (result.data == null || result.data.size() == 0) {
                    AppMethods.showToast(R.string.get_user_info_fail);
                    return;
                }
                // The server record replaces the working entity entirely, so values copied from
                // the page arguments survive only if the server returns them too.
                userInfoEntity = result.data.get(0);
                if (userInfoEntity != null) {
                    userId = userInfoEntity.uid;
                    // A nickname lookup had no uid when onViewReady ran, so its first album and
                    // feed pages are requested here. For uid lookups, onViewReady already started
                    // them.
                    if (fromName) {
                        loadFeed(true);
                        loadAlbum(true);
                    }
                    // Refreshes liveState, which startLive later passes to the live permission
                    // check.
                    loadLiveState();
                    // Recomputed from the server uid, because a nickname lookup cannot decide
                    // isSelf from the arguments alone.
                    if (UserInfo.getInstance().getLoginUserInfo().getUid().equals(userId)) {
                        isSelf = true;
                    } else {
                        isSelf = false;
                    }
                    view.setIsSelf(isSelf);
                    // The user's own page never sets isLoading. For other users it depends only on
                    // the relationship value, and the album handler reads it when deciding footer
                    // visibility.
                    if (!isSelf && (userInfoEntity.relationship.equals("8") || userInfoEntity.relationship.equals("12"))) {
                        isLoading = true;
                    } else {
                        isLoading = false;
                    }
                    // On the user's own page, the fresh counts and profile fields are written into
                    // the global login user info, so other screens reading it see this reply's
                    // values.
                    if (isSelf) {
                        UserInfo.getInstance().getLoginUserInfo().setName(userInfoEntity.name);
                        UserInfo.getInstance().getLoginUserInfo().setDescription(userInfoEntity.description);
                        UserInfo.getInstance().getLoginUserInfo().setFollowedCount(userInfoEntity.followed_count);
                        UserInfo.getInstance().getLoginUserInfo().setFollowerCount(userInfoEntity.followers_count);
                        UserInfo.getInstance().getLoginUserInfo().setGroupsCount(userInfoEntity.groups_count);
                        UserInfo.getInstance().getLoginUserInfo().setFriendCount(userInfoEntity.friends_count);
                        UserInfo.getInstance().getLoginUserInfo().setBlackCount(userInfoEntity.black_count);
                        UserInfo.getInstance().getLoginUserInfo().setBlackMax(userInfoEntity.black_allowed_count);
                        UserInfo.getInstance().getLoginUserInfo().setAvatar_pid(userInfoEntity.avatar_pid);
                        UserInfo.getInstance().getLoginUserInfo().setAvatar(userInfoEntity.avatar);
                        UserInfo.getInstance().getLoginUserInfo().setRich_level(userInfoEntity.rich_level);
                        UserInfo.getInstance().getLoginUserInfo().vip_grade = userInfoEntity.vip_grade;
                        UserInfo.getInstance().getLoginUserInfo().is_show_vip_page = userInfoEntity.is_show_vip_page;
                    }
                    // Example: an album of three photos whose second url is empty gives albumUrls
                    // [u0, null, u2] and albumPids [p0, null, p2], so indexes still match the
                    // album list.
                    if (userInfoEntity.album != null) {
                        if (isSelf) {
                            UserInfo.getInstance().getLoginUserInfo().setAlbum(userInfoEntity.album);
                        }
                        albumUrls = new String[userInfoEntity.album.size()];
                        albumPids = new String[userInfoEntity.album.size()];
                        for (int i = 0; i < userInfoEntity.album.size(); i++) {
                            if (!StringDealwith.isEmpty(userInfoEntity.album.get(i).getUrl())) {
                                albumUrls[i] = userInfoEntity.album.get(i).getUrl();
                                albumPids[i] = userInfoEntity.album.get(i).getPid();
                            }
                        }
                    }
                    // Cleared on every reply, but showMedals is only called when the badge array
                    // has entries. For a missing or empty badge array the view is not called at
                    // all.
                    anchorMedals.clear();
                    if (userInfoEntity.badge != null && userInfoEntity.badge.length > 0) {
                        for (int i = 0; i < userInfoEntity.badge.length; i++) {
                            anchorMedals.add(userInfoEntity.badge[i]);
                        }
                        view.showMedals(anchorMedals);
                    }

                    // 封装用户标签
                    List<UserTag> mTags = new ArrayList<>();
                    List<UserTag> loveTags = new ArrayList<>();
                    if (userInfoEntity.tags != null) {
                        if (userInfoEntity.tags.type != null) {
                            for (int i = 0; i < userInfoEntity.tags.type.length; i++) {
                                mTags.add(userInfoEntity.tags.type[i]);
                            }
                        }
                        if (userInfoEntity.tags.character != null) {
                            for (int i = 0; i < userInfoEntity.tags.character.length; i++) {
                                mTags.add(userInfoEntity.tags.character[i]);
                            }
                        }
                        if (userInfoEntity.tags.love_type != null) {
                            for (int i = 0; i < userInfoEntity.tags.love_type.length; i++) {
                                loveTags.add(userInfoEntity.tags.love_type[i]);
                            }
                        }
                        if (userInfoEntity.tags.i_want != null) {
                            for (int i = 0; i < userInfoEntity.tags.i_want.length; i++) {
                                loveTags.add(userInfoEntity.tags.i_want[i]);
                            }
                        }
                        if (userInfoEntity.tags.love_character != null) {
                            for (int i = 0; i < userInfoEntity.tags.love_character.length; i++) {
                                loveTags.add(userInfoEntity.tags.love_character[i]);
                            }
                        }
                    }
                    view.showTags(mTags, loveTags);

                    // The view receives the whole entity first, then the private-photo flag, and
                    // onUserInfoLoaded comes last.
                    view.updateUserInfo(userInfoEntity);
                    view.setPrivatePhotoAccess(userInfoEntity.access_private_photos);
                    view.onUserInfoLoaded();

                } else {
                    AppMethods.showToast(R.string.get_user_info_fail);
                }
            } else {
                AppMethods.showToast(R.string.get_user_info_fail);
            }
        }

        // Records the failure and posts to the UI thread so the load-more spinner stops and, for a
        // nickname lookup, the not-found state appears. Returning the super result keeps the base
        // class's error handling.
        @Override
        public boolean onError(int errorCode, String msg, String responseJson) {
            hasFailed = true;
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    view.stopLoadMore();
                    if (fromName) {
                        view.showUserNotFound();
                    }
                }
            });
            return super.onError(errorCode, msg, responseJson);
        }

        // Runs during parsing, before handleUserInfo recomputes isSelf. Caching therefore depends
        // on the isSelf value from the arguments or the previous reply. The raw JSON is stored
        // under UserInfoFragment's simple name.
        protected BluedEntityA<UserInfoEntity> parseUserInfoEntity(final String json) {
            if (isSelf)
                FileCache.saveCache(UserInfoFragment.class.getSimpleName(), json);
            // Gson needs the anonymous TypeToken subclass to keep the generic
            // BluedEntityA<UserInfoEntity> type at runtime; the same pattern appears in the album
            // and feed parsers.
            return AppInfo.getGson().fromJson(json, new com.google.gson.reflect.TypeToken<BluedEntityA<UserInfoEntity>>() {}.getType());
        }

        // Stops pull-to-refresh, dismisses the dialog (handleUserInfo may already have done so)
        // and clears hasFailed.
        @Override
        public void onLoadFinish() {
            view.stopRefresh();
            CommonMethod.dismissDialogSafely(loadingDialog);
            hasFailed = false;
        }
    };

    /**
     * Created without a host; the constructor attaches requestHost.
     */
    public BluedUIHttpResponse albumHandler = new BluedUIHttpResponse() {
        @Override
        public void onData(final BluedEntity entity) {
            handleAlbumData((BluedEntityA<AlbumDataForJsonParse>) entity);
        }

        @Override
        protected BluedEntity parseEntity(final String responseJson) {
            return parseAlbumData(responseJson);
        }

        // Casts the raw response to String and routes it to the overridden handleFailure below.
        @Override
        public void onFailure(Throwable error, int statusCode, Object responseString) {
            handleFailure(error, statusCode, (String) responseString);
        }

        // Runs for every album request, including load-more pages, and replaces any empty or error
        // view with the loading view.
        @Override
        public void onLoadStart() {
            view.hideStateViews();
            view.showLoadingView();
        }

        protected BluedEntityA<AlbumDataForJsonParse> parseAlbumData(final String json) {
            return AppInfo.getGson().fromJson(json, new com.google.gson.reflect.TypeToken<BluedEntityA<AlbumDataForJsonParse>>() {}.getType());
        }

        // Page 1 clears the shared AlbumViewDataManager flows first, so a refresh never appends to
        // flows from an earlier load.
        public void handleAlbumData(final BluedEntityA<AlbumDataForJsonParse> result) {
            if (albumPage == 1) {
                AlbumViewDataManager.getInstance().clearAlbumFlows();
            }
            if (result != null && result.hasData()) {
                // Only hasmore == 1 means more pages; a missing extra block counts as no more.
                if (result.extra != null && result.extra.hasmore == 1) {
                    albumHasMore = true;
                } else {
                    albumHasMore = false;
                }
                view.setAlbumHasMore(albumHasMore);
                // On a first page with data, "0" is logged as the default tab when the feed tab is
                // not the default and nothing was logged yet. The album tab is signalled ready
                // only when tab 0 is current and isLoading() is false.
                if (albumPage == 1) {
                    if (!tabLogged && !view.isFeedTabDefault()) {
                        tabLogged = true;
                        LogData data = new LogData();
                        data.event = "userpage_default_tab";
                        data.value = "0";
                        data.target_uid = userId;
                        InstantLog.log(data);
                    }
                    if (!UserinfoPresenter.this.isLoading()) {
                        if (view.getCurrentTab() == 0) {
                            view.onAlbumTabReady();
                        } else {
                            view.setLoadMoreVisibility(View.GONE);
                        }
                    } else {
                        view.setLoadMoreVisibility(View.GONE);
                    }
                }
                if (albumPage == 1) {
                    view.setAlbumData(result.data);
                } else {
                    view.addAlbumData(result.data);
                }
            } else {
                // When hasData() is false on the first page and the album tab would be the
                // default, the page switches to tab 2 and logs "2". setAlbumData still receives
                // result.data so the shown list is replaced.
                if (albumPage == 1) {
                    if (!tabLogged && !view.isFeedTabDefault()) {
                        tabLogged = true;
                        view.selectTab(2);
                        LogData data = new LogData();
                        data.event = "userpage_default_tab";
                        data.value = "2";
                        data.target_uid = userId;
                        InstantLog.log(data);
                    }
                    view.setAlbumData(result.data);
                }
                // The counter is rolled back so a later load-more retries the same page. For
                // example, an empty page 3 sets albumPage to 2, and since 2 > 1 the no-more toast
                // appears. An empty page 2 sets it to 1 and shows no toast.
                if (albumPage != 1) {
                    albumPage--;
                }
                if (albumPage > 1) {
                    AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_nomore_data));
                }
                view.setLoadMoreVisibility(View.GONE);
            }
            // This final step overrides the earlier footer calls. The footer shows only when more
            // pages exist, isLoading() is false and tab 0 is current.
            if (albumHasMore) {
                if (!UserinfoPresenter.this.isLoading()) {
                    if (view.getCurrentTab() == 0)
                        view.setLoadMoreVisibility(View.VISIBLE);
                    else
                        view.setLoadMoreVisibility(View.GONE);
                } else {
                    view.setLoadMoreVisibility(View.GONE);
                }
            } else {
                view.setLoadMoreVisibility(View.GONE);
            }
            // With data, the shared manager receives flows converted using isSelf. Otherwise
            // albumLoadState becomes 1 and null flows are set. A later page with no data also sets
            // 1, but onLoadFinish reads the state only on page 1.
            if (result.data != null && result.data.size() != 0) {
                albumLoadState = 0;
                view.hideStateViews();
                List<AlbumFlow> albumFlowList = AlbumDataManager.toAlbumFlowList(isSelf, result.data);
                AlbumViewDataManager.getInstance().setAlbumFlows(albumHasMore, albumFlowList);
            } else {
                albumLoadState = 1;
                AlbumViewDataManager.getInstance().setAlbumFlows(albumHasMore, null);
            }
        }

        // The state is set at once. The page rollback, or the error view for page 1, is posted to
        // the UI thread, and the manager is told the load failed in either case.
        @Override
        public void handleFailure(Throwable error, int statusCode, String responseString) {
            albumLoadState = 2;
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    AlbumViewDataManager.getInstance().onLoadFailed();
                    if (albumPage != 1) {
                        albumPage--;
                    } else {
                        view.showErrorView();
                    }
                }
            });
            super.handleFailure(error, statusCode, responseString);
        }

        // Always ends load-more and refresh. The state view is chosen only for page 1, once
        // tabLogged is set and while tab 0 is current: 0 hides state views, 1 shows the empty
        // view, 2 shows the error view.
        @Override
        public void onLoadFinish() {
            view.stopLoadMore();
            view.stopRefresh();
            if (albumPage == 1 && tabLogged && view.getCurrentTab() == 0) {
                switch (albumLoadState) {
                    case 0:
                        view.hideStateViews();
                        break;
                    case 1:
                        view.showEmptyView();
                        break;
                    case 2:
                        view.showErrorView();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Same request lifecycle as albumHandler, for the feed list shown on tab 1.
     */
    public BluedUIHttpResponse feedHandler = new BluedUIHttpResponse() {
        @Override
        public void onData(final BluedEntity entity) {
            handleFeedData((BluedEntityA<BluedViewPoint>) entity);
        }

        @Override
        protected BluedEntity parseEntity(final String responseJson) {
            return parseFeedData(responseJson);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, Object responseString) {
            handleFailure(error, statusCode, (String) responseString);
        }

        @Override
        public void onLoadStart() {
            view.hideStateViews();
            view.showLoadingView();
        }

        protected BluedEntityA<BluedViewPoint> parseFeedData(final String json) {
            return AppInfo.getGson().fromJson(json, new com.google.gson.reflect.TypeToken<BluedEntityA<BluedViewPoint>>() {}.getType());
        }

        // Unlike the album handler, this clears no shared manager, ignores isLoading() and reads
        // hasMore after the data branches. A first page with data logs "1" when the feed tab is
        // the default; an empty first page in that case moves to tab 2 and logs "2".
        public void handleFeedData(final BluedEntityA<BluedViewPoint> result) {
            if (result != null && result.hasData()) {
                if (feedPage == 1) {
                    if (!tabLogged && view.isFeedTabDefault()) {
                        tabLogged = true;
                        LogData data = new LogData();
                        data.event = "userpage_default_tab";
                        data.value = "1";
                        data.target_uid = userId;
                        InstantLog.log(data);
                    }
                    if (view.getCurrentTab() == 1) {
                        view.onFeedTabReady();
                    }
                }
                if (feedPage == 1) {
                    view.setFeedData(result.data);
                } else {
                    view.addFeedData(result.data);
                }
            } else {
                if (feedPage == 1) {
                    if (!tabLogged && view.isFeedTabDefault()) {
                        tabLogged = true;
                        view.selectTab(2);
                        LogData data = new LogData();
                        data.event = "userpage_default_tab";
                        data.value = "2";
                        data.target_uid = userId;
                        InstantLog.log(data);
                    }
                    view.setFeedData(result.data);
                }
                // Same rollback as the album list: an empty page 3 gives feedPage 2 and the
                // no-more toast, while an empty page 2 gives 1 and no toast.
                if (feedPage != 1) {
                    feedPage--;
                }
                if (feedPage > 1) {
                    AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_nomore_data));
                }
                view.setLoadMoreVisibility(View.GONE);
            }
            // hasMore is computed even for an empty reply. The footer then shows only when more
            // pages exist and tab 1 is current.
            if (result.extra != null && result.extra.hasmore == 1) {
                feedHasMore = true;
            } else {
                feedHasMore = false;
            }
            if (feedHasMore) {
                if (view.getCurrentTab() == 1)
                    view.setLoadMoreVisibility(View.VISIBLE);
                else
                    view.setLoadMoreVisibility(View.GONE);
            } else {
                view.setLoadMoreVisibility(View.GONE);
            }
            // 0 for a non-empty list and 1 for an empty or missing one; handleFailure below sets
            // 2.
            if (result.data != null && result.data.size() != 0) {
                feedLoadState = 0;
            } else {
                feedLoadState = 1;
            }
        }

        // Sets state 2 immediately and posts the page rollback to the UI thread. Unlike the album
        // handler, no error view is shown directly here.
        @Override
        public void handleFailure(Throwable error, int statusCode, String responseString) {
            feedLoadState = 2;
            AppInfo.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (feedPage != 1) {
                        feedPage--;
                    }
                }
            });
            super.handleFailure(error, statusCode, responseString);
        }

        // onFeedFirstPageFinished fires on every first-page finish, whatever tabLogged or the
        // current tab is. The state view follows the album handler's rules but for tab 1.
        @Override
        public void onLoadFinish() {
            view.stopLoadMore();
            view.stopRefresh();
            if (feedPage == 1) {
                view.onFeedFirstPageFinished();
            }
            if (feedPage == 1 && tabLogged && view.getCurrentTab() == 1) {
                switch (feedLoadState) {
                    case 0:
                        view.hideStateViews();
                        break;
                    case 1:
                        view.showEmptyView();
                        break;
                    case 2:
                        view.showErrorView();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * A reply carrying at least one comment shows the success toast, tells the view, and passes
     * the first comment to FeedDataObserver. An empty reply does nothing.
     */
    BluedUIHttpResponse commentHandler = new BluedUIHttpResponse<BluedEntityA<FeedComment>>() {
        @Override
        public void onFailure(Throwable error, int statusCode, Object responseString) {
            handleFailure(error, statusCode, (String) responseString);
        }

        @Override
        public void onData(final BluedEntityA<FeedComment> result) {
            if (result.data != null && result.data.size() > 0) {
                FeedComment comment = result.data.get(0);
                AppMethods.showToast(R.string.send_successful);
                view.onCommentSent();
                FeedDataObserver.getInstance().notifyCommentAdded(comment);
            }
        }

        // The shared dialog is shown here and dismissed in onLoadFinish.
        @Override
        public void onLoadStart() {
            CommonMethod.showDialogSafely(loadingDialog);
        }

        // Failures go to the shared BluedHttpUtils handler instead of the base class method.
        @Override
        public void handleFailure(Throwable error, int statusCode, String responseString) {
            BluedHttpUtils.handleFailure(error, statusCode, responseString);
        }

        @Override
        public void onLoadFinish() {
            CommonMethod.dismissDialogSafely(loadingDialog);
        }
    };

    /**
     * Set when adding to the blacklist fails with error code 403902, and consumed in that
     * request's onLoadFinish.
     */
    boolean blacklistPending = false;

    /**
     * The loading dialog is created once and reused by all requests. Each handler field is already
     * initialised, so each receives the host here. parseArguments runs last and reads the page
     * arguments through the view.
     */
    public UserinfoPresenter(Context context, IUserInfoContract.IView view, LoadOptions loadOptions, IRequestHost requestHost) {
        this.view = view;
        this.context = context;
        loadingDialog = CommonMethod.createDefaultLoadingDialog(context);
        this.requestHost = requestHost;
        this.loadOptions = loadOptions;
        if (userInfoHandler != null) {
            userInfoHandler.setHost(requestHost);
        }
        if (albumHandler != null) {
            albumHandler.setHost(requestHost);
        }
        if (feedHandler != null) {
            feedHandler.setHost(requestHost);
        }
        if (commentHandler != null) {
            commentHandler.setHost(requestHost);
        }
        parseArguments();
    }

    /**
     * With no bundle nothing changes and userInfoEntity stays null. Example: a tab argument of 3
     * or -5 becomes -1, while 2 is kept. A serialised UserBasicModel overrides the uid and
     * nickname arguments, and its properties are copied into the entity.
     */
    public void parseArguments() {
        Bundle bundle = view.getPageArguments();
        if (bundle != null) {
            isLiving = bundle.getBoolean("is_living");
            fromName = bundle.getBoolean("if_from_name");
            showWithTransition = bundle.getBoolean("if_show_with_transition");
            initialTab = bundle.getInt("tab", -1);
            if (initialTab < 0 || initialTab >= 3) {
                initialTab = -1;
            }
            if (userInfoEntity == null) {
                userInfoEntity = new UserInfoEntity();
            }
            userId = bundle.getString("uid");
            nickname = bundle.getString("nickname");
            if (!StringDealwith.isEmpty(userId)) {
                userInfoEntity.uid = userId;
            }
            if (!StringDealwith.isEmpty(nickname)) {
                userInfoEntity.name = nickname;
            }
            // Copied even when absent, so the entity's avatar becomes null in that case.
            avatar = bundle.getString("avatar");
            userInfoEntity.avatar = avatar;
            userFrom = bundle.getString("userfrom");
            // A failing read or cast is swallowed and leaves userBasicModel null, so the plain
            // arguments are used.
            try {
                userBasicModel = (UserBasicModel) bundle.getSerializable("user");
            } catch (Exception e) {
            }
            if (userBasicModel != null) {
                userId = userBasicModel.uid;
                nickname = userBasicModel.name;
                BeansUtils.copyProperties(userBasicModel, userInfoEntity);
            }

            // 是否本人
            if (UserInfo.getInstance().getLoginUserInfo().getUid().equals(userId)) {
                isSelf = true;
            } else {
                isSelf = false;
            }
        }
    }

    /**
     * Nickname lookup wins when fromName is set and a nickname exists. Otherwise the uid is used,
     * falling back to the logged-in user's own uid when it is empty. The last request argument is
     * 1 when the feed tab is the default and 0 otherwise.
     */
    public void requestUserInfo(String uid, String nickname) {
        if (fromName && !StringDealwith.isEmpty(nickname)) {
            CommonHttpUtils.getUserInfoByName(context, userInfoHandler, nickname, requestHost);
        } else if (!StringDealwith.isEmpty(uid)) {
            CommonHttpUtils.getUserInfo(context, userInfoHandler, uid, userFrom, isLiving, view.isFeedTabDefault() ? 1 : 0, requestHost);
        } else {
            CommonHttpUtils.getUserInfo(context, userInfoHandler, UserInfo.getInstance().getLoginUserInfo().getUid(), userFrom, isLiving, view.isFeedTabDefault() ? 1 : 0, requestHost);
        }
    }

    @Override
    public String getUserFrom() {
        return userFrom;
    }

    @Override
    public UserInfoEntity getUserInfoEntity() {
        return userInfoEntity;
    }

    @Override
    public void showUserInfo() {
        view.updateUserInfo(userInfoEntity);
    }

    /**
     * After a nickname reply, userId is filled in but fromName stays true, so reloads still look
     * the user up by nickname.
     */
    @Override
    public void reloadUserInfo() {
        requestUserInfo(userId, nickname);
    }

    @Override
    public boolean isSelf() {
        return isSelf;
    }

    @Override
    public String getAvatar() {
        return userInfoEntity.avatar;
    }

    @Override
    public String getUid() {
        return userInfoEntity.uid;
    }

    /**
     * Example: with feedPage 2 and feedHasMore false, loadFeed(false) raises the page to 3, sends
     * nothing and drops back to 2. A refresh always requests page 1. Unlike loadAlbum, there is no
     * userId check.
     */
    @Override
    public void loadFeed(boolean isRefresh) {
        if (isRefresh) {
            feedPage = 1;
        } else {
            feedPage++;
        }
        if (feedHasMore || feedPage == 1) {
            CommonHttpUtils.getUserFeeds(context, feedHandler, userId, feedPage + "", feedPageSize + "", "", requestHost);
        } else {
            feedPage--;
        }
    }

    /**
     * Does nothing while userId is empty, for instance in a nickname lookup before the profile
     * reply arrives.
     */
    @Override
    public void loadAlbum(boolean isRefresh) {
        if (!StringDealwith.isEmpty(userId)) {
            if (isRefresh) {
                albumPage = 1;
            } else {
                albumPage++;
            }
            if (albumHasMore || albumPage == 1) {
                CommonHttpUtils.getUserAlbum(context, albumHandler, userId, albumType, albumPage + "", albumPageSize + "", requestHost);
            } else {
                albumPage--;
            }
        }
    }

    @Override
    public boolean hasMoreAlbum() {
        return albumHasMore;
    }

    @Override
    public boolean hasMoreFeed() {
        return feedHasMore;
    }

    // 是否展示页面被遮盖,isSelf时永远返回false
    @Override
    public boolean isBlocked() {
        // For other users, CommonMethod.handleBlockedStatus decides from the relationship string.
        // showVerify, startChat, the follow, fans and groups pages, saveAvatarBitmap, toggleFollow
        // and live room entry all check this first.
        return isSelf ? false : CommonMethod.handleBlockedStatus(userInfoEntity.relationship);
    }

    @Override
    public boolean isGroupsHidden() {
        return !"1".equals(userInfoEntity.is_access_groups);
    }

    @Override
    public boolean shouldShowWithTransition() {
        return showWithTransition;
    }

    @Override
    public int getFeedLoadState() {
        return feedLoadState;
    }

    @Override
    public int getAlbumLoadState() {
        return albumLoadState;
    }

    /**
     * Does nothing when blocked. A vbadge of "4" opens the verification page with the first verify
     * entry's time, or an empty time when the list is missing or empty. The user's own page with
     * vbadge "0" opens the personal verification form; any other case shows the verify dialog for
     * that badge value.
     */
    @Override
    public void showVerify() {
        if (!isBlocked()) {
            if (userInfoEntity.vbadge.equals("4")) {
                if (userInfoEntity.verify != null) {
                    if (userInfoEntity.verify.length > 0) {
                        ShowVerifyFragment.show(context, userInfoEntity.name, userInfoEntity.avatar, userInfoEntity.verify[0].verified_time, userInfoEntity.uid, true);
                    } else {
                        ShowVerifyFragment.show(context, userInfoEntity.name, userInfoEntity.avatar, "", userInfoEntity.uid, true);
                    }
                } else {
                    ShowVerifyFragment.show(context, userInfoEntity.name, userInfoEntity.avatar, "", userInfoEntity.uid, true);
                }
            } else {
                if (isSelf && "0".equals(userInfoEntity.vbadge)) {
                    PersonalVerifyFragment.show(context, 1);
                } else {
                    CommonAlertDialog.showVerifyDialog(context, userInfoEntity.vbadge);
                }
            }
        }
    }

    /**
     * Requires a uid and no block. The uid must parse as a long, and the offline event is logged
     * before the chat page opens.
     */
    @Override
    public void startChat() {
        if (userInfoEntity != null && userInfoEntity.uid != null && !isBlocked()) {
            OfflineLog.logEvent("MC", System.currentTimeMillis(), "UP");
            ChatHelperV4.getInstance().toChattingPage(context, Long.parseLong(userInfoEntity.uid), userInfoEntity.name, userInfoEntity.avatar, userInfoEntity.vbadge, userInfoEntity.vip_grade, userInfoEntity.is_vip_annual, userInfoEntity.distance, false, tag, 0);
        }
    }

    @Override
    public String[] getAlbumUrls() {
        return albumUrls;
    }

    @Override
    public String[] getAlbumPids() {
        return albumPids;
    }

    /**
     * Opens an edit dialog pre-filled with the current note. Submitting the same text only shows
     * the input prompt toast. A changed note is sent, and on success it is stored before
     * getDisplayName runs, so the view shows the new note; the chat session note is updated too.
     */
    @Override
    public void showNoteDialog() {
        CommonAlertDialog.showEditDialog(context,
                context.getResources().getString(R.string.common_string_notice), 20, null,
                null, null, userInfoEntity.note, context.getString(R.string.please_input_user_comment),
                new CommonAlertDialog.TextOnClickListener() {
                    @Override
                    public void onClick(final String str) {
                        if (!str.equals(userInfoEntity.note)) {
                            CommonHttpUtils.modifyNote(context, new BluedUIHttpResponse<BluedEntityA<Object>>(requestHost) {
                                @Override
                                protected void onData(BluedEntityA<Object> data) {
                                    AppMethods.showToast(R.string.modify_note_success);
                                    userInfoEntity.note = str;
                                    view.setDisplayName(getDisplayName());
                                    updateSessionNote(str);
                                }

                                @Override
                                protected void onLoadStart() {
                                    CommonMethod.showDialogSafely(loadingDialog);
                                    super.onLoadStart();
                                }

                                @Override
                                protected void onLoadFinish() {
                                    CommonMethod.dismissDialogSafely(loadingDialog);
                                    super.onLoadFinish();
                                }
                            }, UserInfo.getInstance().getLoginUserInfo().getUid(), str, userId, requestHost);
                        } else {
                            AppMethods.showToast(R.string.please_input_user_comment);
                        }
                    }
                }, null);
    }

    /**
     * The user is addressed as session type 2. A cached session snapshot supplies the setting
     * directly; otherwise ChatManager is asked through a listener that stores the result in
     * sessionSetting. Whatever sessionSetting holds at the check below gets the note; if it is
     * null, a new setting for the logged-in user and this uid is created and stored.
     */
    private void updateSessionNote(String note) {
        if (userInfoEntity != null && userInfoEntity.uid != null) {
            SessionModel sessionModel = ChatManager.getInstance().getSnapSessionModel((short) 2, Long.valueOf(userInfoEntity.uid));
            if (sessionModel != null) {
                sessionSetting = (SessionSettingModel) sessionModel.sessionSettingModel;
            } else {
                ChatManager.getInstance().getSessionSettingModel((short) 2, Long.valueOf(userInfoEntity.uid), new FetchDataListener() {
                    @Override
                    public void onFetchData(Object data) {
                        SessionSettingBaseModel sessionSettingBaseModel = (SessionSettingBaseModel) data;
                        sessionSetting = (SessionSettingModel) sessionSettingBaseModel;
                    }
                });
            }
            if (sessionSetting != null) {
                sessionSetting.setSessinoNote(note);
                ChatManager.getInstance().setSessionSetting(sessionSetting.getSessionType(), sessionSetting.getSessionId(), sessionSetting);
            } else {
                SessionSettingModel mSessionSettingModel = new SessionSettingModel();
                mSessionSettingModel.setLoadName(Long.valueOf(UserInfo.getInstance().getLoginUserInfo().getUid()));
                mSessionSettingModel.setSessionId(Long.valueOf(userInfoEntity.uid));
                mSessionSettingModel.setSessionType((short) 2);
                mSessionSettingModel.setSessinoNote(note);
                ChatManager.getInstance().setSessionSetting(mSessionSettingModel.getSessionType(), mSessionSettingModel.getSessionId(), mSessionSettingModel);
            }
        }
    }

    /**
     * Examples: name "A" with note "B" gives "B(A)", name "A" without a note gives "A", and an
     * empty name gives "" even when a note exists.
     */
    @Override
    public String getDisplayName() {
        return !StringDealwith.isEmpty(userInfoEntity.name) ? !StringDealwith.isEmpty(userInfoEntity.note) ? userInfoEntity.note + "(" + userInfoEntity.name + ")" : userInfoEntity.name : "";
    }

    /**
     * An in_blacklist of "0" adds the user; any other value, including null, removes them. Adding
     * sets in_blacklist "1" and relationship "4", raises the global black count, removes the chat
     * and notifies feed listeners. Removing sets both fields to "0" and lowers the count. The
     * remove branch shows the dialog before sending rather than in onLoadStart.
     */
    @Override
    public void toggleBlacklist() {
        if (userInfoEntity != null) {
            if ("0".equals(userInfoEntity.in_blacklist)) {
                CommonHttpUtils.addToBlacklist(context, new BluedUIHttpResponse<BluedEntityA<Object>>(requestHost) {
                    @Override
                    protected void onData(BluedEntityA<Object> data) {
                        AppMethods.showToast(R.string.add_black_success);
                        userInfoEntity.in_blacklist = "1";
                        userInfoEntity.relationship = "4";
                        view.updateUserInfo(userInfoEntity);
                        UserInfo.getInstance().getLoginUserInfo().addBlackCount();
                        if (userInfoEntity.uid != null) {
                            ChatHelperV4.getInstance().removeChat(Long.parseLong(userInfoEntity.uid));
                            FeedDataObserver.getInstance().notifyRelationshipChanged(userInfoEntity.uid, userInfoEntity.relationship);
                        }
                    }

                    @Override
                    protected void onLoadFinish() {
                        CommonMethod.dismissDialogSafely(loadingDialog);
                        if (blacklistPending) {
                            CommonMethod.showInfoPage(view.getFragment().getActivity(), 7);
                            blacklistPending = false;
                        }
                        super.onLoadFinish();
                    }

                    @Override
                    protected void onLoadStart() {
                        CommonMethod.showDialogSafely(loadingDialog);
                        super.onLoadStart();
                    }

                    // Returning true for 403902 skips the base error handling. onLoadFinish then
                    // dismisses the dialog and opens info page 7 on the fragment's activity.
                    @Override
                    public boolean onError(int errorCode, String message, String responseJson) {
                        if (errorCode == 403902) {
                            blacklistPending = true;
                            return true;
                        } else {
                            return super.onError(errorCode, message, responseJson);
                        }
                    }
                }, UserInfo.getInstance().getLoginUserInfo().getUid(), userId, requestHost);
            } else {
                CommonMethod.showDialogSafely(loadingDialog);
                CommonHttpUtils.removeFromBlacklist(context, new BluedUIHttpResponse<BluedEntityA<Object>>(requestHost) {
                    @Override
                    protected void onData(BluedEntityA<Object> data) {
                        AppMethods.showToast(R.string.remove_black_success);
                        userInfoEntity.in_blacklist = "0";
                        userInfoEntity.relationship = "0";
                        view.updateUserInfo(userInfoEntity);
                        UserInfo.getInstance().getLoginUserInfo().removeBlackCount();
                        if (userInfoEntity.uid != null) {
                            FeedDataObserver.getInstance().notifyRelationshipChanged(userInfoEntity.uid, userInfoEntity.relationship);
                        }
                    }

                    @Override
                    public void onLoadStart() {
                        super.onLoadStart();
                    }

                    @Override
                    protected void onLoadFinish() {
                        CommonMethod.dismissDialogSafely(loadingDialog);
                        super.onLoadFinish();
                    }
                }, UserInfo.getInstance().getLoginUserInfo().getUid(), userId, requestHost);
            }
        }
    }

    @Override
    public String getName() {
        return userInfoEntity.name;
    }

    @Override
    public String getCity() {
        return CommonMethod.getAreaName(userInfoEntity.city_settled, BlueAppLocal.getDefault());
    }

    /**
     * Downloads the user's avatar bytes and decodes them twice. One bitmap goes to the view; the
     * other is saved as a .bmp in the app files directory, named after the logged-in user's uid
     * rather than the viewed user's.
     */
    @Override
    public void saveAvatarBitmap() {
        if (!isBlocked()) {
            CommonHttpUtils.downloadUserBitmap(context, userId, new BinaryHttpResponseHandler(true) {
                @Override
                public void onFailure(Throwable error, int statusCode, Object responseBody) {
                    handleBytesFailure(error, statusCode, (byte[]) responseBody);
                }

                @Override
                public void onSuccess(Object resultBinary) {
                    handleBytes((byte[]) resultBinary);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    CommonMethod.showDialogSafely(loadingDialog);
                }

                public void handleBytes(byte[] resultBinary) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(resultBinary, 0, resultBinary.length);
                    Bitmap bitmap1 = BitmapFactory.decodeByteArray(resultBinary, 0, resultBinary.length);
                    view.showBitmap(bitmap1);
                    ImageDispose.saveBitmapToFile(context.getFilesDir() + "/" + UserInfo.getInstance().getLoginUserInfo().getUid() + ".bmp", bitmap, 100, true);
                }

                public void handleBytesFailure(Throwable error, int statusCode, byte[] responseBody) {
                    super.onFailure(error, statusCode, responseBody);
                }

                @Override
                public void onFinish() {
                    CommonMethod.dismissDialogSafely(loadingDialog);
                    super.onFinish();
                }
            }, requestHost);
        }
    }

    /**
     * Passes this presenter as the callback object, so the results of CommonMethod.toggleAttention
     * arrive in the callback methods at the end of the class.
     */
    @Override
    public void toggleFollow() {
        if (userInfoEntity != null && !isBlocked())
            CommonMethod.toggleAttention(context, this, userInfoEntity.uid, userInfoEntity.relationship, userFrom, requestHost, false);
    }

    // 正在直播时进入直播间，否则打开游戏链接
    @Override
    public void onLiveShowClick() {
        // Only the live room branch checks isBlocked; the game link opens whatever the block
        // state.
        if (userInfoEntity != null) {
            if (userInfoEntity.liveshow != null && userInfoEntity.liveshow.session_id != null) {
                if (!isBlocked()) {
                    InstantLog.logEventWithObject("live_view_from_userinfo", (Object) userFrom);
                    UserInfoEntity._liveshow liveshow = userInfoEntity.liveshow;
                    CommonMethod.enterLiveRoom(context, userInfoEntity, liveshow.session_id.longValue(), "profile");
                }
            } else if (!StringDealwith.isEmpty(userInfoEntity.game_url)) {
                InstantLog.logUrlClick(1, userInfoEntity.game_url);
                WebViewShowInfoFragment.show(context, userInfoEntity.game_url, -1);
            }
        }
    }

    /**
     * liveState stays null until loadLiveState's reply arrives after a profile load, and is passed
     * on as it is.
     */
    @Override
    public void startLive() {
        InstantLog.logEvent("live_start_from_userinfo");
        CommonMethod.checkLivePermission(context, liveState);
    }

    /**
     * Allowed when is_access_follows is "1" or on the user's own page. The static followedFansTab
     * is set to 0 before the page opens so it starts on the followed list.
     */
    @Override
    public void openFollowed() {
        if (!isBlocked()) {
            if ("1".equals(userInfoEntity.is_access_follows) || isSelf) {
                BluedConstant.followedFansTab = 0;
                Bundle bundle = new Bundle();
                bundle.putString("", "followed");
                bundle.putString("uid", userId);
                TerminalActivity.showFragment(context, FollowedAndFansFragment.class, bundle);
            } else {
                AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.refuse_other_to_see));
            }
        }
    }

    /**
     * The fans list has only the block check, with no access flag, and selects tab 1.
     */
    @Override
    public void openFans() {
        if (!isBlocked()) {
            BluedConstant.followedFansTab = 1;
            Bundle bundle = new Bundle();
            bundle.putString("", "fans");
            bundle.putString("uid", userId);
            TerminalActivity.showFragment(context, FollowedAndFansFragment.class, bundle);
        }
    }

    /**
     * Same access rule as openFollowed, using is_access_groups.
     */
    @Override
    public void openGroups() {
        if (!isBlocked()) {
            if ("1".equals(userInfoEntity.is_access_groups) || isSelf) {
                Bundle args = new Bundle();
                args.putString("uid", userId);
                TerminalActivity.showFragment(context, UserGroupListsFragment.class, args);
            } else {
                AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.refuse_other_to_see));
            }
        }
    }

    @Override
    public void openFeedPublish() {
        FeedMethods.startFeedPost(context, 10, "");
    }

    /**
     * On the user's own page an action sheet offers one item, or two when an avatar exists. Index
     * 0 picks a new avatar, and only while no centre pop menu is showing; for vbadge "4" or "7" a
     * confirmation dialog comes first. The cast requires context to be a FragmentActivity. Other
     * users get the avatar viewer only when an avatar exists.
     */
    @Override
    public void onAvatarClick() {
        if (isSelf) {
            String[] headPics = context.getResources().getStringArray(R.array.headpic_items);
            String[] data = StringDealwith.isEmpty(userInfoEntity.avatar) ? new String[]{headPics[0]} : new String[]{headPics[0], headPics[1]};
            CommonShowBottomWindow.showActionSheet((FragmentActivity) context, data, new ActionSheet.ActionSheetListener() {

                @Override
                public void onItemClick(ActionSheet actionSheet, int index) {
                    switch (index) {
                        case 0:
                            if (!PopMenuFromCenter.isShowing(context)) {
                                if ("4".equals(UserInfo.getInstance().getLoginUserInfo().getVBadge()) || "7".equals(UserInfo.getInstance().getLoginUserInfo().getVBadge())) {// 已认证用户更换头像前先提示
                                    CommonAlertDialog.showDialog(context, null, context.getResources().getString(R.string.hint), context.getResources().getString(R.string.change_head_hint), null, null, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            view.pickAvatar();
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }, null, true);
                                } else {
                                    view.pickAvatar();
                                }
                            }
                            break;
                        case 1:
                            // Index 1 is only offered when the avatar is non-empty, so the viewer
                            // always receives a non-empty url here.
                            String[] avatar = {userInfoEntity.avatar};
                            if (avatar.length > 0) {
                                BasePhotoFragment.show(context, avatar, 0, 1, getName(), loadOptions);
                            }
                            break;
                    }
                }

                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }
            });
        } else {
            if (!StringDealwith.isEmpty(userInfoEntity.avatar)) {
                String[] avatar = {userInfoEntity.avatar};
                BasePhotoFragment.show(context, avatar, 0, 1, getName(), loadOptions);
            }
        }
    }

    /**
     * Avatar replacement chains fetchAlbumAndUpload, uploadImage and saveAvatar. The logged-in
     * user's existing avatar pid is required; without it the network error toast is shown instead.
     */
    @Override
    public void uploadAvatar(String fileName) {
        String pid = UserInfo.getInstance().getLoginUserInfo().getAvatar_pid();
        if (!StringDealwith.isEmpty(pid)) {
            fetchAlbumAndUpload(fileName, pid);
        } else {
            AppMethods.showToast(R.string.common_net_error);
        }
    }

    /**
     * Returns the flag handleUserInfo sets from the relationship value.
     */
    @Override
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Opens the report page for this uid with the entity's current name.
     */
    @Override
    public void reportUser() {
        ReportFragmentNew.show(context, ReportFragmentNew.TYPE_USER, userId, userInfoEntity.name);
    }

    /**
     * Requested for the logged-in user's uid. Only the first returned state is kept, and any
     * exception while reading the reply is printed and ignored.
     */
    private void loadLiveState() {
        CommonHttpUtils.getLiveState(new BluedUIHttpResponse<BluedEntityA<BluedLiveState>>() {
            @Override
            public void onFailure(Throwable error, int statusCode, Object responseBody) {
                handleFailure(error, statusCode, (String) responseBody);
            }

            @Override
            public void onData(final BluedEntityA<BluedLiveState> result) {
                try {
                    if (result.data != null && result.data.size() > 0) {
                        liveState = result.data.get(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleFailure(Throwable error, int statusCode, String responseString) {
                super.handleFailure(error, statusCode, responseString);
            }

        }, UserInfo.getInstance().getLoginUserInfo().getUid(), requestHost);
    }


    /**
     * Fetches upload info and passes the first record to uploadImage; an empty reply ends the
     * chain silently. The dialog is dismissed when this request finishes even though the upload
     * continues; upload failure and saveAvatar dismiss it again.
     */
    private void fetchAlbumAndUpload(String fileName, String pid) {
        CommonHttpUtils.getAvatarUploadInfo(context, new BluedUIHttpResponse<BluedEntityA<BluedAlbum>>(requestHost) {
            @Override
            protected void onLoadStart() {
                super.onLoadStart();
                CommonMethod.showDialogSafely(loadingDialog);
            }

            @Override
            protected void onData(BluedEntityA<BluedAlbum> data) {
                if (data.data != null && data.data.size() > 0) {
                    BluedAlbum bluedAlbum = data.data.get(0);
                    uploadImage(fileName, bluedAlbum, pid);
                }
            }

            @Override
            protected void onLoadFinish() {
                CommonMethod.dismissDialogSafely(loadingDialog);
                super.onLoadFinish();
            }

        }, requestHost);
    }

    /**
     * The upload never reports itself cancelled, and progress is ignored. On failure, the
     * dismissal and toast happen only while the view is active. On success, the returned url and
     * key go to saveAvatar together with the old pid.
     */
    private void uploadImage(String path, BluedAlbum bluedAlbum, final String pid) {
        CommonMethod.uploadFile(path, bluedAlbum, new CommonMethod.QiNiuListener() {

            @Override
            public void onSuccess(final String url, final String key) {
                saveAvatar(url, pid, key);
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onProgress(String path, double percent) {
            }

            @Override
            public void onFailure(String err) {
                if (view.isActive()) {
                    CommonMethod.dismissDialogSafely(loadingDialog);
                    AppMethods.showToast(R.string.common_net_error);
                }
            }
        });
    }

    /**
     * On success, the new url is written to the entity, the global login user info and the view's
     * avatar.
     */
    private void saveAvatar(final String url, String pid, String pre_path) {
        CommonHttpUtils.updateAvatar(context, new BluedUIHttpResponse<BluedEntityA<BluedAlbum>>(requestHost) {
            @Override
            protected void onData(BluedEntityA<BluedAlbum> data) {
                userInfoEntity.avatar = url;
                UserInfo.getInstance().getLoginUserInfo().setAvatar(url);
                view.updateAvatar(url);
            }

            @Override
            public void onLoadFinish() {
                CommonMethod.dismissDialogSafely(loadingDialog);
            }
        }, UserInfo.getInstance().getLoginUserInfo().getUid(), pid, url, requestHost);
    }

    /**
     * The reply is parsed by the base class and logged verbosely. A null parse result shows the
     * network error toast; otherwise the profile is reloaded and a success toast shown. Any
     * exception while handling also shows the error toast.
     */
    @Override
    public void addToAuthedUserList() {
        CommonHttpUtils.addToAuthedUserList(new BluedUIHttpResponse() {
            @Override
            public void onData(final BluedEntity entity) {
                handleResult((BluedEntityA<Object>) entity);
            }

            @Override
            protected BluedEntity parseEntity(final String responseJson) {
                return parseResult(responseJson);
            }

            @Override
            public void onLoadStart() {
                CommonMethod.showDialogSafely(loadingDialog);
            }

            protected BluedEntityA<Object> parseResult(final String json) {
                // Logs the raw reply before delegating to the base parser.
                Log.v(tag, "addToAuthedUserList, content:" + json);
                return (BluedEntityA<Object>) super.parseEntity(json);
            }

            public void handleResult(BluedEntityA<Object> result) {
                try {
                    if (result == null) {
                        AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                    } else {
                        UserinfoPresenter.this.reloadUserInfo();
                        AppMethods.showToast(R.string.operation_successful);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public void onLoadFinish() {
                CommonMethod.dismissDialogSafely(loadingDialog);
            }
        }, UserInfo.getInstance().getLoginUserInfo().getUid(), userId, null);
    }

    /**
     * Counterpart of addToAuthedUserList for removal, with the same parsing, reload and toast
     * handling.
     */
    @Override
    public void deleteAuthedUser() {
        CommonHttpUtils.deleteAuthedUser((StringHttpResponseHandler) new BluedUIHttpResponse() {
            @Override
            public void onData(final BluedEntity entity) {
                handleResult((BluedEntityA<Object>) entity);
            }

            @Override
            protected BluedEntity parseEntity(final String responseJson) {
                return parseResult(responseJson);
            }

            @Override
            public void onLoadStart() {
                CommonMethod.showDialogSafely(loadingDialog);
            }

            protected BluedEntityA<Object> parseResult(final String json) {
                Log.v(tag, "deleteAuthedUser, content:" + json);
                return (BluedEntityA<Object>) super.parseEntity(json);
            }

            public void handleResult(BluedEntityA<Object> result) {
                try {
                    if (result == null) {
                        AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                    } else {
                        UserinfoPresenter.this.reloadUserInfo();
                        AppMethods.showToast(R.string.operation_successful);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppMethods.showToastText((CharSequence) AppInfo.getAppContext().getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public void onLoadFinish() {
                CommonMethod.dismissDialogSafely(loadingDialog);
            }
        }, UserInfo.getInstance().getLoginUserInfo().getUid(), userId, (IRequestHost) null);
    }

    /**
     * The profile request goes out first and both tabs are marked ready. The first album and feed
     * pages start here only for uid lookups. Then either the requested initial tab is selected,
     * logged and tabLogged set, or the default tab is selected: 1 when the feed tab is the
     * default, else 0.
     */
    @Override
    public void onViewReady() {
        reloadUserInfo();
        view.onAlbumTabReady();
        view.onFeedTabReady();
        if (!fromName) {
            loadAlbum(true);
            loadFeed(true);
        }
        if (initialTab != -1) {
            view.selectTab(initialTab);
            LogData data = new LogData();
            data.event = "userpage_default_tab";
            data.value = "" + initialTab;
            data.target_uid = userInfoEntity.uid;
            InstantLog.log(data);
            tabLogged = true;
        } else {
            if (view.isFeedTabDefault()) {
                view.selectTab(1);
            } else {
                view.selectTab(0);
            }
        }
    }

    //////////////////////////////////IAddOrRemoveAttentionDone///////////////////////////////////

    @Override
    public void onStart() {
        // Callback from CommonMethod.toggleAttention; onFinish and onError dismiss the same
        // dialog.
        CommonMethod.showDialogSafely(loadingDialog);
    }

    /**
     * Stores the returned relationship so later isBlocked and toggleFollow calls use it, then
     * updates the view.
     */
    @Override
    public void onFollowSuccess(String relationship) {
        userInfoEntity.relationship = relationship;
        view.updateRelationship(relationship);
    }

    @Override
    public void onUnfollowSuccess(String relationship) {
        // As with a follow, the returned relationship replaces the stored one before the view is
        // updated.
        userInfoEntity.relationship = relationship;
        view.updateRelationship(relationship);
    }

    @Override
    public void onFinish() {
        CommonMethod.dismissDialogSafely(loadingDialog);
    }

    @Override
    public void onError() {
        CommonMethod.dismissDialogSafely(loadingDialog);
    }
}
