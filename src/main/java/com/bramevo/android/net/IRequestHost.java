/*
 * Lets a request's owner report, through isActive, whether it is still active.
 */
package com.bramevo.android.net;

public interface IRequestHost {
	public boolean isActive();
}
