/*
 * Holds a Bundle of screen settings and a two-way trigger, giving typed reads of Bundle keys and
 * forwarding trigger calls either at once or posted to a Handler. Subclasses read further keys
 * straight from the protected data field.
 */
package com.meltavex.mobile.android.shortvideo.model;

import android.os.Bundle;
import android.os.Handler;

import com.meltavex.mobile.android.shortvideo.ModInterface;

public class BaseViewModel {

	protected Bundle data = new Bundle();
	public ModInterface.Trigger.TwowaysTrigger trigger;

	/**
	 * The trigger must be a TwowaysTrigger or null, since any other Trigger makes this cast throw
	 * ClassCastException.
	 */
	public BaseViewModel(Bundle data, ModInterface.Trigger trigger) {
		this.data = data;
		this.trigger = (ModInterface.Trigger.TwowaysTrigger) trigger;
	}

	/**
	 * Falls back to 2000 when the key is absent; getMaxRecordingMS falls back to 8000 in the same
	 * way.
	 */
	public long getMinRecordingMS() {
		return data.getLong("MinRecordingMS", 2000);
	}

	public long getMaxRecordingMS() {
		return data.getLong("MaxRecordingMS", 8000);
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public int getInt(String key) {
		return data.getInt(key);
	}

	public float getFloat(String key) {
		return data.getFloat(key);
	}

	public boolean getBoolean(String key) {
		return data.getBoolean(key);
	}

	public String getString(String key) {
		return data.getString(key);
	}

	public Bundle getBundle(String key) {
		return data.getBundle(key);
	}

	/**
	 * Posts the call to the Handler's thread and discards its result; nothing is posted when no
	 * trigger is set.
	 */
	public void invokeTriggerAt(final int id, final Object sender,
			final Object args, Handler handler) {
		if (trigger != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					trigger.invoke(id, sender, args);
				}
			});
		}
	}

	public Object invokeTrigger(int id, Object sender, Object args) {
		return trigger == null ? null : trigger.invoke(id, sender, args);
	}

	public void registCallback(ModInterface.Trigger callback) {
		if (trigger != null) {
			trigger.registCallback(callback);
		}
	}

}
