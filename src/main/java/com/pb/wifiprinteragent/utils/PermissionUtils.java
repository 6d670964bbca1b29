/*
 * Checks and requests the storage-write and coarse-location runtime permissions through the
 * support library. A request goes to the fragment when one is given, so the result arrives in that
 * fragment's onRequestPermissionsResult; otherwise it goes to the activity. The request codes tell
 * the receiver which prompt a result belongs to.
 */
package com.pb.wifiprinteragent.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    /**
     * The combined storage-and-location request also uses this code, so a result under 101 may
     * hold one or two permissions and should be read per permission.
     */
    public static final int PERMISSIONS_REQUEST_READ_WRITE_STORAGE = 101;
    public static final int PERMISSIONS_REQUEST_LOCATION = 102;

    public static boolean isLocationPermissionGranted(Context context) {
        // Only ACCESS_COARSE_LOCATION is checked and requested for location in this class.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    }

    public static boolean isStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * activity is used only when fragment is null; with a fragment, the result is delivered to the
     * fragment instead.
     */
    public static void grantStorageandLocationPermission(Activity activity, Fragment fragment) {
        if (fragment == null) {
            ActivityCompat.requestPermissions(activity, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSIONS_REQUEST_READ_WRITE_STORAGE);
        } else {
            fragment.requestPermissions(new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSIONS_REQUEST_READ_WRITE_STORAGE);
        }

    }

    public static void grantLocationPermission(Activity activity, Fragment fragment) {
        if (fragment == null) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
        } else {
            fragment.requestPermissions(new String[]{
                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
        }

    }

    /**
     * This is an instance method, unlike the others, so calling it needs a PermissionUtils object.
     */
    public void grantStoragePermission(Activity activity, Fragment fragment) {
        if (fragment == null) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_WRITE_STORAGE);
        } else {
            fragment.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_WRITE_STORAGE);
        }

    }
}
