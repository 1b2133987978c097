package com.bramevo.android.core.net;

/**
 * The owner of a request (a page, a callback); an inactive host cancels its requests' results.
 */
public interface IRequestHost extends com.bramevo.android.net.IRequestHost {
	boolean isActive();
}
