/*
 * Passes emotion pack events to EmotionManager: a downloaded pack's path is added and a pack id is
 * deleted. removeEmotion goes through onRemoveEmotionPack, so both removal routes end in the same
 * delete call.
 */
package com.bramevo.android.similarity_operation_provider;

import com.bramevo.android.operation_provider.IEmotionPackOperProvider;
import com.bramevo.android.similarity.IEmotionHandler;
import com.rallerel.blued.emoticon.manager.EmotionManager;

public class EmotionPackOperProvider implements IEmotionPackOperProvider, IEmotionHandler {

    @Override
    public void onDownloadedEmotionPack(String path) {
        EmotionManager.addEmotionPack(path);
    }

    @Override
    public void onRemoveEmotionPack(String id) {
        EmotionManager.deleteEmotionPack(id);
    }

    /** A web page's remove_emotion link (similarity.h5.BluedUrlHandler). */
    @Override
    public void removeEmotion(String packCode) {
        onRemoveEmotionPack(packCode);
    }
}
