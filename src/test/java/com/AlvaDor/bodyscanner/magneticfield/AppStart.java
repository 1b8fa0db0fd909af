/*
 * A Robolectric smoke run that prepares the host the launcher screen needs, then launches that
 * screen and prints what is visible. The runtime permissions, three sensor types, media durations
 * and the binding to FlashServiceForMotorola are all set before the activity is built, so they are
 * in place when its lifecycle runs. print then walks the decor view depth first and lists each
 * visible, non-empty text.
 */
package com.AlvaDor.bodyscanner.magneticfield;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlvaDor.bodyscanner.magneticfield.services.FlashServiceForMotorola;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device does: the manifest's MAIN/LAUNCHER activity, with only the host's part
 * done. Prints the screen it shows and its visible texts. Run: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Each type is added to the shadow sensor manager so that getDefaultSensor finds a sensor
        // for it.
        for (int type : new int[]{Sensor.TYPE_ORIENTATION, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // Every media source reports a 150 ms duration and no preparation delay, so a MediaPlayer
        // the app creates has known media to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // Binding to the service component hands back the binder of a service Robolectric has
        // already created, so bindService connects without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FlashServiceForMotorola.class),
                Robolectric.setupService(FlashServiceForMotorola.class).onBind(null));

        // The test resolves the screen from the package's launch intent, so it follows whichever
        // activity the manifest names rather than a fixed class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the printed views belong to
        // a resumed, attached screen.
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree, since its children cannot
        // show either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons print too, because they extend TextView; each text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
