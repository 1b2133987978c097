package com.rallerel.blued.ui.live.model;

import java.io.Serializable;

/**
 * A gift bought in a live room; effectModel is the optional entrance effect that comes with it.
 */
public class LiveGiftModel implements Serializable {
    public String goods_id;
    public String contents;
    public int hit_id;
    public LiveGiftEffectModel effectModel;

    public static class LiveGiftEffectModel implements Serializable {
        public int effect_id;
        public long expire;
        public int beans;
    }
}
