/*
 * Robolectric tests of the metal detector screen. Each test builds it through a saved controller,
 * which leave() tears down afterwards, and drives one shared shadow magnetic sensor with field().
 * The tests check the readings and the needle, the chart's growth per tick, the metal alert with
 * its beep and sound toggle, the dialog shown when no magnetic sensor exists, and the interstitial
 * that is tried on back.
 */
package com.AlvaDor.bodyscanner.magneticfield.metaldetector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.AlvaDor.bodyscanner.magneticfield.PrivacyPolicyTest;
import com.AlvaDor.bodyscanner.magneticfield.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    /**
     * One sensor instance is used both for registration in start() and as the source of every
     * event that field() sends.
     */
    Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @Before
    public void host() {
        // The beep, R.raw.h, is a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    ActivityController<MainActivity> controller;

    MainActivity start() {
        shadowOf(sensors).addSensor(magnetic);
        // start() adds the magnetic sensor; startWithSensorsAsTheyAre() does not, and the
        // no-sensor test uses that.
        return startWithSensorsAsTheyAre();
    }

    MainActivity startWithSensorsAsTheyAre() {
        // Kept in the field, because leave() needs the controller to pause, stop and destroy the
        // screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Leaving the screen ends its chart task, which would hold up the next screen's. */
    @After
    public void leave() {
        // Every test must have started the screen through one of the two helpers, or controller is
        // null here.
        controller.pause().stop().destroy();
    }

    void field(float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                .setValues(new float[]{x, y, z}).build());
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void readingsShowFieldMagnitudeAndNeedle() {
        MainActivity detector = start();
        field(30.9f, 40.9f, 0);
        // x and y are shown as sent.
        assertEquals("30.9", text(detector, R.id.tx));
        assertEquals("40.9", text(detector, R.id.ty));
        // tz shows 50 for this input, not the exact √(30.9² + 40.9²) ≈ 51.26.
        assertEquals("50", text(detector, R.id.tz));

        Animation needle = detector.findViewById(R.id.imageneedle).getAnimation();
        needle.initialize(10, 10, 10, 10);
        Transformation turned = new Transformation();
        // Initialises and starts the needle's animation at time 0, then reads its transformation
        // at 10 ms.
        needle.getTransformation(0, turned);
        needle.getTransformation(10, turned);
        float[] matrix = new float[9];
        turned.getMatrix().getValues(matrix);
        // The rotation matrix holds cos in entry 0 and sin in entry 3, so atan2 gives the needle's
        // angle, which must be 150° for this reading.
        assertEquals(150, Math.toDegrees(Math.atan2(matrix[3], matrix[0])), 0.01);
    }

    @Test
    public void chartGainsAPointPerTick() throws InterruptedException {
        MainActivity detector = start();
        int before = detector.magnitudeSeries.getItemCount();
        // Polls for up to 100 × 20 ms of real time, idling the main looper each time so that
        // posted chart updates run, until two new points exist.
        for (int i = 0; i < 100 && detector.magnitudeSeries.getItemCount() < before + 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(detector.magnitudeSeries.getItemCount() >= before + 2);
        // Neighbouring points are one x unit apart.
        assertEquals(detector.magnitudeSeries.getX(0) + 1, detector.magnitudeSeries.getX(1), 0);
    }

    @Test
    public void strongFieldShowsMetalAndBeepsWhileSoundIsOn() {
        MainActivity detector = start();
        field(59, 0, 0);
        field(59, 0, 0);
        // Readings of 59 leave the alert hidden and the toggle showing play.
        assertEquals(View.INVISIBLE, detector.findViewById(R.id.td).getVisibility());
        assertEquals(R.drawable.play, background(detector.tg));

        field(60, 0, 0);
        // The beep is paused after the 60 reading, so the isPlaying check below shows that the
        // next event started it again.
        detector.md.pause();
        field(1, 0, 0);
        assertEquals("METAL DETECTED", text(detector, R.id.td));
        assertEquals(View.VISIBLE, detector.findViewById(R.id.td).getVisibility());
        assertTrue(detector.md.isPlaying());

        // Turning the sound off stops the player and shows the pause background; later strong
        // readings leave the player stopped.
        detector.tg.performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(detector.md).getState());
        assertEquals(R.drawable.pause, background(detector.tg));
        field(60, 0, 0);
        field(1, 0, 0);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(detector.md).getState());
    }

    @Test
    public void withoutAMagneticSensorOkFinishes() {
        // No magnetic sensor is added, so the screen shows its dialog, and OK must finish it.
        MainActivity detector = startWithSensorsAsTheyAre();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detector.isFinishing());
    }

    @Test
    public void backTriesAnInterstitial() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PrivacyPolicyTest.launch());
        // PREV_TIME is set to 7 s ago in the default preferences of the context that launch()
        // gives.
        prefs.edit().putLong("PREV_TIME", System.currentTimeMillis() - 7000).commit();
        MainActivity detector = start();
        detector.onBackPressed();
        assertTrue(detector.isFinishing());
        // One log entry under the InterstitialAd tag means the ad's show() ran once.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
