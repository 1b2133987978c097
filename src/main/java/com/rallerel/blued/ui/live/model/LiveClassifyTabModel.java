package com.rallerel.blued.ui.live.model;

import java.util.ArrayList;
import java.util.List;

/** The live tabs as last seen (kept in preferences), to tell which tabs have news since. */
public class LiveClassifyTabModel {
    private List<LiveTabModel> tabs = new ArrayList<>();

    public List<LiveTabModel> getTabModelList() {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        return tabs;
    }

    public void initTabModelList(List<LiveTabModel> list) {
        tabs = new ArrayList<>(list);
    }

    public LiveTabModel findTabModel(String id) {
        for (LiveTabModel tab : getTabModelList()) {
            if (tab.id != null && tab.id.equals(id)) {
                return tab;
            }
        }
        return null;
    }

    public void addItem(LiveTabModel tab) {
        getTabModelList().add(tab);
    }
}
