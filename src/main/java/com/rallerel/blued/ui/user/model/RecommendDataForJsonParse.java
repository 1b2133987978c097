package com.rallerel.blued.ui.user.model;

import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.group.model.BluedGroupLists;

import java.util.List;

/** One recommend answer item: recommended users, or else nearby groups with their total count. */
public class RecommendDataForJsonParse {
    public List<UserFindResult> users;
    public List<BluedGroupLists> groups;
    public int groups_count;
}
