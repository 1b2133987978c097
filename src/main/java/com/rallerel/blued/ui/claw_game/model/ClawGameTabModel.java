/*
 * Holds an ordered list of LiveTabModel tabs with lookup by id. getTabModelList replaces a null
 * field with an empty list, and the other methods either go through it or reset the field, so none
 * of them meets null.
 */
package com.rallerel.blued.ui.claw_game.model;

import android.text.TextUtils;

import com.rallerel.blued.ui.live.model.LiveTabModel;

import java.util.ArrayList;
import java.util.List;

/** The claw game tabs the user has seen, stored as JSON in preferences. */
public class ClawGameTabModel {
    private List<LiveTabModel> tabModelList = new ArrayList<>();

    public List<LiveTabModel> getTabModelList() {
        if (tabModelList == null) {
            tabModelList = new ArrayList<>();
        }
        return tabModelList;
    }

    public void initTabModelList(List<LiveTabModel> tabs) {
        // Copies the given tabs into a fresh list, so the caller's list is not kept; null leaves
        // the list empty.
        tabModelList = new ArrayList<>();
        if (tabs != null) {
            tabModelList.addAll(tabs);
        }
    }

    public LiveTabModel findTabModel(String id) {
        for (LiveTabModel tab : getTabModelList()) {
            // TextUtils.equals treats two nulls as equal, so a null id matches the first tab whose
            // id is null; when ids repeat, the first match wins.
            if (TextUtils.equals(tab.id, id)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * There is no duplicate check, so after adding a tab whose id is already present, findTabModel
     * still returns the earlier one.
     */
    public void addItem(LiveTabModel tab) {
        getTabModelList().add(tab);
    }
}
