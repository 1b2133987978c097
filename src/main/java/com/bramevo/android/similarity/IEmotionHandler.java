package com.bramevo.android.similarity;

/** What the host app does when a web page removes one of the user's emotion packs. */
public interface IEmotionHandler {
    void removeEmotion(String packCode);
}
