/*
 * Robolectric test of ReUsableMethods.convert, which turns latitude (index 0) and longitude (index
 * 1) into degree–minute–second strings, dropping the sign and rounding the seconds.
 */
package com.AlvaDor.bodyscanner.magneticfield.classes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReUsableMethodsTest {

    String[] convert(double latitude, double longitude) {
        return new ReUsableMethods(RuntimeEnvironment.getApplication()).convert(latitude, longitude);
    }

    @Test
    public void coordinatesAreDegreesMinutesSecondsWithoutSign() {
        assertEquals("12°30'0\"", convert(12.5, 0)[0]);
        // Minutes 1 to 9 are padded, 0 is not.
        assertEquals("10°05'0\"", convert(10 + 5 / 60.0, 0)[0]);
        assertEquals("10°0'0\"", convert(0, 10)[1]);
        // Seconds are rounded: 0.9 s gives 1.
        assertEquals("10°0'1\"", convert(10.00025, 0)[0]);
        assertEquals("45°15'0\"", convert(0, -45.25)[1]);
        // A negative latitude loses its sign, just as the negative longitude above does.
        assertEquals("12°30'0\"", convert(-12.5, 0)[0]);
    }
}
