/*
 * Declares two no-argument callbacks, onEnableRequest and onDismiss, for implementers.
 */
package com.AlvaDor.bodyscanner.magneticfield.interfaces;

public interface GpsEnableRequestListener {

    void onEnableRequest();

    void onDismiss();
}
