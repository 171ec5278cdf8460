/*
 * Hosts a Google map that follows the device location, draws the recorded track and lets the user
 * start, pause or stop tracking. A map is requested through setupMap, and onMapReady either asks
 * for location permission or sets up the map and starts a screen timer. After the permission is
 * granted, onRequestPermissionsResult calls setupMap again. The host activity, cast to MapHolder
 * and LocationHolder, owns the tracking flag, the trail and the current location; refreshTrack and
 * refreshPosition are how it pushes new points and fixes here. A Handler repeats the timer each
 * second, and elapsed time is banked in timeSwapBuff when the view goes away.
 */
package com.zaldafen.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.interfaces.DataPresenter;
import com.zaldafen.interfaces.LocationHolder;
import com.zaldafen.interfaces.MapHolder;
import com.zaldafen.ui.PermissionsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class Map extends Fragment implements DataPresenter, OnMapReadyCallback {

    /**
     * Null until onMapReady succeeds and reset to null when permission is missing, so setupMap
     * asks for the map again only in that state.
     */
    private GoogleMap mMap;
    /**
     * Latest track from the host; the drawing methods read it and assume it is not null.
     */
    private List<LatLng> mGeoPointsArray = null;
    ArrayList<Polygon> mPoligons = null;
    /**
     * Only one track line is kept; showGeopoints removes the old one before drawing the next.
     */
    private Polyline mPolylineMap;
    private Activity mActivity;

    /**
     * Chosen by the host through setViewActivity before the map is ready; onMapReady uses it to
     * pick which control frame to reveal.
     */
    private boolean mIsActivity;

    private View _v;

    private Handler customHandler = new Handler();
    private TextView mTimerView;
    private TextView mSpeedView;

    private long startTime = 0L;
    private Menu menu;

    /**
     * Timer state shared by the runnable, startCount and endCount, all on the main thread through
     * customHandler.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * Request code that ties requestPermissions in onMapReady to the switch in
     * onRequestPermissionsResult.
     */
    private final int LOCATION = 57;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied or cancelled request falls through without drawing a map.
        switch (requestCode) {
            case LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    setupMap();
                }
        }
    }

    /**
     * Works out elapsed time from startTime plus the time banked in timeSwapBuff, then posts
     * itself again a second later.
     */
    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                // Worked example: 30000 ms banked earlier plus 95300 ms since startTime gives
                // 125300, i.e. 2 minutes, 5 seconds and 300 ms.
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

                updatedTime = timeSwapBuff + timeInMilliseconds;

                int secs = (int) (updatedTime / 1000);
                int mins = secs / 60;
                secs = secs % 60;
                long milliseconds = updatedTime % 1000;

                // Runs once a second until endCount removes it when the view goes away.
                customHandler.postDelayed(this, 1000);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZaldafenApplication app = (ZaldafenApplication) mActivity.getApplication();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The GPS menu is only built below API level 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            inflater.inflate(R.menu.map, menu);
            this.menu=menu;

            final LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

            // The first menu item's title reflects whether the GPS provider is on.
            if(menu!=null && menu.size()>0 && menu.getItem(0)!=null){
                if ( !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    menu.getItem(0).setTitle(getString(R.string.enable_gps));
                }else{
                    menu.getItem(0).setTitle(getString(R.string.disable_gps));
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public void onResume() {
        super.onResume();

        if (_v != null) {
            ToggleButton tb = _v.findViewById(R.id.map_record);
            tb.setChecked(((MapHolder) mActivity).getTrackLocation());
        }

        // The title is refreshed on every resume because the GPS prompt can send the user to
        // system settings, where the provider may change.
        final LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

        if(menu!=null && menu.size()>0 && menu.getItem(0)!=null){
            if ( !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                menu.getItem(0).setTitle(getString(R.string.enable_gps));
            }else{
                menu.getItem(0).setTitle(getString(R.string.disable_gps));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity) {
            mActivity= (Activity) context;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        Location location = ((LocationHolder) mActivity).getLocation();

        // Without permission, the map reference is dropped so that setupMap will request it again
        // once the permission result comes back.
        if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
            mMap = null;
            requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION);
        } else {
            // A minimum of -1 means only availability matters, since any non-negative version code
            // meets it.
            if (checkGooglePlayServiceAvailability(getContext(), -1)) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);

                mMap.getUiSettings().setCompassEnabled(true);

                mMap.setMyLocationEnabled(true);

                // The first fix centers the camera; the zoom is animated after the instant move.
                if (location != null) {
                    // sets the view to center the starting location
                    CameraUpdate center =
                            CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                                    location.getLongitude()));
                    CameraUpdate zoom = CameraUpdateFactory.zoomTo(15f);

                    mMap.moveCamera(center);
                    mMap.animateCamera(zoom);
                }

                // Starting the timer resets startTime, while time banked by endCount is kept.
                if (_v != null) {
                    startCount();

                    if (mIsActivity) {
                        _v.findViewById(R.id.map_activityfrm).setVisibility(View.VISIBLE);

                    } else {
                        _v.findViewById(R.id.map_recordfrm).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when a map is already held, so repeated calls do not register twice.
     */
    private void setupMap() {
        if (mMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map);

            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the once-a-second callback and banks the elapsed time before the view is torn
        // down.
        endCount();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        mActivity = null;

        super.onDetach();
    }

    private void startCount() {
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);
    }

    private void endCount() {
        // For example, 30000 ms counted now plus 5000 ms after the next startCount gives 35000 ms
        // in total.
        timeSwapBuff += timeInMilliseconds;

        customHandler.removeCallbacks(updateTimerThread);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        _v = inflater.inflate(R.layout.fragment_map, container, false);
        // The toggle starts from the host's tracking flag, and onResume syncs it again.
        final ToggleButton tb = _v.findViewById(R.id.map_record);

        tb.setChecked(((MapHolder) mActivity).getTrackLocation());

        tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                // With GPS off, the toggle is put back and the user is offered the settings page;
                // the host's flag is left unchanged.
                if ( !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    tb.setChecked(!isChecked);
                    buildAlertMessageNoGps();
                }else{
                    ((MapHolder) mActivity).setTrackLocation(isChecked);
                }

            }
        });

        // The host closes the trail first; then the fragment removes itself.
        _v.findViewById(R.id.map_stopTrack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MapHolder) mActivity).endTrail();

                // removes this fragment
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(Map.this).commit();
            }
        });

        // show map
        setupMap();

        // ensure that onKey is called back
        _v.setFocusableInTouchMode(true);
        _v.requestFocus();
        // Returns false so every key passes on to default handling.
        _v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        return _v;
    }

    public static boolean checkGooglePlayServiceAvailability(Context context, int minApkVersion) {
        boolean result = false;

        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS) {
            // Compares the library's compiled version code with the given minimum.
            if (GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= minApkVersion)
                result = true;
        }

        return result;
    }

    @Override
    public void refreshData(Object data) {

    }


    /**
     * Go to GPS settings page to enable GPS
     */
    private void buildAlertMessageNoGps() {
        // Not cancelable, so the user must choose; "Yes" opens the location settings and "No" only
        // closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.enableGPS)
                .setCancelable(false)
                .setPositiveButton(R.string.general_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Any exception while drawing, such as one thrown when there is no map yet, is swallowed, and
     * the stored track stays for the next call.
     */
    public void refreshTrack(List<LatLng> geoPointsArray) {
        try {
            mGeoPointsArray = geoPointsArray;
            showGeopoints();
        } catch (Exception ex) {

        }
    }

    private void showGeopoints() {
        if (mPolylineMap != null) {
            mPolylineMap.remove();
        }

        // Points are joined in list order as one 3-pixel green line; an empty list gives a line
        // with no points.
        PolylineOptions options = new PolylineOptions().width(3).color(Color.GREEN);
        for (int i = 0; i < mGeoPointsArray.size(); i++) {
            options.add(mGeoPointsArray.get(i));
        }

        mPolylineMap = mMap.addPolyline(options);
    }

    private void showGeopointsRealWidth() {
        if (mPoligons != null) {
            for (Polygon poligon : mPoligons) {
                poligon.remove();
            }
        }

        mPoligons = new ArrayList<Polygon>();

        // Builds one box per pair of neighbouring points, so n points give n-1 boxes, and fewer
        // than two give none.
        for (int i = 0; i < mGeoPointsArray.size() - 1; i++) {
            LatLng pia1 = mGeoPointsArray.get(i);
            LatLng pia2 = mGeoPointsArray.get(i + 1);
            LatLng[] boxPoints = getRectCoords(pia1, pia2);

            Polygon polygon = mMap.addPolygon(new PolygonOptions()
                            .add(boxPoints[0], boxPoints[1], boxPoints[2], boxPoints[3])
                            .strokeColor(Color.RED)
                            .fillColor(Color.BLUE)
            );

            mPoligons.add(polygon);
        }
    }

    /**
     * Builds a box around the segment from start to nextPoint: each end is offset by radD north
     * and south, then turned about that end by an angle taken from the segment's direction.
     */
    private LatLng[] getRectCoords(LatLng start, LatLng nextPoint) {
        double ang = 0;
        double deltaLat = start.latitude - nextPoint.latitude;
        double deltaLng = start.longitude - nextPoint.longitude;

        // Cases: deltaLat > 0 uses PI/2 - atan(deltaLng/deltaLat), deltaLat < 0 uses 3*PI/2 -
        // atan(deltaLng/deltaLat), equal latitudes give 0 when deltaLng > 0 and PI when deltaLng <
        // 0; start (0,0) and next (-1,0) gives PI/2.
        if (deltaLat > 0) {
            ang = Math.PI / 2 - Math.atan(deltaLng / deltaLat);
        } else if (deltaLat < 0) {
            ang = 3 * Math.PI / 2 - Math.atan(deltaLng / deltaLat);
        } else {
            if (deltaLng > 0) {
            } else if (deltaLng < 0) {
                ang = Math.PI;
            }
        }

        LatLng[] points = new LatLng[4];

        // half width of the box, in degrees of latitude
        double radD = 1.7966305682390428e-05;
        LatLng a = new LatLng(start.latitude + radD, start.longitude);
        LatLng b = new LatLng(start.latitude - radD, start.longitude);

        LatLng newA = rotatePoint(a, start, ang);
        LatLng newB = rotatePoint(b, start, ang);

        a = new LatLng(nextPoint.latitude + radD, nextPoint.longitude);
        b = new LatLng(nextPoint.latitude - radD, nextPoint.longitude);
        LatLng newC = rotatePoint(a, nextPoint, ang);
        LatLng newD = rotatePoint(b, nextPoint, ang);

        // The order A, B, D, C runs around the box, so its edges do not cross.
        points[0] = newA;
        points[1] = newB;
        points[2] = newD;
        points[3] = newC;

        return points;
    }

    /**
     * Turns point a about center c by ang, which is converted with toRadians; longitude
     * differences are scaled by cos of c's latitude so both axes are in comparable units. With ang
     * 0, the sine terms vanish and a comes back unchanged.
     */
    public static LatLng rotatePoint(LatLng a, LatLng c, double ang) {
        double newLongitude = c.longitude + (Math.cos(Math.toRadians(ang)) * (a.longitude - c.longitude) - Math.sin(Math.toRadians(ang)) * (a.latitude - c.latitude) / Math.abs(Math.cos(Math.toRadians(c.latitude))));
        double newLatitude = c.latitude + (Math.sin(Math.toRadians(ang)) * (a.longitude - c.longitude) * Math.abs(Math.cos(Math.toRadians(c.latitude))) + Math.cos(Math.toRadians(ang)) * (a.latitude - c.latitude));

        return new LatLng(newLatitude, newLongitude);
    }

    @Override
    public void refreshPosition(Location location) {
        // The host hands every fix on; before onMapReady there is no map to move yet.
        if (mMap == null) {
            return;
        }
        CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        mMap.moveCamera(center);
    }


    /**
     * Must be called before onMapReady to affect which frame it shows.
     */
    public void setViewActivity(boolean isActivity) {
        mIsActivity = isActivity;
    }

}
