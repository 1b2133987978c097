package com.rallerel.blued.ui.welcome;

import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.activity.WelcomeActivity;

/** The app's first screen (the welcome screen) started anew, e.g. after a logout. */
public class FirstActivity extends WelcomeActivity {
    /** Set when the start comes while the app is in the background. */
    public static boolean startFromBackground;

    public static void start(Context context) {
        Intent intent = new Intent(context, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
