/*
 * Keeps one process-wide interstitial ad and limits how often it shows. initAds must run first: it
 * stores the context, opens the default SharedPreferences, initialises the ad SDK, requests the
 * first ad and reloads after each close. showAds then shows the ad only when at least 7000 ms have
 * passed since the previous showAds call, as tracked in PREV_TIME.
 */
package com.AlvaDor.bodyscanner.magneticfield;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsHandling {

    private static AdsHandling instance;
    private Context context;
    public InterstitialAd mInterstitialAd;
    SharedPreferences prefs;


    /**
     * Creates the single instance on first use; nothing is set up until initAds runs.
     */
    public static AdsHandling getInstance() {

        if (instance == null) {
            instance = new AdsHandling();
            return instance;
        } else {
            return instance;
        }

    }

    public void initAds(Context context) {

        this.context = context;
        Log.i("initial", "yes");
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        MobileAds.initialize(this.context, context.getString(R.string.app_id));

        mInterstitialAd = new InterstitialAd(this.context);

        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_id));


        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }


            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Requests a fresh ad once the shown one closes, so the next showAds can find one
                // loaded.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


    }

    /**
     * Example: the previous call was at 2000 and now is 10000, so 8000 >= 7000 and a loaded ad
     * shows, then another is requested. PREV_TIME is overwritten on every call, so calls under
     * 7000 ms apart keep postponing the ad.
     */
    public void showAds() {
        long time = System.currentTimeMillis();

        //Store initial value
        if (!prefs.contains("PREV_TIME")) {
            prefs.edit().putLong("PREV_TIME", time).commit();
        }

        //Get initial value
        long prevtime = prefs.getLong("PREV_TIME", time);


        Log.i("initial", "shown" + time);
        Log.i("Time Class ", " Time value in millisecinds " + time);

        if (time - prevtime >= 7000) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }


            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }


        //Update value
        prefs.edit().putLong("PREV_TIME", time).commit();


    }


}
