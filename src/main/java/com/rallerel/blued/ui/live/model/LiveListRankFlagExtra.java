package com.rallerel.blued.ui.live.model;

import com.bramevo.android.http.parser.BluedEntityBaseExtra;

import java.util.List;

/**
 * The extra of the live list answers: recommend 1 lets the list go on with recommended rooms,
 * rankflag changes when the ranking changes, and the hot list brings its special sections.
 */
public class LiveListRankFlagExtra extends BluedEntityBaseExtra {
    public int recommend;
    public int rankflag;
    public int pkhasmore;
    public List<BluedLiveListData> fresh_beans_list;
    public List<BluedLiveListData> official_list;
    public List<BluedLiveListData> hotpk_list;
    public List<LiveHotListDiversion> hot_list_diversion;
}
