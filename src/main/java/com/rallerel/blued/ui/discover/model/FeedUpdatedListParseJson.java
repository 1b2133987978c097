/*
 * Holds an integer inform_type and a list of UserBasicModel users as public fields.
 */
package com.rallerel.blued.ui.discover.model;

import com.rallerel.blued.ui.find.model.UserBasicModel;

import java.util.List;

public class FeedUpdatedListParseJson {
    public int inform_type;
    public List<UserBasicModel> inform_users;
}
