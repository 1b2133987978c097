package com.rallerel.blued.ui.find.model;

import java.io.Serializable;

/** A face sticker offered in flash chat: its name, thumbnail and resource package address. */
public class FlashStickerModel implements Serializable {
    public String name;
    public String icon;
    public String resource;
}
