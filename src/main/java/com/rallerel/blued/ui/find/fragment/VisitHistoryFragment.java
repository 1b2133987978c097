package com.rallerel.blued.ui.find.fragment;

/**
 * The find tab's visit history: the visitors and visited pages, which AboutMeFragment already
 * shows.
 */
public class VisitHistoryFragment extends AboutMeFragment {
}
