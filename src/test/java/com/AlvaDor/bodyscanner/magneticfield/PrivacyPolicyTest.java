/*
 * Robolectric tests of the privacy agreement gate and of HomeActivity's interstitial timing,
 * driven through view clicks and the shadow's record of started activities. Preferences persist
 * within a single test, so a later launch sees what an earlier click saved; Robolectric resets
 * them between tests.
 */
package com.AlvaDor.bodyscanner.magneticfield;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.AlvaDor.bodyscanner.magneticfield.activities.HomeActivity;
import com.AlvaDor.bodyscanner.magneticfield.activities.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    /**
     * Builds PrivacyPolicyActivity with the package's launch intent and runs it to resumed,
     * standing in for a tap on the launcher icon.
     */
    public static Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, launcher).setup().get();
    }

    /**
     * Removes and returns the oldest started intent that has not been read yet, so two calls
     * report two different starts.
     */
    static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreeOpensHomeAndLaterStartsSkipThePolicy() {
        Activity policy = launch();
        assertFalse(policy.isFinishing());

        policy.findViewById(R.id.btn_agree).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(policy));
        assertTrue(policy.isFinishing());

        // The agreement saved by the first click is expected to make this launch go straight to
        // HomeActivity and finish.
        Activity second = launch();
        assertEquals(HomeActivity.class.getName(), nextStarted(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void readMoreOpensThePolicyPage() {
        Activity policy = launch();
        policy.findViewById(R.id.btn_read_more).performClick();
        Intent view = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(policy.getString(R.string.read_more_link)), view.getData());
    }

    @Test
    public void cancelEndsTheProcessWithoutAgreement() {
        Activity policy = launch();
        // The cancel click is expected to call System.exit; Exits catches it so the JVM keeps
        // running, and the PRIVACY_AGREEMENT key must stay unset.
        Exits.expect(() -> policy.findViewById(R.id.btn_cancel).performClick());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(policy).contains("PRIVACY_AGREEMENT"));
    }

    @Test
    public void homeShowsAnInterstitialOnlySevenSecondsAfterTheLastTry() {
        // Here launch() only supplies a context for the default preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(launch());
        Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The test expects two back-to-back HomeActivity starts to log nothing under the
        // InterstitialAd tag.
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        // The last try was 7 s ago.
        prefs.edit().putLong("PREV_TIME", prefs.getLong("PREV_TIME", 0) - 7000).commit();
        // Moving PREV_TIME back by 7000 ms, for example from 50000 to 43000, makes the gap at
        // least seven seconds, so this third start is expected to log exactly one InterstitialAd
        // entry.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
