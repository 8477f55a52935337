/*
 * Gates on the helper's location switch and on a granted permission, checked on the calling
 * thread, then queues collect on the helper's executor. collect takes the newest last-known fix
 * from the enabled providers and stores its latitude and longitude as strings, and its fix time as
 * a long, in the helper's preferences.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Reads the newest last-known location from the device's providers on the helper's executor and
 * keeps it in the helper's preferences. Without a location permission it does nothing.
 */
public class LocationCollector {

    private final DeviceInfoHelper helper;

    public LocationCollector(DeviceInfoHelper helper) {
        this.helper = helper;
    }

    public void start() {
        // If either check fails, nothing is queued.
        if (!helper.hasLocation() || !hasPermission()) {
            return;
        }
        helper.executor.execute(this::collect);
    }

    private boolean hasPermission() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(helper.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(helper.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void collect() {
        try {
            LocationManager manager = helper.locationManager;
            Location best = null;
            // Only enabled providers are asked.
            List<String> providers = manager.getProviders(true);
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                // Keeps the fix with the latest time; providers with no fix give null and are
                // skipped.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                // Written only when some provider has a fix, otherwise the earlier values stay.
                // apply stores the values asynchronously.
                helper.prefs.edit()
                        .putString("lat", String.valueOf(best.getLatitude()))
                        .putString("lng", String.valueOf(best.getLongitude()))
                        .putLong("time", best.getTime())
                        .apply();
            }
        } catch (SecurityException e) {
            // Thrown when the permission is withdrawn between the check in start and this read.
            e.printStackTrace();
        }
    }
}
