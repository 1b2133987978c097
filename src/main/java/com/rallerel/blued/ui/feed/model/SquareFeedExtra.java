package com.rallerel.blued.ui.feed.model;

/** Extra of a square feed page: pre_min_ttid, the oldest feed of the previous first page (sent with the next first page). */
public class SquareFeedExtra {
    public String pre_min_ttid;
}
