package com.bramevo.android.chat.model;

import java.io.Serializable;

/** A gift received during a flash chat, with the hearts and seconds it added and the totals now. */
public class FlashVideoGiftModel implements Serializable {
    public String roomId;
    public String giftName;
    public String giftIcon;
    public int addLike;
    public int addTime;
    public int totalLike;
    public int totalTime;
}
