/*
 * Pairs a count with a list of group entries; nothing here ties the count to the list's size.
 */
package com.rallerel.blued.ui.find.model;

import com.rallerel.blued.ui.group.model.BluedGroupLists;

import java.util.List;

public class BluedNearGroupResut {
	public int count;
	public List<BluedGroupLists> groups;
}
