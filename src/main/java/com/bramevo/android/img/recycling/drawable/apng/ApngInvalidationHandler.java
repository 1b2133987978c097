package com.bramevo.android.img.recycling.drawable.apng;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of an AsyncApngDrawable: runs its posted steps and redraws it on request,
 * without keeping the drawable alive.
 */
public class ApngInvalidationHandler extends Handler {

	private final WeakReference<AsyncApngDrawable> drawableRef;

	public ApngInvalidationHandler(AsyncApngDrawable drawable) {
		super(Looper.getMainLooper());
		drawableRef = new WeakReference<AsyncApngDrawable>(drawable);
	}

	@Override
	public void handleMessage(Message msg) {
		AsyncApngDrawable drawable = drawableRef.get();
		if (drawable != null) {
			drawable.invalidateSelf();
		}
	}
}
