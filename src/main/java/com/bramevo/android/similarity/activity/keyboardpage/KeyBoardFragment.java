package com.bramevo.android.similarity.activity.keyboardpage;

/**
 * The similarity-package name of the keyboard/panel fragment base; the work is done by
 * {@link com.rallerel.blued.ui.live.fragment.KeyBoardFragment}.
 */
public class KeyBoardFragment extends com.rallerel.blued.ui.live.fragment.KeyBoardFragment {
}
