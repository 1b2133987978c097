/* Stand-in for the Baidu map SDK's engine manager: there is no map engine here, init only records its state. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private boolean initialized;
	private boolean started;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(MKGeneralListener listener) {
		initialized = context != null;
		if (listener != null) {
			listener.onGetPermissionState(0);
		}
		return initialized;
	}

	/** Starts the engine (map views draw only while it runs). */
	public boolean start() {
		started = initialized;
		return started;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
		initialized = false;
	}

	public boolean isStarted() {
		return started;
	}
}
