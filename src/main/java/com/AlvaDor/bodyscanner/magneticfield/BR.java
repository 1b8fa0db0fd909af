/*
 * Declares a single public constant, _all, with the value zero.
 */
package com.AlvaDor.bodyscanner.magneticfield;

public class BR {
    public final static int _all = 0;
}
