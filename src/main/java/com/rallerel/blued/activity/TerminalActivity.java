package com.rallerel.blued.activity;

/**
 * The app's name for the shared fragment host: the showFragment launchers are those of
 * com.bramevo.android.activity.TerminalActivity.
 */
public class TerminalActivity extends com.bramevo.android.activity.TerminalActivity {
}
