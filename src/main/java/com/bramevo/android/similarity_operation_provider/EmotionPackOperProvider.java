package com.bramevo.android.similarity_operation_provider;

import com.bramevo.android.operation_provider.IEmotionPackOperProvider;
import com.rallerel.blued.emoticon.manager.EmotionManager;

public class EmotionPackOperProvider implements IEmotionPackOperProvider {

    @Override
    public void onDownloadedEmotionPack(String path) {
        EmotionManager.addEmotionPack(path);
    }

    @Override
    public void onRemoveEmotionPack(String id) {
        EmotionManager.deleteEmotionPack(id);
    }
}
