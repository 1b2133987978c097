package com.bramevo.android.img.recycling.drawable.apng;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of an ApngDrawable2: runs its posted steps and redraws it on request,
 * without keeping the drawable alive.
 */
public class ApngInvalidationHandler extends Handler {

	private final WeakReference<ApngDrawable2> drawableRef;

	public ApngInvalidationHandler(ApngDrawable2 drawable) {
		super(Looper.getMainLooper());
		drawableRef = new WeakReference<ApngDrawable2>(drawable);
	}

	@Override
	public void handleMessage(Message msg) {
		ApngDrawable2 drawable = drawableRef.get();
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}
}
