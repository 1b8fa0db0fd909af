package com.AlvaDor.bodyscanner.magneticfield.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.AlvaDor.bodyscanner.magneticfield.R;

/**
 * Place name page. The view is static so the location listener can write to it, and it refers to
 * the view of the most recently created instance.
 */
public class LocationFragment extends Fragment {
	public static TextView txt_locationName;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location, container, false);
		txt_locationName = (TextView) view.findViewById(R.id.txt_locationName);

		return view;
	}
}
