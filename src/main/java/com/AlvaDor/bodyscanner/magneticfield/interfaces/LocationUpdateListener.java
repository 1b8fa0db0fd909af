/*
 * Declares four callbacks: two receive a Location, one of them also a name, and two take no
 * arguments.
 */
package com.AlvaDor.bodyscanner.magneticfield.interfaces;

import android.location.Location;

public interface LocationUpdateListener {
	void updateLocation(Location currentLocation);
	void updateLocationName(String locationName, Location currentLocation);
	void canReceiveLocationUpdates();
	void cannotReceiveLocationUpdates();
}
