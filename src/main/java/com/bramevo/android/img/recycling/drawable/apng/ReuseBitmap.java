/*
 * Holds a bitmap together with a flag marking whether it was reused.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import android.graphics.Bitmap;

public class ReuseBitmap {
	
	/**
	 * actual picture disassembly post process bitmap
	 */
	private final Bitmap bitmap;
	private final boolean reuse;

	ReuseBitmap(Bitmap bitmap, boolean reuse) {
		this.bitmap = bitmap;
		this.reuse = reuse;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isReuse() {
		return reuse;
	}
}
