package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/** Flash chat's settings for this user: hearts received and which features are switched on (1). */
public class FlashInfoModel implements Serializable {
    public int like;
    public int followSwitch;
    public int giftSwitch;
}
