/*
 * Sets up the shared interstitial each time it is created. It then skips to Home once the user has
 * agreed, or else shows the policy full screen with agree, cancel and read-more actions.
 */
package com.AlvaDor.bodyscanner.magneticfield.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.AlvaDor.bodyscanner.magneticfield.AdsHandling;
import com.AlvaDor.bodyscanner.magneticfield.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);


        prefs = PreferenceManager.getDefaultSharedPreferences(PrivacyPolicyActivity.this);
        // Runs before the redirect so ads are set up on both paths; the singleton keeps the
        // application context, not this activity.
        AdsHandling.getInstance().initAds(getApplicationContext());

        // OnAgree stores the flag false, so a later start goes straight on to Home.
        if (!prefs.getBoolean("PRIVACY_AGREEMENT", true)) {
            startActivity(new Intent(PrivacyPolicyActivity.this, HomeActivity.class));
            finish();
            return;
        }


               // Full screen is set only when the policy is shown.
               getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    public void GotoReadMorePolicy(View view) {

        try {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.read_more_link))));
        } catch (ActivityNotFoundException e) {
            // No app on the device opens the link.
            e.printStackTrace();
        }

    }

    public void OnCancel(View view) {

        // Ends the process without storing anything, so the policy shows again on the next start.
        System.exit(0);
    }

    public void OnAgree(View view) {


        // apply writes to disk in the background but updates the in-memory value at once.
        prefs.edit().putBoolean("PRIVACY_AGREEMENT", false).apply();
        startActivity(new Intent(PrivacyPolicyActivity.this, HomeActivity.class));
        finish();

    }
}
