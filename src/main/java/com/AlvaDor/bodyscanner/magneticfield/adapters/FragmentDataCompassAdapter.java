/*
 * Supplies a two-page pager with fixed fragments. Page 0 is the compass data fragment and page 1
 * the location fragment; both are built once with the adapter, and the same instances are returned
 * on every request.
 */
package com.AlvaDor.bodyscanner.magneticfield.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.AlvaDor.bodyscanner.magneticfield.fragments.CompassDataFragment;
import com.AlvaDor.bodyscanner.magneticfield.fragments.LocationFragment;

public class FragmentDataCompassAdapter extends FragmentStatePagerAdapter {
	public CompassDataFragment compassDataFragment = new CompassDataFragment();
	public LocationFragment locationFragment = new LocationFragment();

	public FragmentDataCompassAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
        Fragment fragment;
        // Default falls through to case 0, so any index other than 1, negatives included, yields
        // the compass data fragment.
        switch (i) {
            default:
            case 0:
                fragment=compassDataFragment;
                break;
            case 1:
                fragment=locationFragment;
                break;
        }
        return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
}
