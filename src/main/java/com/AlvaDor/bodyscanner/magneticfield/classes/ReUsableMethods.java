/*
 * Opens store pages, shares the app's store link and formats coordinates, all through the Context
 * given at construction. The view and send intents are created once and reused, so each call
 * overwrites the data or extras left by the one before. isMyServiceRunning checks the
 * ActivityManager's running services by class name.
 */
package com.AlvaDor.bodyscanner.magneticfield.classes;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

public class ReUsableMethods {
	Intent viewIntent;
	Intent shareIntent;
	Context context;
	public ReUsableMethods(Context c) {
		context = c;
		viewIntent = new Intent(Intent.ACTION_VIEW);
		shareIntent = new Intent(Intent.ACTION_SEND);
	}

	public void CrossAd(String link) {

		// The catch retries the identical intent, so a second failure propagates to the caller.
		try {
			viewIntent.setData(Uri.parse(link));
			context.startActivity(viewIntent);
		} catch (Exception e) {
			viewIntent.setData(Uri.parse(link));
			context.startActivity(viewIntent);
		}
	}
	public void RateUs() {
		CrossAd("https://play.google.com/store/apps/details?id="
				+ context.getPackageName());
	}

	public void MoreApps() {
		CrossAd("https://play.google.com/store/apps/developer?id=AlvaDor");
	}

	public void ShareAppLink() {
		try {
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "COMPASS");
			String sAux = "https://play.google.com/store/apps/details?id="
					+ context.getPackageName();
			shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
			context.startActivity(Intent.createChooser(shareIntent, "Choose one"));
		} catch (Exception e) {
			// The fallback repeats the share with an http link and a lower-case chooser title.
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "COMPASS");
			String sAux = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
			shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
			context.startActivity(Intent.createChooser(shareIntent, "choose one"));
		}
	}
	/**
	 * Returns degree-minute-second strings for the absolute values, so the sign is dropped; for
	 * example, latitude 10.125 gives 10°07'30".
	 */
	public String[] convert(double latitude, double longitude) {
		String[] result = new String[2];
		StringBuilder sb = new StringBuilder();
		StringBuilder sn = new StringBuilder();
		// Latitude
		String latitudeDegrees[] = Location.convert(Math.abs(latitude),Location.FORMAT_SECONDS).split(":");

		sb.append(latitudeDegrees[0]);
		sb.append("°");
		// Minutes from 1 to 9 get a leading zero, while 0 and two-digit minutes are appended as
		// they are, so 51.5 gives 51°30'.
		if (Integer.valueOf(latitudeDegrees[1]) > 0 && Integer.valueOf(latitudeDegrees[1]) < 10) {
			sb.append("0" + latitudeDegrees[1]);
		} else {
			sb.append(latitudeDegrees[1]);
		}

		sb.append("'");
		try {
			// Seconds are rounded to a whole number, so 45.6 becomes 46; if they don't parse, the
			// catch leaves them out and the closing quote is still added.
			sb.append(Math.round(Double.valueOf(latitudeDegrees[2])));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		sb.append("\"");
		result[0]=sb.toString();
		sb.append(":");
		// Longitude
		String longitudeDegrees[] = Location.convert(Math.abs(longitude),Location.FORMAT_SECONDS).split(":");

		sn.append(longitudeDegrees[0]);
		sn.append("°");
		if (Integer.valueOf(longitudeDegrees[1]) > 0 && Integer.valueOf(longitudeDegrees[1]) < 10) {
			sn.append("0" + longitudeDegrees[1]);
		} else {
			sn.append(longitudeDegrees[1]);
		}

		sn.append("'");
		try {
			sn.append(Math.round(Double.valueOf(longitudeDegrees[2])));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		sn.append("\"");
		result[1]=sn.toString();
		return result;
	}

	public boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A service counts as running when any running service's class name equals the given
		// class's name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				Log.d("Stop_servive", "service is still running");
				return true;
			}
		}
		Log.d("Stop_servive", "service is not running");
		return false;
	}
}
