package com.bramevo.android.similarity_operation_provider;

import com.bramevo.android.similarity.operation_provider.IEmotionPackOperProvider;
import com.rallerel.blued.emoticon.manager.EmotionManager;

public class EmotionPackOperProvider implements IEmotionPackOperProvider {

    @Override
    public void addEmotionPack(String path) {
        EmotionManager.addEmotionPack(path);
    }

    @Override
    public void deleteEmotionPack(String id) {
        EmotionManager.deleteEmotionPack(id);
    }
}
