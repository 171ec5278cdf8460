/*
 * Checks runtime permissions through ActivityCompat and provides a preset list of location
 * permissions.
 */
package com.zaldafen.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsManager {

    /**
     * Fine and coarse location permissions, meant to be passed to hasPermissions.
     */
    public static String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION };


    /**
     * Stops at the first permission that is not granted. An empty array returns true.
     */
    public static boolean hasPermissions (String[] permissions, Context context) {
        for (String permission : permissions) {
            if (!hasPermission(permission, context)) {
                return false;
            }
        }
        return true;
    }


    public static boolean hasPermission (String permission, Context context) {

        return ActivityCompat.checkSelfPermission (context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
