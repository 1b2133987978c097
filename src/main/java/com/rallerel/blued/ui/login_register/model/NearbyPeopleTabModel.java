package com.rallerel.blued.ui.login_register.model;

/** One tab of the nearby-people page: the sort order its list is asked in, and its title. */
public class NearbyPeopleTabModel {
    public String sort_by;
    public String title;

    public NearbyPeopleTabModel() {
    }

    public NearbyPeopleTabModel(String sort_by, String title) {
        this.sort_by = sort_by;
        this.title = title;
    }

    /** The title, or the sort order when the configuration gave none. */
    public String getTitle() {
        return title == null || title.length() == 0 ? sort_by : title;
    }
}
