/*
 * Wraps Google Play services location access around one Context. init builds a GoogleApiClient
 * with the location API and the caller's connection callbacks, then starts connecting. disconnect
 * stops that same client, so init must have run first or mGoogleApiClient is still null. getClient
 * does not touch that client and returns a fused location client for the stored context.
 */
package com.zaldafen.ui.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class LocationManager {

    private GoogleApiClient mGoogleApiClient;
    private Context mContext;

    public LocationManager(Context context){
        mContext = context;
    }

    public void init(GoogleApiClient.ConnectionCallbacks connectionCallbacks){
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(
                        new GoogleApiClient.OnConnectionFailedListener(){
                            @Override
                            public void onConnectionFailed(ConnectionResult result) {

                            }
                        }
                )
                .addApi(LocationServices.API)
                .build();

        // Connecting is asynchronous; the outcome reaches the caller through the callbacks passed
        // to init.
        mGoogleApiClient.connect();
    }

    public FusedLocationProviderClient getClient(){
        return LocationServices.getFusedLocationProviderClient(mContext);
    }

    public void disconnect(){
        mGoogleApiClient.disconnect();
    }
}
