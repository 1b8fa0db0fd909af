/*
 * Robolectric tests of the home screen. The drawer items, the main buttons, the exit dialog and
 * the Level screen are each driven through the real activity, and the test checks what each one
 * starts. drawerItem() opens the drawer, taps an item, runs about a second of frames so the drawer
 * can close, and pops the started intent from the shadow activity. levelShowsPitchAndRoll feeds
 * accelerometer events and checks the pitch and roll text. JUnit builds a new instance for each
 * test, so each test gets its own home activity.
 */
package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.AlvaDor.bodyscanner.magneticfield.Exits;
import com.AlvaDor.bodyscanner.magneticfield.R;
import com.AlvaDor.bodyscanner.magneticfield.metaldetector.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Field initialisers run once per test method, so no drawer state or started intents carry
     * over between tests.
     */
    Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    DrawerLayout drawer = home.findViewById(R.id.drawer_layout);

    /** The host's frames for a second: the drawer's slide moves on at each. */
    void frames() {
        // 60 frames of 16 ms each give 960 ms of main-looper time, and computeScroll advances the
        // drawer's scroller before each step.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Opens the drawer, taps an item and gives back what it started; the drawer is closed again. */
    Intent drawerItem(int id) {
        // Opens without animation, so the item can be tapped straight away.
        drawer.openDrawer(GravityCompat.START, false);
        home.findViewById(id).performClick();
        frames();
        // The tap must close the drawer without finishing the home activity.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // getNextStartedActivity removes the intent from the shadow's queue and gives null when
        // nothing was started, which the compass polling below relies on.
        return shadowOf(home).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // Only works for explicit intents; a null intent or one with no component throws
        // NullPointerException.
        return intent.getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirTargets() throws Exception {
        assertEquals(MainActivity.class.getName(), target(drawerItem(R.id.drawer_detector)));
        assertEquals(Level.class.getName(), target(drawerItem(R.id.drawer_level)));
        // The map app takes geo addresses.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // Registers the maps activity with the geo filter in the shadow package manager, so the
        // location item's implicit intent has something to resolve to.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(maps, geo);
        assertEquals(maps, drawerItem(R.id.drawer_location).resolveActivity(home.getPackageManager()));

        Intent share = drawerItem(R.id.drawer_share);
        // Sharing goes through a chooser; the wrapped intent in EXTRA_INTENT carries the store
        // link built from this package's name.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        assertEquals("https://play.google.com/store/apps/developer?id=AlvaDor",
                drawerItem(R.id.drawer_more).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                drawerItem(R.id.drawer_rate).getDataString());

        // The compass opens from its own thread after a 300 ms wait.
        Intent compass = drawerItem(R.id.drawer_compass);
        // Polls for up to 50 × 20 ms = 1 s of real time, because the wait runs on another thread
        // that the main looper cannot fast-forward.
        for (int i = 0; compass == null && i < 50; i++) {
            Thread.sleep(20);
            compass = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(CompassActivity.class.getName(), target(compass));
    }

    @Test
    public void mainButtonsOpenTheirTargets() {
        int[] buttons = {R.id.btn_compass, R.id.btn_level, R.id.cross_ad_btn};
        // Parallel to buttons: buttons[i] must start targets[i], for example cross_ad_btn starts
        // the metal detector's MainActivity.
        Class<?>[] targets = {CompassActivity.class, Level.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(targets[i].getName(), target(shadowOf(home).getNextStartedActivity()));
        }
        home.findViewById(R.id.btn_map).performClick();
        // The map button is checked by its target package rather than a component.
        assertEquals("com.google.android.apps.maps", shadowOf(home).getNextStartedActivity().getPackage());
    }

    @Test
    public void backAsksBeforeExiting() {
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to Exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button must close the dialog and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive click and the frames after it run inside Exits.expect; afterwards home must
        // be finishing.
        Exits.expect(() -> {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            frames();
        });
        assertTrue(home.isFinishing());
    }

    @Test
    public void levelShowsPitchAndRoll() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the Level screen is built, so the screen finds it
        // among the sensor manager's sensors.
        shadowOf(sensors).addSensor(accelerometer);
        // Level is built from the very intent the drawer item started.
        Activity level = Robolectric.buildActivity(Level.class, drawerItem(R.id.drawer_level)).setup().get();
        TextView pitch = level.findViewById(R.id.txt_pitch), roll = level.findViewById(R.id.txt_roll);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{0, 0, 9.81f}).build());
        assertEquals("Pitch 0°", pitch.getText().toString());
        assertEquals("Roll 0°", roll.getText().toString());

        // side = 9.81·sin 30° ≈ 4.905 and down = 9.81·cos 30° ≈ 8.496, so gravity is tilted 30°
        // away from z.
        float g = 9.81f, side = (float) (g * Math.sin(Math.toRadians(30))), down = (float) (g * Math.cos(Math.toRadians(30)));
        // Putting the tilt on x changes only the roll: Pitch 0°, Roll 30°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{side, 0, down}).build());
        assertEquals("Pitch 0°", pitch.getText().toString());
        assertEquals("Roll 30°", roll.getText().toString());
        // Putting the tilt on negative y gives a pitch of −30°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{0, -side, down}).build());
        assertEquals("Pitch -30°", pitch.getText().toString());
    }
}
