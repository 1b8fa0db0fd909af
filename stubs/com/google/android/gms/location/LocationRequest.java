// Stand-in for Play services' LocationRequest: how often fixes are wanted.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** The platform's GPS provider takes one interval, so the fastest one is not kept. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Fixes always come from the platform's GPS provider here, whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
