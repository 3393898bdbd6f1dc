package com.lorrino.incities.ui.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Reads the device's last known position when the tracker is made: from the GPS provider, else
 * the network provider, if a location permission is granted and the provider is on. Without a
 * fix (no permission, providers off, nothing known yet) latitude and longitude read 0.0.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        location = getLocation(context);
    }

    private Location getLocation(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || (!fine && !coarse)) {
            return null;
        }
        try {
            Location found = null;
            if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                found = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (found == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                found = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return found;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e("GPSTracker", "location not readable", e);
            return null;
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }
}
