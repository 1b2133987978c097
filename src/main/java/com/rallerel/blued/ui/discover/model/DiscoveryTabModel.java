package com.rallerel.blued.ui.discover.model;

/** One tab of the discovery page; tabid 6 is the circles tab. */
public class DiscoveryTabModel {
    public int tabid;
    public String name;
}
