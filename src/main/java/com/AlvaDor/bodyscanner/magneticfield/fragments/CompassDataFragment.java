/*
 * Inflates the compass data layout and publishes its six text views through public static fields,
 * so code without a reference to the fragment can write into them.
 */
package com.AlvaDor.bodyscanner.magneticfield.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlvaDor.bodyscanner.magneticfield.R;

public class CompassDataFragment extends Fragment {
	/**
	 * These are null until the first onCreateView and are replaced on every inflation, so they
	 * point at the most recently created view.
	 */
	public static TextView txt_latitude, txtSN, txt_longitude, txtWE, txt_latitudeValue, txt_longitudeValue;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_compass_data, container, false);
        txt_latitude = (TextView) view.findViewById(R.id.txt_latittude);
		txt_longitude = (TextView) view.findViewById(R.id.txt_longitude);
		txtSN = (TextView) view.findViewById(R.id.txtSN);
		txtWE = (TextView) view.findViewById(R.id.txtWE);
		txt_latitudeValue = (TextView) view.findViewById(R.id.txt_latitudeValue);
		txt_longitudeValue = (TextView) view.findViewById(R.id.txt_longitudeValue);

		return view;
	}
}
