package com.rallerel.blued.ui.group.model;

import com.rallerel.blued.model.BluedMyFollowList;

/** A nearby user as the group invite picker lists it: the follow-list fields plus the distance. */
public class BluedMyNearbyLists extends BluedMyFollowList {
	public String distance;
}
