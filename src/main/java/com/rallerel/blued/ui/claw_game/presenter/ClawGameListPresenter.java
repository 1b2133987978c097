/*
 * Loads pages of claw game rooms for one category string and hands them to the contract view.
 * readCachedList shows the category's file cache at once. requestList asks the server for
 * commonModel.page. On page 1 it writes the raw response body back to that same cache key, so the
 * next cache read shows the newest first page. The shared ClawGameCommonModel carries the page
 * number and the hasData flag. Nothing here raises page; it is stepped back when a later page
 * comes back empty or when showing it throws.
 */
package com.rallerel.blued.ui.claw_game.presenter;

import android.content.Context;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.bramevo.android.similarity.utils.FileCache;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.claw_game.contranct.ClawGameContract;
import com.rallerel.blued.ui.claw_game.model.ClawGameCommonModel;
import com.rallerel.blued.ui.claw_game.model.ClawGameExtraModel;
import com.rallerel.blued.ui.claw_game.model.ClawGameModel;
import com.rallerel.blued.ui.live.model.LiveListRankFlagExtra;

public class ClawGameListPresenter implements ClawGameContract.IPresenter {
    private Context context;
    private ClawGameContract.IView view;
    private ClawGameCommonModel commonModel;
    /**
     * Raw body saved by parseEntity and written to the file cache when page 1 has data.
     */
    private String lastResponse;

    public ClawGameListPresenter(Context context, ClawGameContract.IView view, ClawGameCommonModel model) {
        this.context = context;
        this.commonModel = model;
        this.view = view;
    }

    @Override
    public void start() {

    }

    /**
     * Shows cached rooms for category o before any network result, by calling readCachedList.
     */
    public void loadCache(String o) {
        readCachedList(o);
    }

    public void readCachedList(String o) {
        try {
            // The cache key is the prefix plus the category, e.g. category "2" reads
            // "ClawGameList2", the same key requestList writes.
            String screen = "ClawGameList" + o;
            String cache = FileCache.read(screen);
            Gson gson = new Gson();
            // Only JsonSyntaxException is caught, so unreadable cache text is logged and the view
            // is left as it was. The extra is typed as LiveListRankFlagExtra here and is not read.
            BluedEntity<ClawGameModel, LiveListRankFlagExtra> entity = gson.fromJson(cache, new TypeToken<BluedEntity<ClawGameModel, LiveListRankFlagExtra>>() {
            }.getType());
            // A missing or empty cache shows nothing and leaves the view for the network result.
            if (entity != null && entity.data != null && entity.data.size() > 0) {
                view.showGames(entity.data);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the page held in commonModel.page for this category; results and failures come back
     * through the callback below.
     */
    public void requestList(String o) {
        String cate = o;
        CommonHttpUtils.getClawGameList(new BluedUIHttpResponse<BluedEntity<ClawGameModel, ClawGameExtraModel>>() {
            @Override
            public void onFailure(Throwable throwable, int i, Object o) {
                // Passes the failure to handleFailure below, casting the payload to String.
                handleFailure(throwable, i, (String) o);
            }

            @Override
            public BluedEntity<ClawGameModel, ClawGameExtraModel> parseEntity(String content) {
                lastResponse = content;
                Log.v("drb", "onSuccess, content:" + content);

                return super.parseEntity(content);
            }

            @Override
            public void onData(BluedEntity<ClawGameModel, ClawGameExtraModel> clawGameModelBluedEntity) {
                try {
                    // For a non-empty page, hasMore sets commonModel.hasData. The view gets
                    // showProgress when more pages exist, or showEmptyView when this is the last
                    // page.
                    if (clawGameModelBluedEntity.data != null && clawGameModelBluedEntity.data.size() > 0) {
                        boolean hasMore = clawGameModelBluedEntity.getHasMore();
                        if (hasMore) {
                            commonModel.hasData = true;
                            view.showProgress();
                        } else {
                            commonModel.hasData = false;
                            view.showEmptyView();
                        }
                        // Page 1 replaces the list (append false) and refreshes the cache; later
                        // pages append. E.g. page 3 with 10 rooms calls showGamesPaged(rooms,
                        // true) and leaves the cache alone.
                        if (commonModel.page == 1) {
                            FileCache.write("ClawGameList" + cate, lastResponse);
                            view.showGamesPaged(clawGameModelBluedEntity.data, false);
                        } else {
                            view.showGamesPaged(clawGameModelBluedEntity.data, true);
                        }
                    } else {
                        // An empty page 1 passes the empty data to the view without appending. An
                        // empty later page decrements page, e.g. from 3 to 2.
                        if (commonModel.page == 1) {
                            view.showGamesPaged(clawGameModelBluedEntity.data, false);
                        } else {
                            commonModel.page--;
                        }
                        view.showEmptyView();
                    }
                    // Extra info is shown whenever present, even after an empty page.
                    if (clawGameModelBluedEntity.extra != null) {
                        ClawGameExtraModel extra = clawGameModelBluedEntity.extra;
                        view.showExtraInfo(extra);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while showing data steps page back, except on page 1 so it
                    // never drops to 0, and then shows the network error toast.
                    if (commonModel.page != 1) {
                        commonModel.page--;
                    }
                    AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public void handleFailure(Throwable throwable, int i, String o) {
                super.handleFailure(throwable, i, o);
                // After the base handling, the view gets a null, non-appending list on the UI
                // handler.
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.showGamesPaged(null, false);
                    }
                });
            }

            @Override
            public void onLoadFinish() {
                // On load finish the view's connecting hook runs, then its load-failed hook.
                view.showConnecting();
                view.showLoadFailed();
            }
        }, cate, String.valueOf(commonModel.page), null);
    }


}
