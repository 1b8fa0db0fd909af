/*
 * Home screen: a drawer menu that routes to the compass, level, metal detector, maps, share,
 * more-apps and rate actions, plus a bottom banner ad. Creating the screen asks AdsHandling for
 * its time-limited interstitial. Every drawer tap runs its action and then checkDrawer, which
 * closes the drawer. Back closes an open drawer first and otherwise asks before ending the whole
 * process.
 */
package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.AlvaDor.bodyscanner.magneticfield.AdsHandling;
import com.AlvaDor.bodyscanner.magneticfield.R;
import com.AlvaDor.bodyscanner.magneticfield.classes.ReUsableMethods;
import com.AlvaDor.bodyscanner.magneticfield.metaldetector.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private LinearLayout drawerCompass, drawerShare, drawerMoreApps, drawerRate, drawerLocation, drawerLevel, drawerDetector;
    /**
     * Built once in onCreate and reused by GotoCompassActivity and compassRunnable; it is null
     * until then.
     */
    private Intent intentCompass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        // Runs each time this screen is created. PREV_TIME is shared with every other showAds
        // call, so the ad appears only if 7000 ms have passed since the last such call anywhere.
        // Failures, such as preferences that were never initialised, are swallowed.
        try {

            AdsHandling.getInstance().showAds();
        } catch (Exception e) {
        }


        //Admob
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        intentCompass = new Intent(this, CompassActivity.class);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Called after the listener is added so the toolbar icon matches the drawer's current open
        // state.
        toggle.syncState();
        // An empty title leaves the toolbar to the drawer icon.
        getSupportActionBar().setTitle("");


        //DrawerItems
        drawerCompass = (LinearLayout) findViewById(R.id.drawer_compass);
        drawerShare = (LinearLayout) findViewById(R.id.drawer_share);
        drawerMoreApps = (LinearLayout) findViewById(R.id.drawer_more);
        drawerRate = (LinearLayout) findViewById(R.id.drawer_rate);
        drawerLocation = (LinearLayout) findViewById(R.id.drawer_location);
        drawerLevel = (LinearLayout) findViewById(R.id.drawer_level);
        drawerDetector = (LinearLayout) findViewById(R.id.drawer_detector);
        //Clicks
        drawerCompass.setOnClickListener(this);
        drawerShare.setOnClickListener(this);
        drawerMoreApps.setOnClickListener(this);
        drawerRate.setOnClickListener(this);
        drawerLevel.setOnClickListener(this);
        drawerLocation.setOnClickListener(this);
        drawerDetector.setOnClickListener(this);

    }


    /**
     * Starts the compass screen at once, unlike the drawer path, which waits 300 ms.
     */
    public void GotoCompassActivity(View view) {
        startActivity(intentCompass);
    }

    /**
     * Runs on a new thread, so onClick returns straight away and checkDrawer closes the drawer
     * during the 300 ms sleep before the compass starts. An interrupt is only printed, and the
     * activity still starts.
     */
    Runnable compassRunnable = new Runnable() {
        @Override
        public void run() {
            if (intentCompass != null) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                startActivity(intentCompass);

            }
        }
    };



    @Override
    public void onClick(View clickedView) {

        switch (clickedView.getId()) {
            case R.id.drawer_compass:
                new Thread(compassRunnable).start();
                break;
            case R.id.drawer_detector:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;
            case R.id.drawer_share:
                new ReUsableMethods(this).ShareAppLink();
                break;

            case R.id.drawer_more:
                new ReUsableMethods(this).MoreApps();
                break;

            case R.id.drawer_level:
                startActivity(new Intent(this, Level.class));
                break;
            case R.id.drawer_location:
                GotoMap(clickedView);
                break;

            case R.id.drawer_rate:
                new ReUsableMethods(HomeActivity.this).RateUs();
                break;
        }
        // Runs after every item, including the compass one whose start is still pending.
        checkDrawer();

    }

    //To hide drawer
    public void checkDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * setPackage limits the intent to the Google Maps app; if that app is missing, startActivity
     * throws and the catch leaves the tap without effect.
     */
    public void GotoMap(View view) {
        try {
            // A geo address without a place, so the map app opens on its own view.
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } catch (Exception e) {
        }
    }

    public void GotoLavel(View view) {
        startActivity(new Intent(this,Level.class));
    }

    /**
     * Only cross_ad_btn is handled, opening the metal detector MainActivity; other views are
     * ignored.
     */
    public void GotoCrossAd(View view) {
        switch(view.getId()){
            case R.id.cross_ad_btn:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * The drawer takes the first back press. Otherwise a dialog asks first: No just dismisses,
     * while Exit finishes this activity and then System.exit(0) ends the process, so no other
     * activity on the stack resumes.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon_metal)
                    .setTitle("Confirm")
                    .setMessage("Are you sure to Exit?")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            System.exit(0);
                        }
                    }).create().show();

        }
    }

}
