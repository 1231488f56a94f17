// Stand-in for Google Maps (com.google.android.gms.maps), not served in a build that fits this app.
package com.google.android.gms.maps;

/**
 * A map. This stand-in draws no map and only keeps its settings; a run or a test creates one and hands
 * it to {@link OnMapReadyCallback#onMapReady(GoogleMap)}.
 */
public final class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;

    public GoogleMap() {
    }

    /** Turns the my-location layer on or off. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The user-interface settings of this map. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
