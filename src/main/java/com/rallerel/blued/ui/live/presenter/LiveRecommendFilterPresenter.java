/*
 * Loads the recommended live list page by page and splits each first page into separate
 * fresh-beans, official and main blocks, each shown on the view in a fixed order. refresh moves
 * the model's page counter and calls the hot-list request, whose callback sends cached and network
 * results to handleResult. On page 1, handleResult also folds PK and diversion extras into the
 * main rows. Network results are kept in mainList for page 1 and pageList for later pages, so stop
 * can replay the whole list to a newly bound view. Every call on the view is guarded by a null
 * check, so the presenter keeps working with no view bound.
 */
package com.rallerel.blued.ui.live.presenter;

import android.content.Context;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.rallerel.blued.R;
import com.rallerel.blued.http.LiveHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.log.model.LogData;
import com.rallerel.blued.ui.live.contract.LiveListFilterContract;
import com.rallerel.blued.ui.live.manager.LiveListRefreshObserver;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.BluedLiveState;
import com.rallerel.blued.ui.live.model.LiveHotListDiversion;
import com.rallerel.blued.ui.live.model.LiveListCommonModel;
import com.rallerel.blued.ui.live.model.LiveListRankFlagExtra;
import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveRecommendFilterPresenter implements LiveListFilterContract.IPresenter {

    private Context context;
    /**
     * Page-1 network rows, including the injected PK and diversion rows, with fresh-beans
     * duplicates already removed.
     */
    private List<BluedLiveListData> mainList;
    /**
     * Network rows from page 2 onward, appended in arrival order.
     */
    private List<BluedLiveListData> pageList;
    private List<LiveHotListDiversion> diversionList;
    private LiveListFilterContract.IView view;

    private List<BluedLiveListData> officialList;
    private List<BluedLiveListData> freshBeansList;
    private List<BluedLiveListData> pkList;
    /**
     * These flags are true only during one render pass. The second argument of showList is false
     * just for the first block sent in that pass.
     */
    private boolean hasFreshBeansShown = false;
    private boolean hasOfficialShown = false;
    private String source;
    /**
     * 1 means the server reports more PK entries; it is forwarded to the view as a boolean in
     * extra event 1.
     */
    private int pkHasMore;
    private int rankFlag;
    private LiveListCommonModel model;

    /**
     * With a null context, model and all lists stay null, and refresh and handleResult dereference
     * them, so a usable presenter needs a non-null context.
     */
    public LiveRecommendFilterPresenter(Context context) {
        if (context != null) {
            model = new LiveListCommonModel();
            this.context = context;

            this.mainList = new ArrayList<>();
            this.pageList = new ArrayList<>();
            diversionList = new ArrayList<>();
            officialList = new ArrayList<>();
            freshBeansList = new ArrayList<>();
            pkList = new ArrayList<>();
        }
    }

    @Override
    public void bindView(LiveListFilterContract.IView view) {
        this.view = view;
    }

    @Override
    public BluedLiveState getState() {
        return null;
    }

    @Override
    public void refresh(boolean isRefresh) {
        // A full refresh drops every stored row and restarts at page 1 with hasData set, so the
        // next load-more is allowed.
        if (isRefresh) {
            release();
            model.setPage(1);
            model.setHasData(true);
        } else {
            // The page is advanced before the request. Every failure or empty path later subtracts
            // one again. Example: at page 3 with hasData false, the page becomes 4, is set back to
            // 3, a no-more-data toast is shown, and no request is sent.
            model.setPage(model.getPage() + 1);

            if (!model.getHasData() && model.getPage() != 1) {
                model.setPage(model.getPage() - 1);
                AppMethods.showToast(context.getResources().getString(R.string.common_nomore_data));
                if (view != null) {
                    view.finishRefresh();
                }
                return;
            }
        }

        // The page number is sent as a string, and the result arrives in hotListResponse.
        LiveHttpUtils.getHotLiveList(hotListResponse, model.getPage()+"", (IRequestHost) null);
    }

    /**
     * Cached results reach handleResult with isNetData false, so they are displayed but never
     * stored in mainList or pageList.
     */
    BluedUIHttpResponse hotListResponse = new BluedUIHttpResponse<BluedEntity<BluedLiveListData, LiveListRankFlagExtra>>("hot_live_list", null) {
        @Override
        public void onUICache(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> bluedEntity) {
            super.onUICache(bluedEntity);
            handleResult(bluedEntity, false);
        }

        @Override
        public void onUIUpdate(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> bluedEntity) {
            handleResult(bluedEntity, true);
        }

        @Override
        public boolean onUIFailure(int code, String message) {
            // A failed later page undoes the increment made in refresh. A failed first page shows
            // an empty list instead.
            if (model.getPage() != 1) {
                model.setPage(model.getPage() - 1);
            } else if (view != null) {
                view.showList(null, false);
            }
            return super.onUIFailure(code, message);
        }

        @Override
        public void onUIFinish() {
            // onUIFinish runs after the result callbacks. It sends extra event 2, then ends the
            // refresh indicator and redraws the adapter.
            if (view != null) {
                view.onExtraEvent(2, null);
            }
            if (view != null) {
                view.finishRefresh();
                view.refreshAdapter();
            }
        }
    };

    @Override
    public void start() {
        hotListResponse.refresh();
    }

    @Override
    public void stop() {
        // Replays the stored state in the same order handleResult uses: source, the PK flag, fresh
        // beans, official rows, the main page, then later pages. Only network data stored by
        // handleResult is replayed.
        if (view != null) {
            view.onExtraEvent(0, source);
        }

        if (view != null) {
            view.onExtraEvent(1, pkHasMore == 1);
        }

        if (freshBeansList != null && freshBeansList.size() > 0) {
            hasFreshBeansShown = true;
            if (view != null) {
                view.showList(freshBeansList, false);
            }
        }

        if (officialList != null && officialList.size() > 0) {
            hasOfficialShown = true;
            if (view != null) {
                view.showList(officialList, hasFreshBeansShown);
            }
        }

        if (mainList != null && mainList.size() > 0) {
            if (view != null) {
                view.showList(mainList, hasFreshBeansShown || hasOfficialShown);
            }
        }

        if (pageList != null && pageList.size() > 0) {
            if (view != null) {
                view.showList(pageList, true);
            }
        }
        // The flags are reset so the next render pass starts with the first block marked false.
        hasFreshBeansShown = false;
        hasOfficialShown = false;
        if (view != null) {
            view.onExtraEvent(3, null);
        }
    }

    @Override
    public void release() {
        // Only the four displayed lists are cleared. pkList and diversionList are cleared on the
        // next page-1 result instead.
        if (freshBeansList != null) {
            freshBeansList.clear();
        }

        if (officialList != null) {
            officialList.clear();
        }

        if (mainList != null) {
            mainList.clear();
        }

        if (pageList != null) {
            pageList.clear();
        }
    }

    @Override
    public int getCount() {
        // Counts displayed rows only. PK and diversion rows are included because they sit inside
        // mainList.
        int counts = 0;
        if (freshBeansList != null) {
            counts += freshBeansList.size();
        }

        if (officialList != null) {
            counts += officialList.size();
        }

        if (mainList != null) {
            counts += mainList.size();
        }

        if (pageList != null) {
            counts += pageList.size();
        }
        return counts;
    }

    @Override
    public void unbindView() {
        this.view = null;
    }

    private void removeFreshBeans(List<BluedLiveListData> dataList) {
        // Drops every row from dataList whose lid matches any fresh-beans row, so a stream shown
        // in the fresh-beans block is not listed again. Example: fresh lids {a} and data [a, b, a]
        // leave [b].
        if (freshBeansList.size() != 0 && dataList != null && dataList.size() != 0) {
            for (BluedLiveListData data : freshBeansList) {
                if (dataList.size() > 0) {
                    Iterator<BluedLiveListData> iterator = dataList.iterator();
                    while (iterator.hasNext()) {
                        BluedLiveListData next = iterator.next();
                        if (data.lid.equals(next.lid)) {
                            iterator.remove();
                        }
                    }
                }

            }
        }

    }

    private void handleResult(BluedEntity<BluedLiveListData, LiveListRankFlagExtra> result, boolean isNetData) {
        if (result == null) {
            return;
        }

        try {
            // The first row's source stands for the whole response and is also stored for stop to
            // replay.
            if (result.data != null && result.data.size() > 0) {
                source = result.data.get(0).source;
                if (view != null) {
                    view.onExtraEvent(0, source);
                }
                boolean hasMore = result.hasMore();

                // hasMore becomes the model's hasData, which refresh checks before requesting the
                // next page.
                model.setHasData(hasMore);
                if (hasMore) {
                    if (view != null) {
                        view.enableLoadMore();
                    }
                } else {
                    if (view != null) {
                        view.disableLoadMore();
                    }
                }

                // Extras such as the rank flag, block lists, PK and diversions are only read from
                // page 1.
                if (model.getPage() == 1) {
                    rankFlag = result.extra.rankflag;
                    LiveListRefreshObserver.setRankFlag(rankFlag);

                    freshBeansList.clear();
                    if (result.extra.fresh_beans_list != null) {
                        freshBeansList.addAll(result.extra.fresh_beans_list);
                    }

                    officialList.clear();
                    if (result.extra.official_list != null) {
                        officialList.addAll(result.extra.official_list);
                    }

                    pkList.clear();
                    if (result.extra.hotpk_list != null) {
                        pkList.addAll(result.extra.hotpk_list);
                    }

                    diversionList.clear();
                    if (result.extra.hot_list_diversion != null) {
                        diversionList.addAll(result.extra.hot_list_diversion);
                    }

                    pkHasMore = result.extra.pkhasmore;
                    if (view != null) {
                        view.onExtraEvent(1, pkHasMore == 1);
                    }

                    if (diversionList.size() > 0) {
                        // Each diversion becomes a row whose lid is its id. It is inserted at its
                        // index only when data is longer than that index. Inserts run in list
                        // order, so later indexes count rows inserted before them. Example: 10
                        // rows with diversions at 2 and 5 put the second one at index 5 of the
                        // 11-row list.
                        for (int i = 0; i < diversionList.size(); i++) {
                            LiveHotListDiversion diversion = diversionList.get(i);
                            BluedLiveListData receive = new BluedLiveListData();
                            receive.hot_diversion = diversion;
                            receive.lid = String.valueOf(diversion.id);
                            if (result.data.size() > diversion.index) {
                                result.data.add(diversion.index, receive);
                            }
                        }
                    }

                    if (pkList.size() > 0) {
                        // All PK entries go into a single row of liveType 7 whose lid comes from
                        // its own hash code. This row is prepended after the diversions, so
                        // diversion indexes refer to the list without it. The row holds pkList
                        // itself, so the next page-1 clear also empties it.
                        BluedLiveListData liveListData = new BluedLiveListData();
                        liveListData.lid = liveListData.hashCode() + "";
                        liveListData.liveType = 7;
                        liveListData.hotpk_list = pkList;
                        result.data.add(0, liveListData);
                        LogData logData = new LogData();
                        logData.event = "live_list_pk_show";
                        logData.extra = String.valueOf(pkList.size());
                        InstantLog.send(logData);
                    }

                    if (freshBeansList.size() > 0) {
                        // Fresh-beans rows are tagged liveType 2 and official rows liveType 1
                        // before they are shown.
                        for (int i = 0; i < freshBeansList.size(); i++) {
                            freshBeansList.get(i).liveType = 2;
                        }
                        hasFreshBeansShown = true;
                        if (view != null) {
                            view.showList(freshBeansList, false);
                        }
                    }

                    if (officialList.size() > 0) {
                        for (int i = 0; i < officialList.size(); i++) {
                            officialList.get(i).liveType = 1;
                        }
                        hasOfficialShown = true;
                        if (view != null) {
                            view.showList(officialList, hasFreshBeansShown);
                        }
                    }

                    // Duplicates are removed only after the fresh-beans block is final, so the
                    // main list never repeats those streams.
                    removeFreshBeans(result.data);


                    if (view != null) {
                        view.showList(result.data, hasFreshBeansShown || hasOfficialShown);
                    }

                    hasFreshBeansShown = false;
                    hasOfficialShown = false;

                    // Only network data is stored, so a cached page followed by its network update
                    // is kept once.
                    if (isNetData) {
                        mainList.addAll(result.data);
                    }
                } else {
                    removeFreshBeans(result.data);
                    if (view != null) {
                        view.showList(result.data, true);
                    }

                    if (isNetData) {
                        pageList.addAll(result.data);
                    }
                }

                // rankFlag changes only on page 1, so later pages compare the last page-1 value
                // with the stored preference and tell observers whether it differs.
                if (rankFlag != BluedPreferences.getLiveRankFlag()) {
                    LiveListRefreshObserver.getInstance().notifyObserver(true);
                } else {
                    LiveListRefreshObserver.getInstance().notifyObserver(false);
                }
            } else {
                // An empty first page shows an empty list, while an empty later page undoes the
                // page increment. Either way, load-more is turned off.
                if (model.getPage() == 1) {
                    if (view != null) {
                        view.showList(null, false);
                    }
                } else {
                    model.setPage(model.getPage() - 1);
                }

                if (view != null) {
                    view.disableLoadMore();
                }
            }
            if (view != null) {
                view.onExtraEvent(3, null);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (model.getPage() != 1) {
                model.setPage(model.getPage() - 1);
            }
            if (context != null) {
                AppMethods.showToast(context.getString(R.string.common_net_error));
            }
        }
    }
}
