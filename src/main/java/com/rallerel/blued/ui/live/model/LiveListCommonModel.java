package com.rallerel.blued.ui.live.model;

/** Paging state of a live list: the list page, the recommend page and whether more can come. */
public class LiveListCommonModel {
    private int page = 1;
    private int recommendPage;
    private boolean hasData = true;
    private boolean canReCommend;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRecommendPage() {
        return recommendPage;
    }

    public void setRecommendPage(int recommendPage) {
        this.recommendPage = recommendPage;
    }

    public boolean getHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public boolean isCanReCommend() {
        return canReCommend;
    }

    public void setCanReCommend(boolean canReCommend) {
        this.canReCommend = canReCommend;
    }
}
