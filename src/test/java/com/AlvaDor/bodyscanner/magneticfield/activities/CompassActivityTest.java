/*
 * Robolectric tests of CompassActivity together with the bound FlashServiceForMotorola, its
 * dialogs and its info pages. host() clears the activity's static fields and wires the service
 * binding before every test; start() builds the activity to resumed and drains the main looper.
 * The helpers then feed headings, clicks and surface creation through the same listeners a device
 * would call. Because the activity and its fragments publish their views as statics, assertions
 * read those views from the classes. A test that needs a compass must add the orientation sensor
 * before start(), because the shadow sensor manager begins with none.
 */
package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.AlvaDor.bodyscanner.magneticfield.Dialogs.CaliberationDialog;
import com.AlvaDor.bodyscanner.magneticfield.Dialogs.CompassSensorNotPresent;
import com.AlvaDor.bodyscanner.magneticfield.Dialogs.GpsDisabled;
import com.AlvaDor.bodyscanner.magneticfield.R;
import com.AlvaDor.bodyscanner.magneticfield.fragments.CompassDataFragment;
import com.AlvaDor.bodyscanner.magneticfield.fragments.LocationFragment;
import com.AlvaDor.bodyscanner.magneticfield.services.CameraPreview;
import com.AlvaDor.bodyscanner.magneticfield.services.FlashServiceForMotorola;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    Application app = RuntimeEnvironment.getApplication();
    SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * The same sensor instance is added to the manager in the compass tests and is set as the
     * source of every heading event.
     */
    Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
    /**
     * controller is kept after start() so tests can drive pause, stop, restart and resume on the
     * same activity.
     */
    ActivityController<CompassActivity> controller;
    CompassActivity activity;

    @Before
    public void host() {
        // A fresh process: the activity's statics start empty.
        CompassActivity.mCam = null;
        CompassActivity.isSurfaceAlive = false;
        CompassActivity.myMarker = null;
        CompassActivity.mMap = null;
        // Permissions are granted up front so start() does not stop to ask; the grant-on-request
        // test denies location again itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A real service instance is created and its binder registered for the component, so the
        // activity's bindService connects to this instance.
        FlashServiceForMotorola service = Robolectric.setupService(FlashServiceForMotorola.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FlashServiceForMotorola.class), service.onBind(null));
    }

    CompassActivity start() {
        // setup() runs the activity to resumed and visible; idle() then runs the work posted
        // during startup, such as the service connection callback.
        controller = Robolectric.buildActivity(CompassActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward; delayed
     * tasks wait for idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Sends an orientation event whose first value is the azimuth, the only value the service's
     * compass listener reads.
     */
    void heading(float azimuth) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{azimuth, 0, 0}).build());
    }

    /**
     * Maps a drawable back to the resource id it was inflated from, so tests can tell which image
     * is showing.
     */
    static int drawableId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * The fake surface never calls back by itself, so this calls surfaceCreated on each
     * CameraPreview in the frame, which starts the preview and sets
     * CompassActivity.isSurfaceAlive.
     */
    void surfacesCreated() {
        FrameLayout preview = activity.findViewById(R.id.mySurfaceView);
        for (int i = 0; i < preview.getChildCount(); i++) {
            CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(i);
            cameraPreview.surfaceCreated(shadowOf((SurfaceView) cameraPreview).getFakeSurfaceHolder());
        }
    }

    @Test
    public void headingTurnsTheDialAndTheLockStopsIt() {
        shadowOf(sensorManager).addSensor(orientation);
        start();
        // At 90 the service shows 90°, picks sector (90 + 22.5) / 45 = 2.5, truncated to 2, which
        // is E, and rotates the dial to -90.
        heading(90);
        assertEquals("90°", CompassActivity.degree.getText().toString());
        assertEquals("E", CompassActivity.direction.getText().toString());
        assertEquals(-90f, CompassActivity.imageView.getRotation(), 0.01);

        MenuItem lock = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_lock);
        // One tap on lock is expected to freeze the readout and show unlock_icon; a second tap
        // unfreezes it.
        activity.onOptionsItemSelected(lock);
        heading(200);
        assertEquals("90°", CompassActivity.degree.getText().toString());
        assertEquals(R.drawable.unlock_icon, drawableId(lock.getIcon()));

        activity.onOptionsItemSelected(lock);
        heading(200);
        // 200 gives (200 + 22.5) / 45 = 4.94, truncated to 4, which is S.
        assertEquals("200°", CompassActivity.degree.getText().toString());
        assertEquals("S", CompassActivity.direction.getText().toString());
        assertEquals(R.drawable.ic_lock_icon, drawableId(lock.getIcon()));
    }

    @Test
    public void directionsAreCentredSectors() {
        shadowOf(sensorManager).addSensor(orientation);
        start();
        // Each boundary is checked on both sides: 22.4 gives 44.9 / 45 = 0.998, so N, while 22.5
        // gives exactly 1, so NE; 337.5 gives 360 / 45 = 8 and 8 % 8 = 0, so the last half sector
        // wraps back to N.
        float[] azimuths = {0, 22.4f, 22.5f, 135, 247.5f, 292.4f, 337.4f, 337.5f, 359.9f};
        String[] expected = {"N", "N", "NE", "SE", "W", "W", "NW", "N", "N"};
        for (int i = 0; i < azimuths.length; i++) {
            heading(azimuths[i]);
            assertEquals("at " + azimuths[i], expected[i], CompassActivity.direction.getText().toString());
        }
    }

    @Test
    public void calibrationDialogShowsUntilDontShowIsTapped() {
        shadowOf(sensorManager).addSensor(orientation);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CaliberationDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_dont_show).performClick();
        assertFalse(dialog.isShowing());

        // A second start is expected to show no new dialog, so the dismissed one is still the
        // latest; the choice must outlast the activity.
        start();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutACompassSensorTheNotPresentDialogShows() {
        // No orientation sensor is added here, so the compass lookup finds none.
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CompassSensorNotPresent && dialog.isShowing());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void displayModesSwapCameraMapAndImages() {
        start();
        FrameLayout preview = activity.findViewById(R.id.mySurfaceView);
        // comp_mode_btn opens the mode panel, and picking a mode is expected to close it.
        click(R.id.comp_mode_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_compassModes).getVisibility());

        click(R.id.standard_mode_layout);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_compassModes).getVisibility());
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        assertEquals(1, preview.getChildCount());
        assertEquals(R.drawable.standard_compass, drawableId(CompassActivity.imageView.getDrawable()));
        surfacesCreated();
        assertTrue(CompassActivity.isSurfaceAlive);

        click(R.id.night_mode_layout);
        // Night mode also uses the camera, and the frame still holds one child, so switching
        // between camera modes replaces the preview rather than stacking another.
        assertEquals(1, preview.getChildCount());
        assertEquals(R.drawable.night_compass, drawableId(CompassActivity.imageView.getDrawable()));
        assertEquals(R.drawable.night_compass_top_lines,
                drawableId(((ImageView) activity.findViewById(R.id.coordinate_lines)).getDrawable()));

        click(R.id.map_mode_layout);
        assertEquals(0, preview.getChildCount());
        // mMap is read directly, so by now the map callback is expected to have set it.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, CompassActivity.mMap.getMapType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comp_mode_loc_btn).getVisibility());

        click(R.id.satellite_mode_layout);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, CompassActivity.mMap.getMapType());

        // The camera mode is brought back and its surface created first, so the switch to default
        // mode has a live preview to take down.
        click(R.id.standard_mode_layout);
        surfacesCreated();
        click(R.id.default_mode_layout);
        assertEquals(0, preview.getChildCount());
        assertEquals(R.drawable.compass, drawableId(CompassActivity.imageView.getDrawable()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.comp_mode_loc_btn).getVisibility());
    }

    /** The host's geocoder: it knows one place name. */
    @Implements(Geocoder.class)
    public static class ShadowPlaces {
        /**
         * Every lookup returns the same single address, whatever the coordinates, so the place
         * page has a fixed value to check.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Test Road");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = ShadowPlaces.class)
    public void aFixShowsCoordinatesPlaceAndMarker() {
        start();
        // The service places the marker only while its location flag is set and the map exists;
        // these clicks are expected to arrange both.
        click(R.id.map_mode_layout);
        click(R.id.comp_mode_loc_btn);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setLongitude(-45.25);
        // The shadow location manager hands the fix to registered listeners, and idle() runs any
        // delivery that was posted.
        shadowOf(locationManager).simulateLocation(fix);
        idle();

        // 12.5 degrees is 12 degrees plus 0.5 × 60 = 30 minutes, giving 12°30'0"; -45.25 shows as
        // 45°15'0", with the sign carried by W.
        assertEquals("12°30'0\"", CompassDataFragment.txt_latitudeValue.getText().toString());
        assertEquals("N", CompassDataFragment.txtSN.getText().toString());
        assertEquals("45°15'0\"", CompassDataFragment.txt_longitudeValue.getText().toString());
        assertEquals("W", CompassDataFragment.txtWE.getText().toString());
        assertEquals("1 Test Road", LocationFragment.txt_locationName.getText().toString());
        assertEquals(12.5, CompassActivity.myMarker.getPosition().latitude, 1e-9);
        assertEquals(-45.25, CompassActivity.myMarker.getPosition().longitude, 1e-9);
    }

    @Test
    public void grantingLocationWhenAskedStartsTheFixes() {
        // Location starts denied so the activity has to ask; the test then grants exactly what was
        // asked and answers through onRequestPermissionsResult, as the system would.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        // Only latitude is set and longitude stays 0, which is still enough for the coordinates
        // page to update.
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertEquals("12°30'0\"", CompassDataFragment.txt_latitudeValue.getText().toString());
    }

    @Test
    public void backFirstClosesTheModePanelAndUpLeavesLikeBack() {
        start();
        click(R.id.standard_mode_layout);
        Camera camera = CompassActivity.mCam;
        click(R.id.comp_mode_btn);
        // Back with the panel open is expected only to close the panel, leaving the activity, its
        // camera and standard mode as they were.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_compassModes).getVisibility());
        assertFalse(activity.isFinishing());
        assertFalse(shadowOf(camera).isReleased());
        assertEquals("standard_mode", activity.currentMode);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Up is expected to leave like back: finish, release the camera and unbind the single
        // service connection.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        int page = pager.getCurrentItem();
        // Ten seconds on, the pager must not have moved, so leaving also stops its timed page
        // change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(page, pager.getCurrentItem());
    }

    @Test
    public void theCameraIsFreeWhileTheScreenIsHidden() {
        start();
        click(R.id.night_mode_layout);
        Camera camera = CompassActivity.mCam;
        // Pausing and stopping is expected to release the camera; restarting opens a new one and
        // puts exactly one preview back.
        controller.pause().stop();
        assertTrue(shadowOf(camera).isReleased());

        controller.restart().resume();
        idle();
        FrameLayout preview = activity.findViewById(R.id.mySurfaceView);
        assertEquals(1, preview.getChildCount());
        assertFalse(shadowOf(CompassActivity.mCam).isReleased());
    }

    @Test
    public void withGpsOffTheDialogOpensLocationSettings() {
        // With GPS off the GpsDisabled dialog shows, and its enableGps button closes it and opens
        // the location source settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GpsDisabled && dialog.isShowing());
        dialog.findViewById(R.id.enableGps).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    File[] screenshots() {
        // listFiles returns null while the folder does not exist, such as before the first
        // screenshot, and the helper turns that into an empty array.
        File[] files = new File(Environment.getExternalStorageDirectory(), "CompassScreenshots").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void screenshotsAreJpegInDefaultAndPngInMapMode() {
        start();
        click(R.id.screen_shot);
        assertEquals(1, screenshots().length);
        assertTrue(screenshots()[0].getName().endsWith(".jpg"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Screenshot Saved at "));

        click(R.id.map_mode_layout);
        click(R.id.screen_shot);
        assertEquals(2, screenshots().length);
        // Either file may be the PNG, because listFiles gives no order.
        assertTrue(screenshots()[0].getName().endsWith(".png") || screenshots()[1].getName().endsWith(".png"));
    }

    @Test
    public void infoPagerMovesOnAfterTenSecondsAndDotsFollow() {
        start();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        LinearLayout dots = activity.findViewById(R.id.spring_dots_indicator);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());

        // Advancing the clock by ten seconds runs the pager's delayed step once, moving from page
        // 0 to 1, and the selected dot follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
    }

    @Test
    public void angleSwitchOffHidesDegreeAndDirection() {
        // The sw_angle switch is toggled before start(), so CompassActivity sees the setting when
        // it starts.
        CompassSettings settings = Robolectric.buildActivity(CompassSettings.class).setup().get();
        settings.findViewById(R.id.sw_angle).performClick();
        start();
        assertEquals(View.INVISIBLE, CompassActivity.degree.getVisibility());
        assertEquals(View.INVISIBLE, CompassActivity.direction.getVisibility());
    }
}
