package com.AlvaDor.bodyscanner.magneticfield.services;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.AlvaDor.bodyscanner.magneticfield.activities.CompassActivity;
import com.AlvaDor.bodyscanner.magneticfield.classes.ReUsableMethods;
import com.AlvaDor.bodyscanner.magneticfield.fragments.CompassDataFragment;
import com.AlvaDor.bodyscanner.magneticfield.fragments.LocationFragment;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Bound service that owns CompassActivity's compass and location listeners. Each heading turns the
 * dial and sets the degree and direction; each fix fills the coordinates and place name pages
 * and, while the location listener is registered, puts the marker on the map.
 */
public class FlashServiceForMotorola extends Service {

    IBinder mBinder = new MyBinder();
    SensorManager sensorManager;
    boolean locationListenerRegistered = false;
    // 45 degree sectors, each centred on its direction: N covers 337.5 to 22.5.
    String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    public class MyBinder extends Binder {
        public FlashServiceForMotorola MyServiceInstance() {
            return FlashServiceForMotorola.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    SensorEventListener compassListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float azimuth = sensorEvent.values[0];
            // Turning the dial back by the heading keeps its north on the real north.
            CompassActivity.imageView.setRotation(-azimuth);
            CompassActivity.degree.setText((int) azimuth + "\u00B0");
            CompassActivity.direction.setText(directions[(int) ((azimuth + 22.5f) / 45) % 8]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void registerCompassListener() {
        sensorManager.registerListener(compassListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void UnregisterCompassListener() {
        sensorManager.unregisterListener(compassListener);
    }

    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The pages' views are static and stay null until the pager creates the page.
            if (CompassDataFragment.txt_latitudeValue != null) {
                String[] latLng = new ReUsableMethods(FlashServiceForMotorola.this).convert(location.getLatitude(), location.getLongitude());
                CompassDataFragment.txt_latitudeValue.setText(latLng[0]);
                CompassDataFragment.txt_longitudeValue.setText(latLng[1]);
                CompassDataFragment.txtSN.setText(location.getLatitude() < 0 ? "S" : "N");
                CompassDataFragment.txtWE.setText(location.getLongitude() < 0 ? "W" : "E");
            }
            String placeName = getPlaceName(location);
            if (placeName != null && LocationFragment.txt_locationName != null) {
                LocationFragment.txt_locationName.setText(placeName);
            }
            // The map is null until onMapReady. The marker is added once, then moved.
            if (locationListenerRegistered && CompassActivity.mMap != null) {
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                if (CompassActivity.myMarker == null) {
                    CompassActivity.myMarker = CompassActivity.mMap.addMarker(new MarkerOptions().position(position));
                } else {
                    CompassActivity.myMarker.setPosition(position);
                }
            }
        }
    };

    /**
     * The first address line Geocoder finds for the fix, or null when it finds none.
     */
    private String getPlaceName(Location location) {
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.d("location_name", "" + e);
        }
        return null;
    }

    public void registerLocationListener() {
        locationListenerRegistered = true;
    }

    public void unRegisterLocationListener() {
        locationListenerRegistered = false;
    }
}
