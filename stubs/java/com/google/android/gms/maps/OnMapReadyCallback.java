// Stand-in for Google Maps (com.google.android.gms.maps), not served in a build that fits this app.
package com.google.android.gms.maps;

/**
 * Told when a map is ready to be used.
 */
public interface OnMapReadyCallback {

    /** @param googleMap the map, ready to use */
    void onMapReady(GoogleMap googleMap);
}
