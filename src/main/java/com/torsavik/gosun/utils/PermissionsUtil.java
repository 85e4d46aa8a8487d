package com.torsavik.gosun.utils;

import android.content.Context;
import android.location.LocationManager;

public class PermissionsUtil {

    /**
     * BLE scans find nothing while location is off: true when GPS or network location is on.
     */
    public static boolean isLocationServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
