/*
 * Switches the camera torch on or off and records the result under "cam" in the shared preferences
 * passed in. Before API 23 it sets the flash mode on the legacy Camera's parameters and applies
 * them; from API 23 it drives the torch through CameraManager. A battery rule read from the same
 * preferences can block the switch, using getBatteryLevel for the current charge. The caller
 * supplies the camera, its parameters and the editor, and they are kept and reused across calls.
 */
package com.AlvaDor.bodyscanner.magneticfield.classes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class FlashAction {

    Camera cam;
    Camera.Parameters camParams;
    SharedPreferences pref;
    CameraManager mCameraManager;
    SharedPreferences.Editor edit;
    Context context;
    String id;
    String[] mCameraId;
    /**
     * Counts calls that reached the preference commit; an exception before it leaves the count
     * unchanged.
     */
    int pressed = 0;
    public FlashAction(Context context, Camera camera, Camera.Parameters parameters, SharedPreferences sharedPreferences, SharedPreferences.Editor editor){
        this.context=context;
        cam=camera;
        camParams=parameters;
        pref=sharedPreferences;
        edit=editor;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void action(boolean status){

        // On API 23+ the torch is driven through CameraManager, so the legacy Camera is released
        // (when one is held) and the first camera id in the list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                cam.release();

            } catch (Exception e) {}
            try {
                if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    mCameraId = mCameraManager.getCameraIdList();
                    id = mCameraId[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Switching runs when autolowbattery is 0, or when it is 1 and the charge is at least
        // batteryalert. For example, with batteryalert 20 and a charge of 15.0 the call does
        // nothing, and any other autolowbattery value also skips it.
        if (pref.getInt("autolowbattery", 0) == 0 || (pref.getInt("batteryalert", 0) <= getBatteryLevel() && pref.getInt("autolowbattery", 0) == 1)) {
            try {
                System.out.println("papubuttom" + status);
                // Without a held camera one is opened for its parameters; on API 23+ it is released
                // again, as above, so that CameraManager can drive the torch.
                if (cam == null) {
                    cam = Camera.open();
                    System.out.println("papubuttom" + status);
                    camParams = cam.getParameters();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) cam.release();
                }
                // A camera without flash returns null here, and the resulting exception ends the
                // call through the catch below, with no commit.
                List<String> supportedFlashModes = camParams.getSupportedFlashModes();
                if (status) {
                    if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mCameraManager.setTorchMode(id, true);
                                Log.d("heyON", "ON");
                            } else {
                                Log.d("else ON", "ON");
                                // The mode set here reaches the camera only when the parameters
                                // are applied after this try block.
                                camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                cam.startPreview();
                            }
                            edit.putInt("cam", 1);
                        } catch (Exception exception) {
                            Log.d("exception ON", exception.toString());
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mCameraManager.setTorchMode(id, false);
                        Log.d("heyOFF", "OFF");
                    } else {
                        camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        cam.startPreview();
                        Log.d("else OFF", "OFF");
                    }
                    edit.putInt("cam", 0);
                }
                // Writes the "cam" flag synchronously; any exception above skips it and also
                // returns before the parameters are applied.
                edit.commit();
                pressed++;
            } catch (Exception e) {
                Log.d("exception OFF", e.toString());
                return;
            }
            try {
                // Applies the flash mode set above to the legacy camera; a failure here is ignored
                // and the committed flag is left as it is.
                cam.setParameters(camParams);
            } catch (Exception e) {
            }
        }
    }
    public float getBatteryLevel() {
        // Registering a null receiver returns the last sticky battery broadcast without
        // subscribing to later ones.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Missing extras give 50 percent; otherwise, for example, level 45 on scale 50 gives 90.0.
        if (level == -1 || scale == -1) {
            return 50.0f;
        }
        return ((float) level / (float) scale) * 100.0f;
    }
}
