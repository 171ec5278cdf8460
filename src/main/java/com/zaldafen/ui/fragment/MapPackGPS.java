package com.zaldafen.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.APack;
import com.zaldafen.interfaces.DataPresenter;
import com.zaldafen.interfaces.GPSPackHolder;
import com.zaldafen.interfaces.Holder;
import com.zaldafen.interfaces.LocationHolder;
import com.zaldafen.storage.database.DataBaseHelper;
import com.zaldafen.ui.PermissionsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map screen for the locally stored GPS packs: it draws them as markers, uploads unsynced packs
 * and deletes all packs. The host activity must implement Holder, GPSPackHolder and
 * LocationHolder, because it is cast to each of them without a check.
 */
public class MapPackGPS extends Fragment implements 
	DataPresenter, OnMapReadyCallback {
	
	private Activity mActivity;
	private boolean mIsUpdate;
	// google map object
	private GoogleMap mMap;
	// packs shown on the map
	private List<APack> mGeoPointsArray = null;
	// request code for location permission
	private final int LOCATION = 57;
	// one {"trail": {...}} object per unsynced pack, filled by createJSON
	private JSONArray mPendingTrails = new JSONArray();
	
	/**
	 * mActivity is set in onAttach, which runs before onCreate, so the cast here only fails if the
	 * host is not an Activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Get a handle to the Application object
		ZaldafenApplication app = (ZaldafenApplication) mActivity.getApplication();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		// Cleared on detach; the upload task and the upload callback test this field before using
		// the activity.
		mActivity = null;
		super.onDetach();
	}
	
	/**
	 * We have to get the containing Activity, so we can pass the data to it
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		
		if (activity instanceof Activity) {
			mActivity = (Activity) activity;
		}
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, 
			final ViewGroup container, final Bundle savedInstanceState) {
		// the view to be returned
		View rootView;
		
		// The map's child fragment comes from this layout, so setupMap can only find R.id.map
		// after the inflate.
		rootView = inflater.inflate(R.layout.fragment_mappackgps, 
				container, false);	
		
		
		
		((Button)(rootView.findViewById(R.id.mappackgps_sync))).
		setOnClickListener (new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// synch
	        	syncData();
	          }
         });

        
       (rootView.findViewById(R.id.mappackgps_del)) .
           setOnClickListener (new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                          	// delete all packs
                           	delall();
                             }
                    });

		// pick the Bluetooth GPS device
		rootView.findViewById(R.id.mappackgps_btconn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BluetoothListDialog().show(getFragmentManager(), "bluetooth");
			}
		});

		// init the google maps map
		setupMap();
		
		return rootView;
	}
	
	
	/**
	 * check whether google play services is installed in user device
	 * @return <b>true</b> if google play services is available
	 * <br><b>false</b> if google play services is not available 
	 */
	public static boolean checkGooglePlayServiceAvailability(
			final Context context, final int requiredVersion) {
		
		// get the status code for google play service
		int statusCode = 
				GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		
		// check whether google play service is available
		if (statusCode == ConnectionResult.SUCCESS) {
			// This is the client library's compile-time version constant, not a version read from
			// the device. A requiredVersion of -1 therefore passes whenever the status is SUCCESS.
			int installedVersion = 
					GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
			// now see whether the installed version is the same with required version
			if (installedVersion >= requiredVersion) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Deletes every stored GPS pack, clears the markers, then reloads the list from the activity.
	 * If the database fails to open, the method returns and leaves the map as it was.
	 */
	protected void delall() {
		DataBaseHelper helper = null;
		
		helper = new DataBaseHelper(this.getActivity());

		try {
			helper.open();
		}
		catch(Exception e) {
			e.printStackTrace();
			return;
		}
		helper.deleteAllGPSPack();
		helper.close();		
		// The map may still be null if onMapReady has not run yet.
		if(mMap != null) {
			mMap.clear();
		}
		refreshData(null);

	}

	/**
	 * Sends one request per pack collected by createJSON. Nothing is sent when it returns null, which
	 * happens when there are no unsynced packs. An empty string is still posted.
	 */
	protected void syncData() {
		
		try {
			String jsonStr = createJSON();
			if(jsonStr != null) {
				String urlStr = com.zaldafen.Constants.host("https://api.farmdata.example/api/v1/packing_trails");
				if(mPendingTrails.length() == 0) {
					new DataUploadTask().execute(urlStr, jsonStr);
				}
				for(int i = 0; i < mPendingTrails.length(); i++) {
					new DataUploadTask().execute(urlStr, mPendingTrails.getJSONObject(i).toString());
				}
			}
		} catch (Exception e) {
			Util.showToast(getActivity(), "Error enviando");
			e.printStackTrace();
		}
	}
	
	/*
	 * Builds a {"trail": {...}} object for each unsynced pack and returns the last one
	 */
	public String createJSON() throws Exception {
		
		// Each pass creates a new obj, so after the loop obj holds only the last pack. jsonArray
		// holds every pack and is kept in mPendingTrails, which syncData sends one by one.
		JSONObject obj = null;
		JSONArray jsonArray;
		jsonArray = new JSONArray();		
		String jsonStr = null;
		mPendingTrails = jsonArray;
		DataBaseHelper helper = null;
		List<APack> list;
		
		helper = new DataBaseHelper(this.getActivity());

		try {
			helper.open();
		}
		catch(Exception e) {
			// An open failure returns "" rather than null, so syncData still starts an upload with
			// an empty body.
			return "";
		}
		// Unlike delall and onPostExecute, this helper is never closed.
		list = helper.getGPSPacks(true);
		APack p;
		JSONObject obj2 = null;

		for(int i = 0; i < list.size(); i++) {
			p = list.get(i);
			obj2 = new JSONObject();
			obj = new JSONObject();
			obj2.put("latitude", p.position.latitude);
			obj2.put("longitude", p.position.longitude);
			obj2.put("code", p.id);
			obj2.put("name", p.name);
			obj2.put("status", p.status);
			obj.putOpt("trail", obj2);
			jsonArray.put(obj);
		}
		if(obj != null) {		
			jsonStr = obj.toString();
		}
		return jsonStr;
	}


	/**
	 * Uploads one JSON body. data[0] is the URL and data[1] is the body. mIsUpdate selects PUT
	 * over POST, and since it is never assigned here, POST is always used.
	 */
	public class DataUploadTask extends AsyncTask<String, Integer, Long>{
				
		private String mError;
		private String mResponseStr;
		private Object mReturnedObject;
		private int mStatus;
		
		protected Long doInBackground(String... data) {
									
			long totalSize = 0;
			String urlStr;
			mResponseStr = null;
			String jsonStr;
			int status;
			
			urlStr = (String) data[0];
			jsonStr = (String) data[1];
			
			InputStreamReader isr = null;
			BufferedReader in = null;
			
			try {
				HttpClient httpclient = 
						ZaldafenApplication.getHttpClient();
				BasicHttpContext localContext=
						new BasicHttpContext();
				HttpResponse response;

				if(mIsUpdate == false) {
					HttpPost httppost = new HttpPost(urlStr);
					// The activity can detach while the task runs in the background. Returning 0
					// then skips the request.
					if(mActivity == null) {
						return totalSize;
					}
					httppost.addHeader("X-Auth-Token", Util.getToken(mActivity));
					httppost.addHeader("Content-Type","application/json");
					// now set the json as entity
					StringEntity sEntity = new StringEntity(jsonStr);
					httppost.setEntity(sEntity);
				    // make the POST request now
					response = httpclient.execute(httppost, localContext);
				}
				else {
					// put
					HttpPut httpPut = new HttpPut(urlStr);
					if(mActivity == null) {
						return totalSize;
					}
					httpPut.addHeader("X-Auth-Token", Util.getToken(mActivity));
					httpPut.addHeader("Content-Type","application/json");
					// now set the json as entity
					StringEntity sEntity = new StringEntity(jsonStr);
					httpPut.setEntity(sEntity);
					// make the PUT request now
					response = httpclient.execute(httpPut, localContext);
				}
				
				// mStatus stays 0 if the request throws, so onPostExecute shows the error branch.
				status = response.getStatusLine().getStatusCode();
				mStatus = status;
				HttpEntity responseEntity = response.getEntity();
				
				isr = new InputStreamReader(responseEntity.
							getContent(), "UTF-8");
				in = new BufferedReader(isr);
					
				StringBuffer sb = new StringBuffer("");		
				String line = "";
				String NL = "\n";
				while((line = in.readLine()) != null ){
					sb.append(line + NL);
					// totalSize counts response lines, not bytes.
					totalSize++;
					} 
				in.close();
				// now get the response
				mResponseStr = sb.toString();
									
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}
			
			// parse the response now if we got one
			if (mResponseStr != null) {
				try {
					parse(mResponseStr);
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
			
			return totalSize;
		}	
		
		private void parse(final String responseStr) throws Exception {
			// get code
			if(Util.getJsonCode(mResponseStr)) {
				mError = Util.getJsonError(mResponseStr);
			}	
		}
		
		protected void onProgressUpdate(Integer... progress) {
		}		
		
		@Override
		protected void onPostExecute(final Long retval) {
			// we have to update the UI from within the Main Thread
			if(MapPackGPS.this.isAdded() == false) {
				return;
			}
			// now check HTTP status
			if(mError != null) {
				if(mActivity == null) {
					return;
				}
				((Holder) mActivity).showError("Sincronizado");
				
			} 
			else {
				// Only a 200 reply marks a pack synced. The id is read from the "trail" object in
				// the response, not from the pack that was sent.
				if(mStatus == 200) {
					((Holder) mActivity).showInfo(R.string.general_entity_saved);
					JSONObject obj;
					// now get the id for the pack and set to database
					try {
						// A JSONException thrown here (missing "trail" or "id") is reported as a
						// fetch error. The pack stays unsynced, so the next sync sends it again.
						obj = new JSONObject(mResponseStr).getJSONObject("trail");
						DataBaseHelper helper = new DataBaseHelper(mActivity);
						try {
							helper.open();
						} catch (Exception e) {
							e.printStackTrace();
							// Returning here skips showWorking(false).
							return;
						}
						// mark synced
						helper.changePackSync(obj.getString("id"), true);
						helper.close();
						
					} catch (JSONException e) {
						((Holder) mActivity).showError(R.string.error_fetching_data);
						e.printStackTrace();
					}
				}
				else {
					((Holder) mActivity).showError(R.string.error_fetching_data);
				}
			}
			
			showWorking(false);
		}
		
	}
	
	
	/**
	 * Replaces the pack list with the activity's current packs and draws them in place of the old
	 * markers. Before onMapReady there is no map; onMapReady draws them then.
	 */
	@Override
	public void refreshData(final Object returnObject) {
		if (mMap == null) {
			return;
		}
		mMap.clear();
		// get the data
		mGeoPointsArray = ((GPSPackHolder) mActivity).getPackages();
		drawPoints();
	}
	
	/**
	 * Any exception while drawing is swallowed, including a null map before onMapReady.
	 */
	public void refreshTrack(List<APack> ar) {
		try {
			mGeoPointsArray = ar;
			drawPoints();
		} catch (Exception e) {
		}
	}


	private void drawPoints() {
		
		if(mGeoPointsArray == null) {
			return;
		}
		// Unsynced packs (synced == 0) get the thumb-tack icon. Synced packs get the default
		// marker.
		for(int counter = 0; counter < mGeoPointsArray.size(); counter++) {
			// draw package
			APack p = mGeoPointsArray.get(counter);
			if(p.synced == 0) {
				// no sincronizado
				mMap.addMarker(new MarkerOptions().position(p.
					position).icon(BitmapDescriptorFactory.fromResource(R.drawable.thumb_tack_thumb)).title(p.name));
			}
			else {
				mMap.addMarker(new MarkerOptions().position(p.
					position).title(p.name));
			}
			LatLng ll = p.position;
		}
	}
	
	@Override
	public void refreshPosition(final Location location) {
		// No map before onMapReady; it centres on the known position then.
		if (mMap == null) {
			return;
		}
		CameraUpdate center = CameraUpdateFactory.
				newLatLng(new LatLng(location.getLatitude(),
								location.getLongitude()));
		mMap.moveCamera(center);
	}
	
	public void showWorking(final boolean show) { 

	}
	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the request made in onMapReady is handled. On grant, the held map is set up
		// again through onMapReady, or setupMap asks for the map if none is held yet.
		if (requestCode != LOCATION) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (mMap != null) {
				onMapReady(mMap);
			} else {
				setupMap();
			}
		}

	}
	private void setupMap() {
		// Guards against requesting a second async map once one is held.
		if (mMap == null) {
			((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map))
					.getMapAsync(this);
		}
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Runs on the main thread once the map is ready. Packs are drawn only when the location
		// permission is held and Play Services reports SUCCESS.
		mMap = googleMap;
		Location location = ((LocationHolder)mActivity).getLocation();
		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);
		mMap.getUiSettings().setCompassEnabled(true);
		// This only starts the permission dialog. Its result arrives in
		// onRequestPermissionsResult.
		if(!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
			requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION);
		}
		else {
			// do we have google android
			if(checkGooglePlayServiceAvailability(getContext(), -1)) {
				// No tenemos acceso a la localizacion por GPS ni por red
				if ( ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
						PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					// we can't do anything here
				} else {
					// This needs the fine or coarse permission checked just above. Without it the
					// call throws a SecurityException.
					mMap.setMyLocationEnabled(true);
					// did we get a location already?
					if(location != null) {
						CameraUpdate center = CameraUpdateFactory.
								newLatLng(new LatLng(location.getLatitude(),
										location.getLongitude()));
						// The camera jumps to the position at once, then animates the zoom to 15.
						CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
						mMap.moveCamera(center);
						mMap.animateCamera(zoom);
					}
					// now add the rest
					refreshData(null);

				}
			}
		}
	}
	
}
