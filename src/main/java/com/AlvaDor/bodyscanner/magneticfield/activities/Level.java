package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.AlvaDor.bodyscanner.magneticfield.R;

/**
 * Spirit level. It shows the device's pitch and roll in whole degrees from the accelerometer;
 * a device lying flat shows 0 and 0.
 */
public class Level extends AppCompatActivity implements SensorEventListener {

    private SensorManager sensorManager = null;
    TextView pitch, roll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        pitch = (TextView) findViewById(R.id.txt_pitch);
        roll = (TextView) findViewById(R.id.txt_roll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0], y = sensorEvent.values[1], z = sensorEvent.values[2];
        // Pitch tilts the top edge up or down, roll tilts the sides; each is the angle of gravity
        // away from the screen's normal along that axis.
        pitch.setText("Pitch " + Math.round(Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z)))) + "\u00B0");
        roll.setText("Roll " + Math.round(Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z)))) + "\u00B0");
    }
}
