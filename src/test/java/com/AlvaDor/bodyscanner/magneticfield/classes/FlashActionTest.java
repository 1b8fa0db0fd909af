/*
 * Robolectric tests of FlashAction. Each test builds it over a shadow camera that has torch-mode
 * support and a shared "torch" preferences file. action(true/false) must switch the torch on
 * camera "0" and store 1 or 0 under "cam". The torch stays off when the supported flash modes lack
 * torch, or when the low-battery option is on and the battery is below the alert level.
 * getBatteryLevel turns the sticky battery broadcast into a percentage.
 */
package com.AlvaDor.bodyscanner.magneticfield.classes;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlashActionTest {

    Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences object is given to FlashAction, so the test reads exactly what it
     * stores.
     */
    SharedPreferences prefs = app.getSharedPreferences("torch", Context.MODE_PRIVATE);
    CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);

    @Before
    public void host() throws CameraAccessException {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Every test starts with the torch off on a camera that reports a flash.
        cameras.setTorchMode("0", false);
        // A level of 45 out of a scale of 50 is 90%, the value that the battery-alert cases and
        // getBatteryLevel are measured against.
        battery(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
    }

    void battery(Intent changed) {
        // Sent sticky, so the last battery state stays readable after the broadcast.
        app.sendStickyBroadcast(changed);
    }

    FlashAction torch(String... flashModes) {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The supported flash modes decide whether torch mode can be used, which the test below
        // varies.
        shadowOf(parameters).setSupportedFlashModes(flashModes);
        return new FlashAction(app, camera, parameters, prefs, prefs.edit());
    }

    @Test
    public void torchTurnsOnAndOffAndIsStored() throws CameraAccessException {
        torch(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH).action(true);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // 1 means on, 0 means off; -1 is only the default that shows the key is missing.
        assertEquals(1, prefs.getInt("cam", -1));

        torch(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH).action(false);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(0, prefs.getInt("cam", -1));

        // With no camera held, one is opened for its parameters.
        cameras.setTorchMode("0", true);
        // With no camera or parameters given, FlashAction still turns the torch off.
        new FlashAction(app, null, null, prefs, prefs.edit()).action(false);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void torchStaysOffWithoutTorchModeOrBelowTheBatteryAlert() {
        // Only FLASH_MODE_OFF is supported, so the torch cannot turn on and nothing is stored.
        torch(Camera.Parameters.FLASH_MODE_OFF).action(true);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(prefs.contains("cam"));

        // With autolowbattery set to 1, an alert level of 91 is above the 90% charge, so the torch
        // is refused.
        prefs.edit().putInt("autolowbattery", 1).putInt("batteryalert", 91).commit();
        torch(Camera.Parameters.FLASH_MODE_TORCH).action(true);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertFalse(prefs.contains("cam"));

        // An alert of 90 equals the charge and the torch turns on, so it is refused only when the
        // level is strictly below the alert.
        prefs.edit().putInt("batteryalert", 90).commit();
        torch(Camera.Parameters.FLASH_MODE_TORCH).action(true);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void batteryLevelIsAPercentageOrFiftyWhenUnknown() {
        assertEquals(90f, torch().getBatteryLevel(), 0.001);
        battery(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45));
        // Without EXTRA_SCALE no percentage can be formed, and 50 is returned instead.
        assertEquals(50f, torch().getBatteryLevel(), 0.001);
    }
}
