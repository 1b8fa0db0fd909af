/*
 * Shows a compass whose backdrop changes by mode: a plain dial, the back camera's live preview
 * under the standard or night dial, or a Google map in normal or satellite type. Compass readings
 * and location updates go through a bound service. onResume starts the service if needed and binds
 * to it, the connection callback registers its compass listener, and onPause or a real back press
 * undo that. When the map is ready, the location client is built; once connected, it creates the
 * location request and feeds updates to the service's listener. A main-thread handler cycles a
 * data pager, and screenshots are written under external storage.
 */
package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaDor.bodyscanner.magneticfield.AdsHandling;
import com.AlvaDor.bodyscanner.magneticfield.Dialogs.CaliberationDialog;
import com.AlvaDor.bodyscanner.magneticfield.Dialogs.CompassSensorNotPresent;
import com.AlvaDor.bodyscanner.magneticfield.Dialogs.GpsDisabled;
import com.AlvaDor.bodyscanner.magneticfield.R;
import com.AlvaDor.bodyscanner.magneticfield.SharedPreferences.PrefManager;
import com.AlvaDor.bodyscanner.magneticfield.adapters.FragmentDataCompassAdapter;
import com.AlvaDor.bodyscanner.magneticfield.classes.ReUsableMethods;
import com.AlvaDor.bodyscanner.magneticfield.interfaces.GpsEnableRequestListener;
import com.AlvaDor.bodyscanner.magneticfield.services.CameraPreview;
import com.AlvaDor.bodyscanner.magneticfield.services.FlashServiceForMotorola;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The activity is its own map callback, location-client callback and click listener, so onClick
 * dispatches on the id of every view registered in onCreate.
 */
public class CompassActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener {

    /**
     * Assigned only in onServiceConnected, in the same callback that sets mBounded to true, so
     * code that first checks mBounded finds it set.
     */
    FlashServiceForMotorola mServer;
    Intent intent;
    Toolbar toolbar;
    /**
     * Request codes that route results back into onRequestPermissionsResult and onActivityResult;
     * they must stay distinct from one another.
     */
    int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
    int Camera_permission_request_code = 999;
    int WRITE_EXTERNAL_STORAGE_CODE = 666;
    int GPS_ENABLE_REQUEST = 888;
    /**
     * Used to test whether the GPS provider is on, both when the client connects and when the user
     * returns from the location settings screen.
     */
    LocationManager locManager;
    /**
     * Null until onMapReady or a location grant builds it; connection is asynchronous, so
     * isConnected can still be false right after it is built.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Recreated each time onConnected or the location button runs, always with a one-hour interval
     * and balanced power accuracy.
     */
    LocationRequest mLocationRequest;
    public static Marker myMarker;
    public static SupportMapFragment mapFragment;
    View bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Null until onMapReady; the map and satellite mode switches and the map screenshot check it
     * before use.
     */
    public static GoogleMap mMap;
    /**
     * True while the lock menu item has stopped compass updates from the service; the item's icon
     * flips with it.
     */
    boolean compass_locked = false;

    public PrefManager prefManager;

    //declare compass modes controllers
    Button toggleButton;
    MenuItem actionLock, actionCaliberation, actionCompassMode, actionCompassThemes;
    /**
     * These views are static, so they can be reached without an instance; they point at this
     * activity's views once onCreate has run.
     */
    public static ImageView comp_mode_select, comp_mode_location, screenShot, coordinate_lines, compassThemes;
    public static TextView degree, direction;
    LinearLayout ll_compassModes;
    LinearLayout defLayout, standLayout, satLayout, mapLayout, nightLayout;
    TextView default_mode, standard_mode, night_mode, map_mode, satellite_mode;
    /**
     * Holds one of default_mode, standard_mode, night_mode, map_mode or satellite_mode. Each mode
     * case in onClick skips its setup when this already names that mode, and onResume restores the
     * camera or dial from it.
     */
    public String currentMode = "default_mode";
    /**
     * myCamPreview hosts the CameraPreview view; every mode case in onClick hides telescopeMask.
     */
    FrameLayout myCamPreview, telescopeMask;
    /**
     * mapContainer is shown only in the map and satellite modes; dummyListener is a tap-catching
     * layer shown with the mode panel, and a tap on it closes both.
     */
    FrameLayout mapContainer, dummyListener;
    /**
     * Static fields are shared across instances and outlive the activity. mCam stays set until it
     * is released in onPause or onBackPressed.
     */
    public static Camera mCam = null;
    /**
     * Replaced by a new view on every StartCameraPreview call.
     */
    CameraPreview cameraPreview;
    ViewPager viewPager;
    SpringDotsIndicator springDotsIndicator;
    DotsIndicator dotsIndicator;
    FragmentDataCompassAdapter fragmentDataCompassAdapter;
    public static ImageView imageView;
    /**
     * Read by the mode switches to choose a branch: when true, standard and night modes keep the
     * existing preview instead of calling StartCameraPreview.
     */
    public static boolean isSurfaceAlive = false;
    /**
     * Created in onCreate on the main thread; it runs pageRunnable.
     */
    Handler handler;
    boolean expand = false;

    ImageButton expande, close;
    /**
     * True once onServiceConnected has run; guards the use of the service's listeners in the menu,
     * lifecycle and location paths.
     */
    boolean mBounded;

    /**
     * Index of the next pager page to show, kept within 0 to 6.
     */
    int page = 0;
    RelativeLayout toggleLayout;

    /**
     * Rotates the pager through pages 0 to 6, one step every 10 seconds, so a full cycle takes 70
     * seconds. The handler belongs to the main thread, so the inner block runs at once and reads i
     * before it is advanced. The task reposts itself and stops only through removeCallbacks in
     * onBackPressed, which Up also takes.
     */
    Runnable pageRunnable = new Runnable() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(page);
                    // Refreshes the pager's fragments after each page change, so a revisited page
                    // shows current data.
                    fragmentDataCompassAdapter.notifyDataSetChanged();
                }
            });

            page++;
            // From page 6 the increment gives 7, which resets to 0, so the order shown is 0, 1, …
            // 6, 0.
            if (page > 6) {
                page = 0;
            }

            handler.postDelayed(this, 10000);
        }
    };

    /**
     * RequiresApi M because checkPermission calls the platform requestPermissions. Binding to the
     * service is left to onResume, which runs next.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);

        //class for preference manager
        prefManager = new PrefManager(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true); // show or hide the default home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync calls onMapReady later on the main thread, and that callback builds the
        // location client.
        mapFragment.getMapAsync(this);


        //Load the Ads
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());


        toggleLayout = findViewById(R.id.toggle_layout);
        viewPager = findViewById(R.id.viewpager);
        springDotsIndicator = findViewById(R.id.spring_dots_indicator);


        bottomSheet = findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from requires the view to sit in a CoordinatorLayout with a
        // bottom-sheet behavior, and throws otherwise.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);


        fragmentDataCompassAdapter = new FragmentDataCompassAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentDataCompassAdapter);
        // The indicator is attached after the adapter is set, so it sees the page count.
        springDotsIndicator.setViewPager(viewPager);

        handler = new Handler();
        // post rather than a direct call: the first run comes after onCreate returns, shows page
        // 0, and then reposts every 10 seconds.
        handler.post(pageRunnable);


        degree = (TextView) findViewById(R.id.txtDegree);
        // Placeholder reading of 180 degrees with a degree sign, shown until the first compass
        // update.
        degree.setText("180" + "\u00B0");
        imageView = (ImageView) findViewById(R.id.imgCompass);
        comp_mode_select = (ImageView) findViewById(R.id.comp_mode_btn);
        comp_mode_location = (ImageView) findViewById(R.id.comp_mode_loc_btn);
        screenShot = (ImageView) findViewById(R.id.screen_shot);
        coordinate_lines = (ImageView) findViewById(R.id.coordinate_lines);
        direction = (TextView) findViewById(R.id.txt_direction);
        default_mode = (TextView) findViewById(R.id.default_mode);
        standard_mode = (TextView) findViewById(R.id.standard_mode);
        night_mode = (TextView) findViewById(R.id.night_mode);
        map_mode = (TextView) findViewById(R.id.map_mode);
        satellite_mode = (TextView) findViewById(R.id.satellite_mode);
        myCamPreview = (FrameLayout) findViewById(R.id.mySurfaceView);
        telescopeMask = (FrameLayout) findViewById(R.id.telescope);
        mapContainer = (FrameLayout) findViewById(R.id.mapContainer);
        dummyListener = (FrameLayout) findViewById(R.id.dummyListener);
        ll_compassModes = (LinearLayout) findViewById(R.id.ll_compassModes);
        defLayout = (LinearLayout) findViewById(R.id.default_mode_layout);
        standLayout = (LinearLayout) findViewById(R.id.standard_mode_layout);
        nightLayout = (LinearLayout) findViewById(R.id.night_mode_layout);
        mapLayout = (LinearLayout) findViewById(R.id.map_mode_layout);
        satLayout = (LinearLayout) findViewById(R.id.satellite_mode_layout);


        // Every mode row, the tap-catching layer and the toolbar buttons are routed to onClick.
        defLayout.setOnClickListener(this);
        standLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        satLayout.setOnClickListener(this);
        dummyListener.setOnClickListener(this);
        comp_mode_select.setOnClickListener(this);
        comp_mode_location.setOnClickListener(this);
        screenShot.setOnClickListener(this);

        // Asks for storage permission early, so screenshots can be written later.
        checkPermission();

        //check device has compass sensor
        SensorManager mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> deviceSensors = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        // The loop body does not use i, so it decides on the first pass when any sensor is listed.
        // The orientation sensor wins: a device with both sets only deviceHasCompassSensor, and an
        // empty sensor list leaves both flags false.
        for (int i = 0; i < deviceSensors.size(); i++) {
            if (mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                deviceHasCompassSensor = true;
                break;
            } else if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                deviceHasMagneticSensor = true;
                break;
            }
        }
        try {
            // The calibration dialog opens at start only if the preference allows it and an
            // orientation sensor exists; a NullPointerException here is caught and ignored.
            if (prefManager.getCaliberateDialog() && deviceHasCompassSensor) {
                CaliberationDialog caliberationDialog = new CaliberationDialog(this);
                caliberationDialog.show();
            }
        } catch (NullPointerException e) {
        }


    }

    /**
     * Runs the back-press teardown first, so unbinding, camera release and pager stop happen
     * before the default Up handling.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the mode panel together with the tap-catching layer behind it.
            case R.id.comp_mode_btn:
                ll_compassModes.setVisibility(View.VISIBLE);
                dummyListener.setVisibility(View.VISIBLE);
                break;

            case R.id.dummyListener:
                ll_compassModes.setVisibility(View.GONE);
                dummyListener.setVisibility(View.GONE);
                break;

            // The location button builds a request with an interval of 1000 * 3600 = 3,600,000 ms,
            // one hour. With fine location granted, it asks for updates to the service's listener,
            // but only when bound. Any exception on this path is caught and ignored.
            case R.id.comp_mode_loc_btn:
                try {
                    mLocationRequest = new LocationRequest();
                    mLocationRequest.setInterval(1000 * 3600);
                    mLocationRequest.setFastestInterval(1000 * 3600);
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                    int permission = ContextCompat.checkSelfPermission(CompassActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION);

                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mBounded) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                            mServer.registerLocationListener();
                        }
                    }
                } catch (Exception e) {
                }
                //to show ads
                try {
                    // Ad display is wrapped in try so an ad failure never blocks the mode change
                    // or location request.
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                }
                break;

            // Removing the preview views does not release mCam; the camera stays open until
            // onPause or a back press releases it.
            case R.id.default_mode_layout:

                ll_compassModes.setVisibility(View.GONE);
                if (!currentMode.equalsIgnoreCase("default_mode")) {
                    currentMode = "default_mode";

                    if (isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", "" + mCam);
                    }

                    telescopeMask.setVisibility(View.GONE);
                    setSelectedCompass();
                    coordinate_lines.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.GONE);
                }

                // The location button is hidden in every mode except map and satellite.
                comp_mode_location.setVisibility(View.INVISIBLE);


                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                }

                break;


            // Both branches stop the service's location listener, which the location button
            // starts. When a surface already exists, only the dial image changes; otherwise
            // StartCameraPreview opens the back camera first.
            case R.id.standard_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!currentMode.equalsIgnoreCase("standard_mode")) {

                    currentMode = "standard_mode";
                    if (isSurfaceAlive) {
                        Log.d("is_null", "" + mCam);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        mapContainer.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);
                    } else {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        StartCameraPreview();
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);
                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                }

                break;

            // Like standard mode, but with the night dial and a line overlay shown on top.
            case R.id.night_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!currentMode.equalsIgnoreCase("night_mode")) {
                    currentMode = "night_mode";
                    if (isSurfaceAlive) {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);
                    } else {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        StartCameraPreview();
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);
                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);

                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                }
                break;


            // Map mode drops any camera preview, sets the map to normal type when it is ready, and
            // shows the map with the location button. The button is shown only on an actual mode
            // change.
            case R.id.map_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!currentMode.equalsIgnoreCase("map_mode")) {
                    currentMode = "map_mode";


                    if (isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", "" + mCam);
                        if (mMap != null)
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    } else {
                        if (mMap != null)
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    }
                    comp_mode_location.setVisibility(View.VISIBLE);
                }

                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                }
                break;


            // Same as map mode but with satellite imagery. Unlike the other modes, ads are shown
            // only when the mode actually changes.
            case R.id.satellite_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!currentMode.equalsIgnoreCase("satellite_mode")) {
                    currentMode = "satellite_mode";


                    if (isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", "" + mCam);
                        Log.d("is_null", "IF");

                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                        if (mMap != null) {
                            Log.d("is_null", "IF_MAP");
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    } else {
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                        if (mMap != null) {
                            Log.d("is_null", "ELSE_MAP");
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    }
                    comp_mode_location.setVisibility(View.VISIBLE);
                    try {
                        AdsHandling.getInstance().showAds();
                    } catch (Exception e) {
                    }
                }

                break;

            // Screenshot capture picks its method from currentMode.
            case R.id.screen_shot:
                CaptureMapScreen();
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compass_menu, menu);

        // Keeps handles to the calibration and lock items; the lock item's icon is later changed
        // through the MenuItem passed to onOptionsItemSelected.
        actionCaliberation = menu.findItem(R.id.action_caliberation);
        actionLock = menu.findItem(R.id.action_lock);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Closes the mode panel whenever the options menu is about to show, so the two never
        // overlap.
        ll_compassModes.setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu selection closes the mode panel first.
        ll_compassModes.setVisibility(View.GONE);
        int id = item.getItemId();

        switch (id) {

            case R.id.action_caliberation:

                // The isFinishing check keeps a dialog from being shown on an activity that is
                // closing, which would leak its window.
                if (!CompassActivity.this.isFinishing()) {
                    CaliberationDialog caliberationDialog = new CaliberationDialog(CompassActivity.this);
                    caliberationDialog.show();
                }

                break;

            case R.id.action_lock:
                // Locking stops compass updates from the service if its listener was registered.
                // Unlocking registers it again, but only when the device has an orientation
                // sensor. Both directions act on the service only while bound; otherwise only the
                // icon and flag change.
                if (compass_locked == false) {

                    if (mBounded) {
                        if (listenerRegistered) {
                            mServer.UnregisterCompassListener();
                        }
                    }

                    item.setIcon(R.drawable.unlock_icon);
                    compass_locked = true;
                } else {
                    if (mBounded) {
                        if (deviceHasCompassSensor) {
                            mServer.registerCompassListener();
                            listenerRegistered = true;
                        } else {
                            listenerRegistered = false;
                        }
                    }
                    item.setIcon(R.drawable.ic_lock_icon);
                    compass_locked = false;
                }

                break;

            case R.id.action_settings:
                // On return from settings, onResume calls setUserSettings, so changed preferences
                // take effect.
                Intent intent = new Intent(CompassActivity.this, CompassSettings.class);
                startActivity(intent);
                break;
            // Up from the action bar takes the same path as back, including its teardown.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returns true for every item, so the selection is consumed even for ids not handled
        // above.
        return true;
    }

    /**
     * Called after each bindService from onResume or a camera grant. It casts the binder to the
     * service's MyBinder to reach the instance, then registers the compass listener or reports the
     * missing sensor.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mBounded = true;
            Log.d("sevice_binded", "" + mBounded);
            FlashServiceForMotorola.MyBinder mLocalBinder = (FlashServiceForMotorola.MyBinder) binder;
            mServer = mLocalBinder.MyServiceInstance();


            // A device with only a magnetic sensor takes the else branch and sees the
            // missing-sensor dialog.
            if (deviceHasCompassSensor) {
                mServer.registerCompassListener();
                listenerRegistered = true;
            } else {
                new CompassSensorNotPresent(CompassActivity.this).show();
                listenerRegistered = false;
            }


            int permission = ContextCompat.checkSelfPermission(CompassActivity.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // Updates are requested here only if the client has already connected; otherwise
                // onConnected requests them.
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only shows a toast; mBounded and mServer keep their values.
            Toast.makeText(CompassActivity.this, "break", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Set by the sensor probe in onCreate and read before every compass-listener registration.
     */
    boolean deviceHasCompassSensor = false;
    boolean deviceHasMagneticSensor = false;
    /**
     * True after registerCompassListener; checked before unregistering in onPause and on lock.
     */
    boolean listenerRegistered = false;

    @Override
    protected void onResume() {
        super.onResume();


        // The intent is rebuilt on every resume and kept for the bind that follows a camera grant.
        intent = new Intent(CompassActivity.this, FlashServiceForMotorola.class);

        // On M and later without camera permission, binding waits until onRequestPermissionsResult
        // receives a grant.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, Camera_permission_request_code);
            } else {
                ReUsableMethods reUsableMethods = new ReUsableMethods(this);
                if (reUsableMethods.isMyServiceRunning(FlashServiceForMotorola.class)) {
                    this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } else {
                    // The service is started before binding, so it keeps running after
                    // onBackPressed unbinds; if it is already running, binding alone is enough.
                    startService(intent);
                    this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } else {
            ReUsableMethods reUsableMethods = new ReUsableMethods(this);
            if (reUsableMethods.isMyServiceRunning(FlashServiceForMotorola.class)) {
                this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                startService(intent);
                this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }
        // Reapplies preferences each time the activity comes to the front, including after
        // returning from the settings screen.
        setUserSettings();
        if (currentMode.equalsIgnoreCase("default_mode")) {
            setSelectedCompass();
        } else if (currentMode.equalsIgnoreCase("standard_mode") || currentMode.equalsIgnoreCase("night_mode")) {
            // onPause released the camera, so the camera modes open it again.
            StartCameraPreview();
        }
        // With neither fine nor coarse location granted, fine location is requested and
        // registration waits for the result.
        if (ActivityCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(CompassActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(CompassActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else {
            // On the first resume the bind is still pending, so mBounded is false and
            // onServiceConnected does this registration instead.
            if (mBounded) {
                if (deviceHasCompassSensor) {
                    mServer.registerCompassListener();
                    listenerRegistered = true;
                } else {
                    listenerRegistered = false;
                }

                if (mGoogleApiClient != null && ContextCompat.checkSelfPermission(CompassActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (mGoogleApiClient.isConnected())
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Undoes onResume: the compass listener, the service's location listener, the fused
        // location updates and the back camera, which other apps may then use. The same steps run
        // again on the next resume.
        myCamPreview.removeAllViews();
        if (mCam != null) {
            mCam.release();
            mCam = null;
        }
        if (mBounded) {
            if (listenerRegistered) {
                mServer.UnregisterCompassListener();
            }
            if (mServer != null)
                mServer.unRegisterLocationListener();

            // The client is checked for existence and connection before removing updates, so a
            // pause before the map is ready skips this step.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mServer.locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Leaving always resets the mode, so the next visit starts in the default compass. A back
        // press that only closes the mode panel keeps the mode, the service and the camera.
        if (currentMode != "default_mode" && ll_compassModes.getVisibility() != View.VISIBLE) {
            currentMode = "default_mode";
        }

        // Teardown runs only on a back press that leaves the screen. unbindService throws
        // IllegalArgumentException if not bound, which the catch absorbs.
        if (mBounded && ll_compassModes.getVisibility() != View.VISIBLE) {
            try {

                if (mServer != null)
                    mServer.unRegisterLocationListener();

                unbindService(mConnection);

                //remove camera preview
                myCamPreview.removeAllViews();
                if (mCam != null) {
                    mCam.release();
                    mCam = null;
                    Log.d("is_null", "" + mCam);
                }
            } catch (Exception e) {
            }
        }

        // With the panel open, back only closes it; otherwise the activity finishes and the pager
        // rotation stops.
        if (ll_compassModes.getVisibility() == View.VISIBLE) {
            ll_compassModes.setVisibility(View.GONE);
        } else {
            super.onBackPressed();

            handler.removeCallbacks(pageRunnable);

            try {
                AdsHandling.getInstance().showAds();
            } catch (Exception e) {
            }

            return;

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Location branch: with neither fine nor coarse granted, nothing happens. Otherwise, a
        // bound service with an existing client gets updates requested, and a missing client is
        // built.
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_LOCATION) {
            if (ActivityCompat.checkSelfPermission(CompassActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(CompassActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            if (mGoogleApiClient != null && mBounded)
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
            // A map that was ready before the grant built no client, so it is built now and
            // onConnected asks for the updates.
            if (mGoogleApiClient == null)
                buildGoogleApiClient();
        }


        if (requestCode == WRITE_EXTERNAL_STORAGE_CODE && grantResults.equals(PackageManager.PERMISSION_DENIED)) {
            if (ActivityCompat.checkSelfPermission(CompassActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(CompassActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return;
                } else {
                    return;
                }
            } else {
                Log.d("MSGGGG", "GRANTED");
            }
        }

        // A camera grant leads to the same start-then-bind sequence as onResume. A denial leaves
        // the service unbound until the next resume asks again.
        if (requestCode == Camera_permission_request_code && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ReUsableMethods reUsableMethods = new ReUsableMethods(this);
            if (reUsableMethods.isMyServiceRunning(FlashServiceForMotorola.class)) {
                this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                startService(intent);
                this.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }

    }

    /**
     * Map modes capture through GoogleMap.snapshot, which returns the map's own pixels; the other
     * modes capture the window's drawing cache.
     */
    public void CaptureMapScreen() {

        if (currentMode.equals("satellite_mode") || currentMode.equals("map_mode")) {
            mapScreenshot();
        } else {
            takeScreenshot();
        }
    }

    /**
     * The snapshot arrives on the main thread, and the merge is posted to a main-thread Handler.
     * The result is a PNG named Screenshot_<current millis>.png in the CompassScreenshots folder.
     */
    private void mapScreenshot() {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            Bitmap bitmap;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                bitmap = snapshot;
                final String path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";

                new android.os.Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            File mDir = new File(path);
                            if (!mDir.exists()) {
                                // mkdir creates only the last folder level, which is enough
                                // because the storage root already exists.
                                mDir.mkdir();
                            }
                            FileOutputStream fout = new FileOutputStream(path + "Screenshot_" + System.currentTimeMillis() + ".png");
                            View v1 = getWindow().getDecorView();
                            v1.buildDrawingCache();

                            // The canvas is sized to the display. The map bitmap is drawn first at
                            // y 280, then the window cache is drawn over it at the origin, so
                            // opaque window pixels cover the map.
                            int width = CompassActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                            int height = CompassActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                            Bitmap cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                            Canvas comboImage = new Canvas(cs);

                            comboImage.drawBitmap(bitmap, 0, 280, null);
                            comboImage.drawBitmap(v1.getDrawingCache(), new Matrix(), null);

                            // PNG is lossless, so the quality value of 100 does not change the
                            // output.
                            cs.compress(Bitmap.CompressFormat.PNG, 100, fout);
                            fout.flush();
                            fout.close();

                            Toast.makeText(CompassActivity.this, "Screenshot Saved at " + path, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        };

        // Before the map is ready there is nothing to capture.
        if (mMap != null)
            mMap.snapshot(callback);
    }


    /**
     * Captures the whole window into a JPEG at quality 100, named Screenshot_<current millis>.jpg
     * in the same folder as map screenshots.
     */
    private void takeScreenshot() {


        String path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";
        File mDir = new File(path);
        if (!mDir.exists()) {
            mDir.mkdir();
        }
        try {
            // create bitmap screen capture
            String mPath = path + "Screenshot_" + System.currentTimeMillis() + ".jpg";
            // peekDecorView returns null before the window has a decor view; that case ends up in
            // the catch below.
            View v1 = getWindow().peekDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cache is copied before caching is turned off, because turning it off releases
            // the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();


            Toast.makeText(this, "Screenshot Saved at " + path, Toast.LENGTH_SHORT).show();


        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs on return from the location settings screen. If GPS is still off, the dialog
        // reappears and can reopen settings, so this repeats until GPS is on or the dialog is
        // dismissed. If GPS is on, either location grant plus a bound service leads to an updates
        // request.
        if (requestCode == GPS_ENABLE_REQUEST) {
            if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (!CompassActivity.this.isFinishing()) {
                    final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                    gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                        @Override
                        public void onEnableRequest() {
                            gpsDisabled.dismiss();
                            startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                        }

                        @Override
                        public void onDismiss() {
                            gpsDisabled.dismiss();
                        }
                    });
                    gpsDisabled.show();
                }
            } else {
                int permission = ContextCompat.checkSelfPermission(CompassActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);

                if (permission == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(CompassActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (mBounded) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }
                }
            }
        } else {
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //For Camera Preview
    public void StartCameraPreview() {
        // Without a held camera, it opens the back camera; a failure to open is only logged. The
        // preview is sized to the container's current width and height, both 0 before the first
        // layout pass. Any failure while building the preview is caught.
        if (mCam == null) {
            try {
                mCam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            } catch (Exception e) {
                Log.d("whyIsnot_null", "Error while opening camera" + e);
            }

            try {
                myCamPreview.removeAllViews();
                cameraPreview = new CameraPreview(CompassActivity.this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
                myCamPreview.setVisibility(View.VISIBLE);
                this.myCamPreview.addView(cameraPreview);
            } catch (Exception e) {
            }
        } else {

            // With a camera already held, it reuses it and adds a fresh preview view with the
            // current container size.
            cameraPreview = new CameraPreview(CompassActivity.this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
            myCamPreview.setVisibility(View.VISIBLE);
            this.myCamPreview.addView(cameraPreview);


        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkPermission() {
        // Request the storage permission if it is not granted yet.
        if (ActivityCompat.checkSelfPermission(CompassActivity.this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
        }
    }

    private void setUserSettings() {
        if (prefManager != null) {
            if (prefManager.ShowLatLng()) {
            }
            // Shows or hides the degree and direction readouts. INVISIBLE rather than GONE keeps
            // their layout space, so the dial does not shift.
            if (prefManager.ShowAngles() == true) {
                degree.setVisibility(View.VISIBLE);
                direction.setVisibility(View.VISIBLE);
            } else {
                degree.setVisibility(View.INVISIBLE);
                direction.setVisibility(View.INVISIBLE);
            }

            if (prefManager.ShowLocation()) {
            }
            if (prefManager.ShowEmf()) {
            }
        }
    }

    /**
     * Restores the plain dial image; onResume calls it whenever the mode is default.
     */
    public void setSelectedCompass() {
        imageView.setImageResource(R.drawable.compass);
    }

    //location request setup once the api client is connected
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Interval and fastest interval are both 1000 * 3600 = 3,600,000 ms, one hour. With
            // GPS off, the dialog offers the settings screen under GPS_ENABLE_REQUEST, and
            // onActivityResult handles the return.
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000 * 3600); // 1000 is actually 1 second!
            mLocationRequest.setFastestInterval(1000 * 3600);

            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            if (!CompassActivity.this.isFinishing()) {
                final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                    @Override
                    public void onEnableRequest() {
                        gpsDisabled.dismiss();
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                    }

                    @Override
                    public void onDismiss() {
                        gpsDisabled.dismiss();
                    }
                });
                gpsDisabled.show();
            }
        } else {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000 * 3600); // 1000 is actually 1 second!
            mLocationRequest.setFastestInterval(1000 * 3600);

            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            int permission = ContextCompat.checkSelfPermission(CompassActivity.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);

            if (permission == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                // If the service is not bound yet, the request waits for onServiceConnected, which
                // asks for updates once this client is connected.
                if (mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    mServer.registerLocationListener();
                }
            }
        }
    }

    /**
     * Suspension is not handled; the client's own reconnect behavior applies.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * A failed connection is ignored, so onConnected never runs and no location updates are
     * requested.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The map is kept in a static field so mode switches and screenshots can reach it; it
        // starts in normal type.
        mMap = googleMap;
        mMap.setIndoorEnabled(true);
        if (mMap != null)
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // On M and later, the client is built only once fine location is granted; otherwise
        // onRequestPermissionsResult builds it after a grant. Before M, permissions are granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(CompassActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }

    }

    //Build Google Api Client
    protected synchronized void buildGoogleApiClient() {

        // Each call replaces the client and starts an asynchronous connection, which reports back
        // through onConnected or onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(CompassActivity.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }
}
