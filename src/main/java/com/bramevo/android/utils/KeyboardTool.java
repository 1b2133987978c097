/*
 * Keeps the soft keyboard height in memory and in shared preferences, and shows or hides the soft
 * keyboard for an activity. The in-memory copy lets later reads skip the preferences; when nothing
 * is saved, a share of the portrait screen height stands in.
 */
package com.bramevo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.inputmethod.InputMethodManager;

import com.bramevo.android.BluedSimilarity;

public class KeyboardTool {

    /**
     * Zero means unknown; the first read loads it from preferences.
     */
    private static int keyBoardHeightInMemory = 0;

    /**
     * Writes only when the value changes, using commit, which writes synchronously on the calling
     * thread.
     */
    public static void saveKeyBoardHeight(int height){
        if (keyBoardHeightInMemory != height){
            keyBoardHeightInMemory = height;
            SharedPreferences sp = BluedSimilarity.getDefaultSharedPreference();
            sp.edit().putInt("keyboard_height", height)
                    .commit();
        }
    }

    /**
     * Example: with nothing saved and screenHeightForPortrait 1920, this returns (int)(1920 * 0.4)
     * = 768. The 768 is not cached, so the next call reads the preferences again.
     */
    public static int getKeyBoardHeight(){
        if (keyBoardHeightInMemory == 0){
            SharedPreferences sp = BluedSimilarity.getDefaultSharedPreference();
            keyBoardHeightInMemory = sp.getInt("keyboard_height", 0);

            // no saved height yet: fall back to 40% of the portrait screen height
            if (keyBoardHeightInMemory == 0){
                return (int)(AppInfo.screenHeightForPortrait * 0.4);
            }
        }
        return keyBoardHeightInMemory;
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyboard(Activity context) {
        // Hides the keyboard only when the input method is active and the focused view has a
        // window token; with no focused view nothing happens.
        try{
            InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m != null) {
                if (m.isActive()) {
                    if (context.getCurrentFocus() != null) {
                        if (context.getCurrentFocus().getWindowToken() != null) {
                            m.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 弹出键盘
     */
    public static void openKeyboard(Activity context) {
        // toggleSoftInput flips the keyboard's state, so if the keyboard is already showing this
        // call hides it.
        try{
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
