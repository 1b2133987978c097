package com.bramevo.android.core.net;

/**
 * The owner of a request (a page, a callback); an inactive host cancels its requests' results.
 */
public interface IRequestHost {
	boolean isActive();
}
