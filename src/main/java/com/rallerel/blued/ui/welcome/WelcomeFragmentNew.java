package com.rallerel.blued.ui.welcome;

/** The welcome (splash) page: while it shows, location starts without asking for permission. */
public class WelcomeFragmentNew {
    public static volatile boolean isShowing;
}
