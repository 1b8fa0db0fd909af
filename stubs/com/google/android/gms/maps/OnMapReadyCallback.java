// Stand-in for the maps library's OnMapReadyCallback (no map renderer here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
