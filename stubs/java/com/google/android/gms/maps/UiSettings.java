// Stand-in for Google Maps (com.google.android.gms.maps), not served in a build that fits this app.
package com.google.android.gms.maps;

/**
 * The user-interface settings of a {@link GoogleMap}. This stand-in draws no map and only keeps the
 * settings.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    /** Shows or hides the button that centres the map on the user's location. */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
