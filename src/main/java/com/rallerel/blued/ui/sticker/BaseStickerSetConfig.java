/*
 * Empty base type that IStickerCache.getSetConfig returns; it declares no members of its own.
 */
package com.rallerel.blued.ui.sticker;

public class BaseStickerSetConfig {}
