/*
 * Runs a magnetometer-based metal detector screen. onCreate loads a banner ad, checks for the
 * sensor, wires the sound toggle, builds the chart and starts the chart task. Each sensor event
 * shows the raw x and y readings, computes the field magnitude and rotates the needle; a magnitude
 * of 60 or more raises the blinking alert and the beep. The magnitude is kept in fieldMagnitude,
 * which ChartTask plots every 200 ms. The listener is removed in onPause and onStop and added
 * again in onResume, and onDestroy cancels the task and releases the player.
 */
package com.AlvaDor.bodyscanner.magneticfield.metaldetector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.AlvaDor.bodyscanner.magneticfield.AdsHandling;
import com.AlvaDor.bodyscanner.magneticfield.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MainActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Needle angle reached by the last animation; the next animation starts from it, so the needle
     * turns from where it stopped.
     */
    private float currentDegree = 0f;
    int z;
    int y;
    int x;
    /**
     * Magnitude in whole microtesla from the latest event. onSensorChanged writes it, and the
     * alert test and the chart read it.
     */
    int fieldMagnitude;
    ToggleButton tg;
    MediaPlayer md;
    LinearLayout chartContainer;
    public GraphicalView mChart;
    public XYMultipleSeriesDataset dataSet;
    public XYMultipleSeriesRenderer multiRenderer;
    public XYSeries magnitudeSeries;
    public XYSeriesRenderer magnitudeRenderer;
    Sensor magneticSensor;
    /**
     * Alias for this activity, used when registering in check_sensor.
     */
    SensorEventListener sensorEventListener = this;
    private SensorManager sensorManager = null;
    TextView magneticX, magneticY, magneticZ, TD;
    ImageView imageNeedle;
    ChartTask chartTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdView mAdView = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        check_sensor();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticX = (TextView) findViewById(R.id.tx);
        magneticY = (TextView) findViewById(R.id.ty);
        magneticZ = (TextView) findViewById(R.id.tz);

        imageNeedle=(ImageView) findViewById(R.id.imageneedle);
        TD=(TextView)findViewById(R.id.td);

        tg=(ToggleButton)findViewById(R.id.sound);
        // Clearing the texts leaves only the background image, which the listener switches between
        // play and pause.
        tg.setText(null);
        tg.setTextOn(null);
        tg.setTextOff(null);
        tg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Each time sound is switched on, a new player is created and the one before
                    // is released. Switching off stops it, and sensor events restart it only while
                    // the toggle is checked.
                    if (md != null) md.release();
                    md = MediaPlayer.create(getApplicationContext(),R.raw.h);
                    md.start();
                    tg.setBackgroundResource(R.drawable.play);
                }
                else{
                    md.stop();
                    tg.setBackgroundResource(R.drawable.pause);
                }
            }
        });
        // When the toggle was unchecked, this runs the listener above, which creates and starts
        // the first player that onSensorChanged later restarts.
        tg.setChecked(true);
        setupChart();
        chartTask = (ChartTask) new ChartTask().execute();
    }
    /**
     * Adds the latest magnitude to the chart every 200 ms against a tick counter. The loop ends
     * only when the sleep throws, on the interrupt of cancel in onDestroy.
     */
    public class ChartTask extends AsyncTask<Void, String, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                int i = 0;
                while (true) {
                    Random r = new Random();
                    int visits = r.nextInt(1000);

                    // onProgressUpdate runs on the main thread and plots the tick counter in
                    // progress[0] against the current fieldMagnitude.
                    publishProgress(Integer.toString(i), Integer.toString(visits));
                    // Each x step is one 200 ms tick, so x 20 falls about 4 seconds after the task
                    // starts.
                    Thread.sleep(200);
                    i++;
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Points accumulate in the series for the life of the task.
            magnitudeSeries.add(Integer.parseInt(progress[0]), fieldMagnitude);
            mChart.repaint();
        }
    }
    public void check_sensor(){
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Without a magnetometer, a non-cancelable dialog is shown and its OK button finishes the
        // activity; otherwise the listener is registered here.
        if (magneticSensor == null) {
            new AlertDialog.Builder(this)
                    .setMessage("Sorry! \n you don't have Magnetic field Sensor in your device ").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog,final int id) {
                    finish();
                }
            }).show();
        } else {
            sensorManager.registerListener(sensorEventListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    private void blinkText(){
        // The handler is bound to the thread calling blinkText, so the visibility change posted
        // below runs there. When the call comes from sensor events, that is the main thread.
        final Handler handler = new Handler();
        final Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                long timeToBlink=50;
                try {
                    Thread.sleep(timeToBlink);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        TextView txt = (TextView) findViewById(R.id.td);

                        // A visible alert is hidden and another blinkText is scheduled, which
                        // shows it again 50 ms later; an already hidden alert is only shown.
                        // Starting from visible, the text goes hidden at 50 ms and visible at 100
                        // ms.
                        if(txt.getVisibility() == View.VISIBLE){
                            blinkText();
                            txt.setVisibility(View.INVISIBLE);
                        }else{
                            txt.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        t.start();
    }

    public void setupChart(){

        magnitudeSeries= new XYSeries("");
        dataSet = new XYMultipleSeriesDataset();
        dataSet.addSeries(magnitudeSeries);

        magnitudeRenderer = new XYSeriesRenderer();
        magnitudeRenderer.setColor(Color.parseColor("#7b0202"));
        magnitudeRenderer.setLineWidth(3);
        multiRenderer = new XYMultipleSeriesRenderer();
        multiRenderer.setChartTitle("Magnetic Field Chart");
        multiRenderer.setChartTitleTextSize(20);
        multiRenderer.setXTitle("Seconds");
        multiRenderer.setAxisTitleTextSize(20);
        multiRenderer.setYTitle("uT");
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setXAxisMin(20);
        multiRenderer.setLabelsTextSize(15);
        multiRenderer.setLegendTextSize(15);
        multiRenderer.setLabelsColor(Color.BLACK);
        multiRenderer.setXLabelsColor(Color.BLACK);
        multiRenderer.setYAxisMin(0);
        multiRenderer.setApplyBackgroundColor(true);
        multiRenderer.setBackgroundColor(Color.TRANSPARENT);
        multiRenderer.setMarginsColor(Color.WHITE);
        multiRenderer.addSeriesRenderer(magnitudeRenderer);

        chartContainer = (LinearLayout) findViewById(R.id.chart_container);
        // The chart view is built over the shared dataset, so points that ChartTask adds appear
        // after each repaint.
        mChart = ChartFactory.getLineChartView(getBaseContext(), dataSet, multiRenderer);
        chartContainer.addView(mChart);

    }
    @Override
    protected void onPause() {
        // unregister listener
        sensorManager.unregisterListener(this);
        super.onPause();
    }
    @Override
    protected void onStop() {
        // unregister listener
        sensorManager.unregisterListener(this);
        super.onStop();
    }
    /**
     * Tasks run one at a time, so the chart of the next visit waits until this one's task ends.
     * The beep's player is released with the screen.
     */
    @Override
    protected void onDestroy() {
        chartTask.cancel(true);
        md.release();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on every resume because onPause removes it; the first resume
        // comes after the registration in check_sensor.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {


    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        synchronized (this) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Shows the raw float x and y; the magneticZ view receives the magnitude below,
                // not the z reading.
                magneticX.setText(Float.toString(sensorEvent.values[0]));
                magneticY.setText(Float.toString(sensorEvent.values[1]));


                // Components are truncated toward zero before squaring, so 30.7 counts as 30.
                x=(int)sensorEvent.values[0];
                y=(int)sensorEvent.values[1];
                z=(int)sensorEvent.values[2];

                // The test reads the magnitude computed for the previous event, because
                // fieldMagnitude is updated only after it.
                if(fieldMagnitude>=60){
                    // the player is stopped while sound is toggled off
                    if(tg.isChecked()){
                        md.start();
                    }
                    TD.setText("METAL DETECTED");
                    TD.setVisibility(View.VISIBLE);
                    blinkText();
                }else{
                    TD.setVisibility(View.INVISIBLE);
                }
                // For example, x 30, y 40 and z 0 give sqrt(2500) = 50, below the 60 threshold.
                // The square sum is an int, which stays in range for readings under about 26,700
                // per axis.
                fieldMagnitude = (int)(Math.sqrt((x * x + y * y + z * z)));
                magneticZ.setText(String.valueOf(fieldMagnitude));

                // The needle turns 3 degrees per microtesla, so 50 gives 150 degrees. The 1 ms
                // animation with fill-after makes the turn near-instant and keeps the final angle.
                RotateAnimation ra = new RotateAnimation(
                        currentDegree,
                        fieldMagnitude*3,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f);
                ra.setDuration(1);
                ra.setFillAfter(true);
                imageNeedle.startAnimation(ra);
                currentDegree=fieldMagnitude*3;
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The ad call runs after the activity has begun finishing, and any exception from it is
        // ignored.
        try {
                AdsHandling.getInstance().showAds();
        } catch (Exception e) { }
    }
}
