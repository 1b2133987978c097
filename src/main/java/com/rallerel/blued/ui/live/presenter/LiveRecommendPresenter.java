/*
 * Loads the live category tabs from the server, hands them to the view, and keeps a JSON copy of
 * the known tabs in BluedPreferences. syncTabs compares each fresh tab's id and vcode with the
 * stored copy and asks the view to select tabs with a positive vcode that are new or whose vcode
 * has changed. readTabModel and saveTab do the Gson round trip to preferences. The tabs field
 * holds the last fetched list so that loadTab(position) can store the tab at that position.
 */
package com.rallerel.blued.ui.live.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.live.contract.LiveRecommendContract;
import com.rallerel.blued.ui.live.model.LiveClassifyTabModel;
import com.rallerel.blued.ui.live.model.LiveTabModel;
import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendPresenter implements LiveRecommendContract.IPresenter {
    private Context context;
    private LiveRecommendContract.IView view;
    private IRequestHost requestHost;
    /**
     * Starts empty, so loadTab ignores every position until a load succeeds; replaced by the
     * server list on success.
     */
    private List<LiveTabModel> tabs = new ArrayList<>();

    public LiveRecommendPresenter(Context context, LiveRecommendContract.IView view, IRequestHost requestHost) {
        this.context = context;
        this.view = view;
        this.requestHost = requestHost;
    }

    @Override
    public void start() {
        loadTabs();
    }

    public void loadTabs() {
        CommonHttpUtils.getLiveTabs((StringHttpResponseHandler) new BluedUIHttpResponse<BluedEntityA<LiveTabModel>>(requestHost) {
            @Override
            public void onLoadStart() {
                super.onLoadStart();
            }

            @Override
            public void onData(BluedEntityA<LiveTabModel> bluedEntityA) {
                try {
                    if (null != bluedEntityA && bluedEntityA.hasData()) {
                        // Set before syncTabs runs, so the indices passed to selectTab refer to
                        // positions in this same list.
                        tabs = bluedEntityA.data;
                        view.showTabs(bluedEntityA.data);
                        syncTabs(bluedEntityA.data);
                    } else {
                        // With no data the view receives null and the tabs field keeps its
                        // previous list.
                        view.showTabs(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public boolean onError(int errorCode, String msg, String response) {
                // An error returns the view to its loading state on the UI thread rather than
                // showing a message.
                AppInfo.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        view.showLoading();
                    }
                });
                return true;
            }

            @Override
            public void onLoadFinish() {
                super.onLoadFinish();
                view.hideLoading();
            }
        }, requestHost);
    }

    @Override
    public void loadTab(int position) {
        // Positions at or beyond the list size are ignored; position must be non-negative.
        if (tabs.size() > position) {
            saveTab(tabs.get(position));
        }
    }

    /**
     * Index i is the tab's position in the fresh list. When tabs are stored, a fresh tab whose id
     * matches a stored one is selected if its vcode is positive and differs, but the stored copy
     * is not updated; a fresh tab with no match is selected if its vcode is positive and is saved
     * either way. Example: stored [a with vcode 1], fresh [a with vcode 2, b with vcode 0] selects
     * index 0 and saves b.
     */
    public void syncTabs(List<LiveTabModel> tabModelsTemp) {
        int i = 0;
        LiveClassifyTabModel tabModel = readTabModel();
        if (tabModel.getTabModelList().size() > 0) {
            List<LiveTabModel> list = tabModel.getTabModelList();
            for (i = 0; i < tabModelsTemp.size(); i++) {
                LiveTabModel tabTemp = tabModelsTemp.get(i);
                boolean isFind = false;
                for (int j = 0; j < list.size(); j++) {
                    LiveTabModel tab = list.get(j);
                    if (TextUtils.equals(tabTemp.id, tab.id)) {
                        isFind = true;
                        if (tabTemp.vcode > 0 && tabTemp.vcode != tab.vcode) {
                            view.selectTab(i);
                            Log.v("drb", "showTabNew = " + i);
                        }
                    }
                }
                if (!isFind) {
                    if (tabTemp.vcode > 0) {
                        view.selectTab(i);
                    }
                    saveTab(tabTemp);
                }
            }
        } else {
            // With nothing stored, the whole fresh list is written at once and every tab with a
            // positive vcode is selected.
            LiveClassifyTabModel tabModelNew = new LiveClassifyTabModel();
            tabModelNew.initTabModelList(tabModelsTemp);
            Gson gson = new Gson();
            String json = gson.toJson(tabModelNew);
            BluedPreferences.setLiveClassifyTabJson(json);
            for (i = 0; i < tabModelsTemp.size(); i++) {
                if (tabModelsTemp.get(i).vcode > 0) {
                    view.selectTab(i);
                }
            }
        }
    }

    public LiveClassifyTabModel readTabModel() {
        String jsonStr = BluedPreferences.getLiveClassifyTabJson();
        Log.v("drb", "readLiveClassifyTabModel jsonStr = " + jsonStr);
        LiveClassifyTabModel obj = null;
        // Empty stored text yields a new empty model, so callers can call getTabModelList without
        // a null check on the model.
        if (TextUtils.isEmpty(jsonStr)) {
            obj = new LiveClassifyTabModel();
        } else {
            Gson gson = new Gson();
            obj = gson.fromJson(jsonStr, LiveClassifyTabModel.class);
        }
        return obj;
    }

    public void saveTab(LiveTabModel tabModel) {
        // Reads, changes and rewrites the whole stored model: a tab matched by id is updated in
        // place, otherwise it is appended. Each call parses and writes the full JSON, so saving
        // several tabs repeats that work.
        LiveClassifyTabModel obj = readTabModel();
        LiveTabModel tmpTab = obj.findTabModel(tabModel.id);
        if (null == tmpTab) {
            obj.addItem(tabModel);
        } else {
            tmpTab.update(tabModel);
        }
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        Log.v("drb", "writeLiveClassifyTabModel json = " + json);
        BluedPreferences.setLiveClassifyTabJson(json);
    }
}
