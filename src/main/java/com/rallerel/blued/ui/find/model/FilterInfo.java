package com.rallerel.blued.ui.find.model;

/**
 * One choice of a find filter list: its shown name and whether it is ticked.
 */
public class FilterInfo {
    public String mName;
    public boolean mSelected;
}
