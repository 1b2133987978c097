package com.bramevo.android.similarity.utils;

import android.content.Context;
import android.media.AudioManager;

import com.bramevo.android.core.AppInfo;

/** The app's audio focus, shared by its players and calls. */
public class AudioManagerUtils {

    private static final AudioManagerUtils INSTANCE = new AudioManagerUtils();

    private final AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static AudioManagerUtils getInstance() {
        return INSTANCE;
    }

    /** Gives the focus back so other sound (music, another app) resumes. */
    public void abandonAudioFocus() {
        AudioManager am = (AudioManager) AppInfo.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(listener);
        }
    }
}
