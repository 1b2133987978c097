/*
 * Loads the claw game tab list and tells the view, through onTabSelected, which tab positions
 * carry a new or changed positive vcode. start shows tabs from the "ClawGameTab" file cache and
 * then requests them from the server; each successful body is written back to that cache. Tabs are
 * also kept in preferences as a Gson-serialized ClawGameTabModel. updateTabs compares incoming
 * tabs with that stored copy by id and vcode, and selectTab writes the chosen tab into it through
 * saveTab.
 */
package com.rallerel.blued.ui.claw_game.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.utils.FileCache;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.claw_game.contranct.ClawGameTabContract;
import com.rallerel.blued.ui.claw_game.model.ClawGameTabModel;
import com.rallerel.blued.ui.live.model.LiveTabModel;
import com.rallerel.blued.utils.BluedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ClawGameTabPresenter implements ClawGameTabContract.IPresenter {
    private IRequestHost requestHost;
    private Context context;
    private ClawGameTabContract.IView view;
    /**
     * Tabs from the latest non-empty response; tabs shown from the file cache do not fill it, so
     * selectTab ignores every position until network data arrives.
     */
    private List<LiveTabModel> tabList = new ArrayList<LiveTabModel>();

    public ClawGameTabPresenter(Context context, ClawGameTabContract.IView view, IRequestHost requestHost) {
        this.context = context;
        this.view = view;
        this.requestHost = requestHost;
    }

    @Override
    public void start() {
        try {
            // Cache first: an earlier tab list appears before the network reply, and cache text
            // Gson cannot parse is only logged.
            String cache = FileCache.read("ClawGameTab");
            Gson gson = new Gson();
            BluedEntityA<LiveTabModel> entity = gson.fromJson(cache, new TypeToken<BluedEntityA<LiveTabModel>>() {
            }.getType());
            if (entity != null && entity.data != null && entity.data.size() > 0) {
                view.showTabs(entity.data);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // The request follows the cache read, whether or not the cache held tabs.
        requestTabs();
    }

    public void requestTabs() {
        CommonHttpUtils.getClawGameTabs((StringHttpResponseHandler) new BluedUIHttpResponse<BluedEntityA<LiveTabModel>>(requestHost) {
            @Override
            public void onSuccess(Object response) {
                // The raw response goes through handleSuccess so the override below can cache it.
                handleSuccess((String) response);
            }

            @Override
            public void handleSuccess(String response) {
                super.handleSuccess(response);
                // The body is written after the base handling, under the same key start reads.
                FileCache.write("ClawGameTab", response);
            }

            @Override
            public void onLoadStart() {
                super.onLoadStart();
            }

            @Override
            public void onData(BluedEntityA<LiveTabModel> bluedEntityA) {
                try {
                    // Non-empty data replaces tabList, is shown, and is then compared with the
                    // stored tabs; otherwise showTabs gets null.
                    if (bluedEntityA != null && bluedEntityA.hasData()) {
                        tabList = bluedEntityA.data;
                        view.showTabs(bluedEntityA.data);
                        updateTabs(bluedEntityA.data);
                    } else {
                        view.showTabs(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_net_error));
                }
            }

            @Override
            public boolean onError(int errorCode, String message, String data) {//接口失败处理
                // Posts showLoading to the UI handler and returns true.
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
                // Calls the view's showTabError hook after the base finish handling.
                super.onLoadFinish();
                view.showTabError();
            }
        }, requestHost);
    }

    @Override
    public void selectTab(int position) {
        // A position past the end of tabList is ignored, e.g. position 3 with two tabs saves
        // nothing.
        if (tabList.size() > position) {
            saveTab(tabList.get(position));
        }
    }

    /**
     * With stored tabs, each incoming tab is matched against them; with none, the whole list is
     * stored at once and every tab with a positive vcode is reported.
     */
    public void updateTabs(List<LiveTabModel> tabModelList) {
        ClawGameTabModel oldTabModel = readSavedTabs();

        if (oldTabModel.getTabModelList().size() > 0) {
            List<LiveTabModel> modelList = oldTabModel.getTabModelList();
            for (int i = 0; i < tabModelList.size(); i++) {
                LiveTabModel newModel = tabModelList.get(i);
                boolean isSave = false;
                for (int j = 0; j < modelList.size(); j++) {
                    LiveTabModel oldModel = modelList.get(j);
                    // Tabs match by id, and a match counts as changed only when the new vcode is
                    // positive and differs from the stored one. E.g. stored 3 and new 4 reports
                    // position i, while new 0 reports nothing. A matched tab is not rewritten
                    // here, so it is reported again on each update until saveTab stores it.
                    if (TextUtils.equals(newModel.id, oldModel.id)) {
                        isSave = true;
                        if (newModel.vcode > 0) {
                            if (newModel.vcode != oldModel.vcode) {
                                view.onTabSelected(i);
                                Log.v("drb", "showTabNew = " + i);
                            }
                        }
                    }
                }

                // An id not stored yet is reported when its vcode is positive, then stored so it
                // matches next time.
                if (!isSave) {
                    if (newModel.vcode > 0) {
                        view.onTabSelected(i);
                    }
                    saveTab(newModel);
                }
            }
        } else {
            // First run: the full incoming list becomes the stored model in one preference write.
            ClawGameTabModel clawGameTabModel = new ClawGameTabModel();
            clawGameTabModel.initTabModelList(tabModelList);
            Gson gson = new Gson();

            BluedPreferences.setClawGameTab(gson.toJson(clawGameTabModel));

            for (int i = 0; i < tabModelList.size(); i++) {
                LiveTabModel newModel = tabModelList.get(i);
                if (newModel.vcode > 0) {
                    view.onTabSelected(i);
                }
            }
        }
    }

    /**
     * Returns a new empty model when the stored string is empty, otherwise the model Gson parses
     * from it.
     */
    public ClawGameTabModel readSavedTabs() {
        String jsonStr = BluedPreferences.getClawGameTab();
        Log.v("drb", "readClawGameTab jsonStr = " + jsonStr);

        ClawGameTabModel tabModel = null;
        if (TextUtils.isEmpty(jsonStr)) {
            tabModel = new ClawGameTabModel();
        } else {
            Gson gson = new Gson();
            tabModel = gson.fromJson(jsonStr, ClawGameTabModel.class);
        }
        return tabModel;
    }


    /**
     * A read-modify-write of the stored tabs: an unknown id is appended, a known one is updated in
     * place, and then the whole model is written back.
     */
    public void saveTab(LiveTabModel tab) {
        ClawGameTabModel clawTabModel = readSavedTabs();

        LiveTabModel findItem = clawTabModel.findTabModel(tab.id);
        if (findItem == null) {
            clawTabModel.addItem(tab);
        } else {
            findItem.update(tab);
        }
        Gson gson = new Gson();
        String newJsonStr = gson.toJson(clawTabModel);
        Log.v("drb", "writeClawGameTab json = " + newJsonStr);
        BluedPreferences.setClawGameTab(newJsonStr);
    }
}
