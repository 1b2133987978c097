package com.bramevo.android.activity.keyboardpage;

/**
 * The activity-package name of the keyboard/panel fragment base; the work is done by
 * {@link com.rallerel.blued.ui.live.fragment.KeyBoardFragment}.
 */
public class KeyBoardFragment extends com.rallerel.blued.ui.live.fragment.KeyBoardFragment {
}
