// Stand-in for Google Places (play-services-places), which no registry serves.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Asks an activity to pick a place and reads the picked place from its result. This stand-in has no
 * map of its own: the picking activity is whatever handles {@link #ACTION_PICK_PLACE}, and it returns
 * the place in the result Intent's extras {@link #EXTRA_PLACE_ADDRESS}, {@link #EXTRA_PLACE_LATITUDE}
 * and {@link #EXTRA_PLACE_LONGITUDE}.
 */
public class PlacePicker {

    /** Action of the Intent that starts the picking activity. */
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    /** Result extra: the address (a String or other CharSequence). */
    public static final String EXTRA_PLACE_ADDRESS = "place_address";

    /** Result extra: the latitude in degrees (a double). */
    public static final String EXTRA_PLACE_LATITUDE = "place_latitude";

    /** Result extra: the longitude in degrees (a double). */
    public static final String EXTRA_PLACE_LONGITUDE = "place_longitude";

    private PlacePicker() {
    }

    /**
     * The place carried by a picking activity's result Intent, or null if the Intent carries no
     * latitude and longitude.
     */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLACE_LATITUDE) || !intent.hasExtra(EXTRA_PLACE_LONGITUDE)) {
            return null;
        }
        CharSequence address = intent.getCharSequenceExtra(EXTRA_PLACE_ADDRESS);
        LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0d),
                intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0d));
        return new PickedPlace(address, latLng);
    }

    /**
     * Builds the Intent that starts the picking activity.
     */
    public static class IntentBuilder {

        public IntentBuilder() {
        }

        /**
         * The Intent to start for a result.
         *
         * @throws GooglePlayServicesNotAvailableException if no installed activity handles
         *         {@link PlacePicker#ACTION_PICK_PLACE}
         * @throws GooglePlayServicesRepairableException never in this stand-in; declared for callers
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
            }
            return intent;
        }
    }

    /** A place read from a result Intent. */
    private static final class PickedPlace implements Place {

        private final CharSequence address;
        private final LatLng latLng;

        PickedPlace(CharSequence address, LatLng latLng) {
            this.address = address;
            this.latLng = latLng;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }
}
