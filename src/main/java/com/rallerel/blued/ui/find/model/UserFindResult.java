package com.rallerel.blued.ui.find.model;

/**
 * One user of the find lists (nearby, map search, recommendations): the basic user plus what the
 * lists show of him.
 */
public class UserFindResult extends UserBasicModel {
}
