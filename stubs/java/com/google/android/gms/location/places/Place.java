// Stand-in for Google Places (play-services-places), which no registry serves.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place the user picked.
 */
public interface Place {

    /** The place's address, or null if it has none. */
    CharSequence getAddress();

    /** The place's location. */
    LatLng getLatLng();
}
