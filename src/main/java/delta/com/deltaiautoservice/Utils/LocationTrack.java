/*
 * Checks LocationManager's GPS and network providers, and can show a dialog that opens the system
 * location settings. The Context passed in is kept for both the dialog and the settings launch, so
 * it must be able to show a dialog, such as an Activity.
 */
package delta.com.deltaiautoservice.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Whether the device can give its location through LocationManager: its GPS or network provider
 * is switched on. A provider may be on without a fix yet; callers keep their own last fix.
 */
public class LocationTrack {

    private Context context;
    private LocationManager locationManager;

    public LocationTrack(Context context) {
        this.context = context;
        // getSystemService may return null; canGetLocation() treats that as no location.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Either provider is enough: GPS off with network on gives true, and only both off gives
     * false.
     */
    public boolean canGetLocation() {
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Asks the user to switch location on and offers the device's location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Location is off");
        builder.setMessage("Switch on location to see the route. Open the location settings?");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This opens the settings screen without waiting for a result, so the caller must
                // check canGetLocation() again when it resumes.
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; location stays off and nothing is reported back
                // to the caller.
                dialog.cancel();
            }
        });
        builder.show();
    }
}
