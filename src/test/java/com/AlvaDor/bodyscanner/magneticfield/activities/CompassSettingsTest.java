/*
 * Robolectric test of the compass settings screen, which has five switch views backed by stored
 * PrefManager flags. Each switch starts on, and each click flips both its drawable and its flag.
 * After the test turns every switch off, a newly built screen shows them all off, and clearSession
 * brings all flags back to true. The switches array and flags() list the items in the same order,
 * so index i pairs a view with its flag.
 */
package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.app.Activity;
import android.widget.ImageView;

import com.AlvaDor.bodyscanner.magneticfield.R;
import com.AlvaDor.bodyscanner.magneticfield.SharedPreferences.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassSettingsTest {

    /**
     * The order must match flags(): the loop checks switches[i] against flags(...)[i], so adding a
     * switch means adding its getter at the same index.
     */
    int[] switches = {R.id.sw_leveler, R.id.sw_latlng, R.id.sw_angle, R.id.sw_location, R.id.sw_emf};

    static boolean[] flags(PrefManager prefs) {
        return new boolean[]{prefs.ShowLeveler(), prefs.ShowLatLng(), prefs.ShowAngles(), prefs.ShowLocation(), prefs.ShowEmf()};
    }

    static int image(Activity activity, int id) {
        // Gives the resource id that the ImageView's drawable was created from, read through
        // Robolectric's shadow, so the assertions compare drawable ids rather than pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachSwitchTogglesItsImageAndStoredFlag() {
        Activity settings = Robolectric.buildActivity(CompassSettings.class).setup().get();
        for (int i = 0; i < switches.length; i++) {
            assertEquals(R.drawable.switch_on, image(settings, switches[i]));
            settings.findViewById(switches[i]).performClick();
            assertEquals(R.drawable.switch_off, image(settings, switches[i]));
            assertEquals(false, flags(new PrefManager(settings))[i]);

            settings.findViewById(switches[i]).performClick();
            assertEquals(R.drawable.switch_on, image(settings, switches[i]));
            assertEquals(true, flags(new PrefManager(settings))[i]);
            // A third click leaves each switch off, so after the loop all five flags are false, as
            // checked next.
            settings.findViewById(switches[i]).performClick();
        }

        PrefManager prefs = new PrefManager(settings);
        assertEquals("[false, false, false, false, false]", java.util.Arrays.toString(flags(prefs)));
        // A second screen built from the stored flags must show every switch off.
        Activity reopened = Robolectric.buildActivity(CompassSettings.class).setup().get();
        for (int id : switches) {
            assertEquals(R.drawable.switch_off, image(reopened, id));
        }
        prefs.clearSession();
        // All five flags read true after clearSession, so with nothing stored each flag reads
        // true.
        assertEquals("[true, true, true, true, true]", java.util.Arrays.toString(flags(prefs)));
    }
}
