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

    /** Takes the focus for the app's own sound, so other sound pauses. */
    public void requestAudioFocus() {
        AudioManager am = (AudioManager) AppInfo.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Gives the focus back when the page leaves for good (byBack: closed with the back key); a page
     * only covered by another keeps it.
     */
    public void abandonAudioFocus(boolean byBack) {
        if (byBack) {
            abandonAudioFocus();
        }
    }

    /** Gives the focus back so other sound (music, another app) resumes. */
    public void abandonAudioFocus() {
        AudioManager am = (AudioManager) AppInfo.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(listener);
        }
    }
}
