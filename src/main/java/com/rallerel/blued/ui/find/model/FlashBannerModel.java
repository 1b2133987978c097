package com.rallerel.blued.ui.find.model;

import com.bramevo.android.chat.model.FlashVideoGiftModel;

/** One gift banner of a flash chat: who sent which gift, and the seconds and hearts it added. */
public class FlashBannerModel {
    public String uid;
    public String giftName;
    public String giftIcon;
    public int addTime;
    public int addLike;

    public FlashBannerModel() {
    }

    /** The banner of a gift the partner sent. */
    public FlashBannerModel(FlashVideoGiftModel gift) {
        giftName = gift.giftName;
        giftIcon = gift.giftIcon;
        addTime = gift.addTime;
        addLike = gift.addLike;
    }
}
