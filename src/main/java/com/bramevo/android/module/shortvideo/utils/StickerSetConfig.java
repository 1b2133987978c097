/*
 * Holds an ordered, mutable list of sticker configs. Add and remove change it in place, and
 * getStickers hands out that same list.
 */
package com.bramevo.android.module.shortvideo.utils;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.kiwi.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.List;

@NotProguard
public class StickerSetConfig {
	List<StickerConfig> stickers = new ArrayList<StickerConfig>();

	public void addItem(StickerConfig sticker) {
		stickers.add(sticker);
	}

	public List<StickerConfig> getStickers() {
		return stickers;
	}

	public StickerConfig findSticker(String name) {
		for (StickerConfig item : stickers) {
			// name must be non-null. The first sticker whose name equals it wins, and null means
			// no sticker matched.
			if (name.equals(item.getName())) {
				return item;
			}
		}
		return null;
	}

	public void removeItem(StickerConfig sticker) {
		stickers.remove(sticker);
	}
}
