// Stand-in for Google Maps (com.google.android.gms.maps), not served in a build that fits this app.
package com.google.android.gms.maps.model;

/**
 * A point on the earth, in degrees.
 */
public final class LatLng {

    /** Latitude in degrees. */
    public final double latitude;

    /** Longitude in degrees. */
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The point as {@code lat/lng: (latitude,longitude)}, the form the app's callers parse. */
    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
