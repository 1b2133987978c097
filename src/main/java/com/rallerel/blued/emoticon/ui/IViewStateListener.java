package com.rallerel.blued.emoticon.ui;

import com.rallerel.blued.emoticon.model.EmoticonModel;

/** Hears the emoticon panel: a key tapped, and the package now shown (for the tool bar). */
public interface IViewStateListener {
    void onEmoticonClick(EmoticonModel emoticonModel);

    void onToolBarSelect(int position);
}
