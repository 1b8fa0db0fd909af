/*
 * Settings screen with five image toggles, each mirroring one boolean in PrefManager: leveler,
 * lat/lng, angles, location and EMF. onCreate builds the toolbar with an up arrow, wires every
 * toggle to this activity's onClick, draws each icon from its stored value and loads a banner ad.
 * A tap flips both the stored value and the icon. Leaving by back or by the up arrow tries the
 * time-limited interstitial through AdsHandling.
 */
package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import com.AlvaDor.bodyscanner.magneticfield.AdsHandling;
import com.AlvaDor.bodyscanner.magneticfield.R;
import com.AlvaDor.bodyscanner.magneticfield.SharedPreferences.PrefManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CompassSettings extends AppCompatActivity implements View.OnClickListener{

    /**
     * Image views acting as switches; the switch_on and switch_off drawables show the state.
     */
    ImageView sw_leveler,sw_latlng,sw_angle,sw_location,sw_emf;

    PrefManager prefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_settings);

        // Created before any view work because setUserSettings and onClick read from it.
        prefManager=new PrefManager(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //CustomFont
        SpannableString s = new SpannableString("Compass Settings");
        // The span covers the whole title, from 0 to its length.
        s.setSpan(new TypefaceSpan("helvetica_neue_bold.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //for support toolbar
        ActionBar actionbar = getSupportActionBar();
        actionbar.setTitle(s);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sw_leveler=(ImageView)findViewById(R.id.sw_leveler);
        sw_latlng=(ImageView)findViewById(R.id.sw_latlng);
        sw_angle=(ImageView)findViewById(R.id.sw_angle);
        sw_location=(ImageView)findViewById(R.id.sw_location);
        sw_emf=(ImageView)findViewById(R.id.sw_emf);


        sw_leveler.setOnClickListener(this);
        sw_latlng.setOnClickListener(this);
        sw_angle.setOnClickListener(this);
        sw_location.setOnClickListener(this);
        sw_emf.setOnClickListener(this);

        // Must follow the findViewById calls above, since it sets images on those fields; unset
        // options show as on.
        setUserSettings();

        //Admob
        AdView mAdView = (AdView) findViewById(R.id.compassSettingsBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);



    }

    /**
     * Each case reads the stored flag, draws the opposite icon and stores the opposite value.
     * Example: with leveler never set, the read gives true, so the icon becomes switch_off and
     * false is committed; the next tap reads false and restores switch_on and true. Ids outside
     * the five switches fall through untouched.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.sw_leveler:
                if(prefManager.ShowLeveler()){
                    sw_leveler.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLeveler(false);
                }else{
                    sw_leveler.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLeveler(true);
                }

                break;

            case R.id.sw_latlng:
                if(prefManager.ShowLatLng()){
                    sw_latlng.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLatLng(false);
                }else{
                    sw_latlng.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLatLng(true);
                }

                break;

            case R.id.sw_angle:
                if(prefManager.ShowAngles()){
                    sw_angle.setImageResource(R.drawable.switch_off);
                    prefManager.ShowAngles(false);
                }else{
                    sw_angle.setImageResource(R.drawable.switch_on);
                    prefManager.ShowAngles(true);
                }

                break;
            case R.id.sw_location:
                if(prefManager.ShowLocation()){
                    sw_location.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLocation(false);
                }else{
                    sw_location.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLocation(true);
                }

                break;
            case R.id.sw_emf:
                if(prefManager.ShowEmf()){
                    sw_emf.setImageResource(R.drawable.switch_off);
                    prefManager.ShowEmf(false);
                }else{
                    sw_emf.setImageResource(R.drawable.switch_on);
                    prefManager.ShowEmf(true);
                }

                break;

        }


    }

    /**
     * Draws each switch from its stored flag; the getters default to true, so a fresh install
     * shows all five on. Keeping icon and store in step here lets onClick decide from the store
     * alone.
     */
    private void setUserSettings(){

        if(prefManager.ShowLeveler()){
            sw_leveler.setImageResource(R.drawable.switch_on);
        }else{
            sw_leveler.setImageResource(R.drawable.switch_off);
        }

        if(prefManager.ShowLatLng()){
            sw_latlng.setImageResource(R.drawable.switch_on);
        }else{
            sw_latlng.setImageResource(R.drawable.switch_off);
        }

        if(prefManager.ShowAngles()){
            sw_angle.setImageResource(R.drawable.switch_on);
        }else{
            sw_angle.setImageResource(R.drawable.switch_off);
        }
        if(prefManager.ShowLocation()){
            sw_location.setImageResource(R.drawable.switch_on);
        }else{
            sw_location.setImageResource(R.drawable.switch_off);
        }
        if(prefManager.ShowEmf()){
            sw_emf.setImageResource(R.drawable.switch_on);
        }else{
            sw_emf.setImageResource(R.drawable.switch_off);
        }
    }


    /**
     * Routes the up arrow through onBackPressed so both exits try the interstitial, then returns
     * the superclass result.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        return super.onSupportNavigateUp();
    }

    /**
     * The activity is finished first, then an ad is attempted. Exceptions are swallowed, for
     * instance the NullPointerException that showAds raises when initAds has not run and its
     * preferences are null.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {

            AdsHandling.getInstance().showAds();
        } catch (Exception e) {
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
