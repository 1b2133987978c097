package com.meltavex.mobile.android.shortvideo.pics;

/**
 * The cut screen hears of thumbnail positions (changeTime, in whole seconds) and of handle moves (changeCutTime).
 */
public interface CutVideoUpdateUiInterface {
    void changeTime(int position);

    void changeCutTime();
}
