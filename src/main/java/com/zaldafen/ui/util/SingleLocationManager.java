/*
 * Obtains one location fix for an activity and hands it to a listener. getCurrentLocationAsync is
 * the entry point: without the permission flag, Dexter asks for coarse and fine location, and once
 * both are granted a Play services settings check runs. When that check succeeds it re-enters
 * getCurrentLocationAsync, which now takes the request path. That path asks the system location
 * service for a single update from GPS or network with this object as receiver, and
 * onLocationChanged stores the fix and forwards it. mLocationPermissionGranted is the only state
 * that chooses between the two paths.
 */
package com.zaldafen.ui.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class SingleLocationManager implements LocationListener {

    /**
     * Passed to startResolutionForResult, so the user's answer to the settings dialog reaches the
     * activity's onActivityResult under this code.
     */
    private static final int REQUEST_CODE_LOCATION_ENABLED = 10;
    private static final String TAG = "SingleLocationManager";

    private Activity mActivity;

    private SingleLocationManagerListener mListener;

    private Location mLastKnownLocation;

    /**
     * Starts false for each instance, so the first call always goes through the permission
     * request, even when access was granted earlier.
     */
    private boolean mLocationPermissionGranted = false;

    public SingleLocationManager(Activity activity, SingleLocationManagerListener singleLocationManagerListener){
        mActivity = activity;
        mListener = singleLocationManagerListener;
    }

    public void getCurrentLocationAsync(){
        if(mLocationPermissionGranted){
            requestCurrentLocation();
        }else{
            checkLocationPermissions();
        }
    }

    @SuppressWarnings({"MissingPermission"})
    private void requestCurrentLocation(){
        android.location.LocationManager locationManager = (android.location.LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);


        // prefer GPS, fall back to network, otherwise ask to enable location
        if(gpsEnabled){
            Criteria gpsCriteria = new Criteria();
            gpsCriteria.setAccuracy(Criteria.ACCURACY_FINE);
            // A null looper makes the update arrive on the calling thread's looper, delivered to
            // this object's onLocationChanged.
            locationManager.requestSingleUpdate(gpsCriteria, this, null);
        }else if(networkEnabled){
            Criteria gpsCriteria = new Criteria();
            gpsCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            locationManager.requestSingleUpdate(gpsCriteria, this, null);
        }else{
            // Neither provider is on, so the settings check is run to offer turning location on.
            displayGpsLocationRequestDialog();
        }

    }

    private void checkLocationPermissions(){
        Dexter.withActivity(mActivity)
                .withPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The flow continues only when both permissions are granted; after a
                        // denial the listener receives no callback.
                        if(report.areAllPermissionsGranted()){
                            mLocationPermissionGranted = true;
                            displayGpsLocationRequestDialog();
                        }
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system prompt proceed without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void displayGpsLocationRequestDialog(){
        Log.i(TAG, "displayGpsLocationRequestDialog");
        // A new client is built and connected on every call; it is used only for this settings
        // check and is not kept.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(LocationServices.API).build();

        googleApiClient.connect();
        // These values describe only the request whose settings are checked; the actual fix comes
        // from requestSingleUpdate.
        LocationRequest locationRequest = LocationRequest.create();locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);locationRequest.setInterval(30 * 1000);locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                // By this point the permission flag is true on every route here, so re-entering
                // getCurrentLocationAsync goes straight to requestCurrentLocation.
                if(status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS){
                    getCurrentLocationAsync();
                }else if(LocationSettingsStatusCodes.RESOLUTION_REQUIRED == status.getStatusCode()){
                    try {
                        status.startResolutionForResult(mActivity,REQUEST_CODE_LOCATION_ENABLED);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix and forwards it; because each request asks for a single update, this runs
        // once per request.
        mLastKnownLocation = location;
        mListener.onSingleLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
