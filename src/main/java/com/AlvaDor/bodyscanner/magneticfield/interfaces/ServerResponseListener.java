/*
 * Declares a single no-argument callback, onAdClosed, for implementing classes.
 */
package com.AlvaDor.bodyscanner.magneticfield.interfaces;

public interface ServerResponseListener {
	void onAdClosed();
}
