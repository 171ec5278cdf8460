/*
 * Shows the user's enclosures on a map so they can be selected or opened, lets the user draw a
 * partial-treatment outline inside a selected one and, in SIGPAC mode, downloads parcel outlines
 * for the visible area and saves one as a new enclosure. onCreate reads the mode and any previous
 * selection from the arguments. The presenter then calls displayEnclosures, which filters in mode
 * 1 and passes the list to updateData to build zones and polygon styles. Camera-idle events call
 * refreshMap, which redraws through MyAsyncTaskDrawPolygons above zoom 14.5 and draws a heat map
 * below it. updateMap swaps the map listeners whenever SIGPAC mode is toggled.
 */
package com.zaldafen.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.DropdownItem;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.PartialTreatment;
import com.zaldafen.domain.model.RealZone;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.repository.SaveExplotationsContract;
import com.zaldafen.domain.response.Bale;
import com.zaldafen.domain.response.CropColorsModel;
import com.zaldafen.interfaces.DataPresenter;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.api.AppFactory;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.database.DataBaseHelper;
import com.zaldafen.storage.parser.RetrofitSampleConverter;
import com.zaldafen.storage.repositories.SaveExplotationsRepository;
import com.zaldafen.ui.PermissionsManager;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.adapter.FilterWithSpaceAdapter;
import com.zaldafen.ui.bales.map.BalesMapManager;
import com.zaldafen.ui.bales.map.BalesMapManagerListener;
import com.zaldafen.ui.bales.map.gps.GpsClient;
import com.zaldafen.ui.bales.map.gps.GpsClientListener;
import com.zaldafen.ui.contracts.EnclosuresMapContract;
import com.zaldafen.ui.fields.EnclosureListPresenter;
import com.zaldafen.ui.presenter.ActivityListPresenter;
import com.zaldafen.ui.presenter.EnclosuresMapPresenter;
import com.zaldafen.ui.util.LocationManager;
import com.zaldafen.ui.util.MapUtilities;
import com.zaldafen.ui.util.SingleLocationManager;
import com.zaldafen.ui.util.SingleLocationManagerListener;
import com.zaldafen.ui.view.ActivitiesFilterView;
import com.zaldafen.ui.view.EnclosureFilterView;
import com.zaldafen.ui.view.InstantAutoComplete;
import com.zaldafen.ui.view.SharpButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.GsonBuilder;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EnclosuresMapFragment extends BaseFragment implements DataPresenter, EnclosuresMapContract.View, OnMapReadyCallback, SingleLocationManagerListener, GpsClientListener, BalesMapManagerListener, EnclosureFilterView.FilterViewListener {

	private static final String TAG = "APP/EnclosuresMap";

	/**
	 * Camera zoom above which refreshMap draws individual enclosure polygons; at or below it the
	 * map is cleared and only a heat map of the zones' first points is drawn.
	 */
	private static final float ZOOM_THRESHOLD = 14.5f;

	/**
	 * Request code passed to requestPermissions in onCreate; onRequestPermissionsResult acts only
	 * on results carrying this code.
	 */
	private static final int LOCATION = 57;

	/**
	 * Polyline currently shown for the outline being drawn. Each new vertex removes it through
	 * clearDrawnPath and adds a fresh one built from pathToDraw, which holds the vertex list
	 * itself.
	 */
	private Polyline drawnPath;
	private PolylineOptions pathToDraw;
	private LocationManager mLocationManager;
	/**
	 * Crop planting zones built from MainActivity.cropPolygonsList, one per planting. displayCrops
	 * rebuilds it only while it is null or empty, and MyAsyncTaskDrawPolygons empties it first so
	 * that displayCrops rebuilds it from the checked crops.
	 */
	List<Zone> mZones;
	private Marker mMarker;
	private SingleLocationManager mSingleLocationManager;


	/**
	 * Drives the GPS-follow toggle in the menu; this fragment is its listener, so permission and
	 * location-setting results arrive through the GpsClientListener methods near the end.
	 */
	GpsClient gpsClient;
	BalesMapManager balesMapManager;
	/**
	 * Empty until refreshMap has drawn once above the zoom threshold, then "1". displayEnclosures
	 * and zooming out to the threshold or below reset it to empty.
	 */
	String tempStatus = "";
	/**
	 * Id of the enclosure behind the current info window when that parcel is already saved; an
	 * info-window click loads this enclosure from the local database to open its detail.
	 */
	String mTempPolygon;
	/**
	 * Counts camera-idle events in SIGPAC mode. The idle listener only starts MyAsyncTaskNew while
	 * it is 0 or 1, so two runs happen until a GPS change, long press or camera-move callback sets
	 * it back to 0.
	 */
	int gpsCount = 0;
	String moveStatus = "";
	private EnclosureFilterView mFilterView;
	/**
	 * True while the user draws a treatment outline. Polygon clicks in modes 1 and 5 return at
	 * once then, so taps during drawing do not toggle selection.
	 */
	private boolean treatment = false;
	private static final int STARTING_ZOOM_LEVEL = 12;


	/**
	 * One circle per placed vertex; their centers are the outline's vertices. exists_intersection,
	 * the closing test in handleMapClick, undo and MapUtilities.buildPath all read this list.
	 */
	private ArrayList<Circle> drawnPoints = new ArrayList<>();
	private Menu menu;
	private int mSelectedField;
	/**
	 * Set once the outline is closed; handleMapClick then adds no more vertices until undo or
	 * apply sets it back to false.
	 */
	private boolean drawn = false;
	private EnclosuresMapContract.Presenter presenter;
	private MainActivity mActivity;
	private int mWhite;
	/**
	 * The closed treatment outline added by handleMapClick; clearPolygon removes it from the map
	 * and sets the field back to null.
	 */
	private Polygon mPolygon = null;
	/**
	 * Static so the async tasks and the handler reach it. onMapReady sets it and onDetach clears
	 * it; most drawing methods return early while it is null, and setupMap asks for a new map only
	 * then.
	 */
	public static GoogleMap mMap;
	private int mGreenField;
	private List<PartialTreatment> mTreatments = new ArrayList<>();
	private List<Explotation> mExplotations = new ArrayList<>();
	/**
	 * Downloaded parcels saved as enclosures in this session, each carrying the saved enclosure's
	 * id in zoneable_id.
	 */
	private List<Enclosure> tempCheckEnclosureList = new ArrayList<>();
	AlertDialog enclosureDialog = null;
	/**
	 * Parcel outlines downloaded for the visible bounds by DataDownloadTask. Each keeps the
	 * Polygon added for it in polygonMap, which the paint methods check so a parcel is not added
	 * twice.
	 */
	private ArrayList<Enclosure> mSigpacEnclosures = new ArrayList<>();
	/**
	 * Exploitation preselected in the save dialog. explotation_id below is the one sent with the
	 * save and changes with every spinner choice.
	 */
	private Explotation lastExplotationUsed = null;
	private String explotation_id = null;
	/**
	 * Selection passed in the arguments. updateData copies each matching zone's selected, enabled
	 * and id values onto the freshly built zones, so earlier choices survive a reload.
	 */
	private ArrayList<Zone> previouslySelectedEnclosures;
	/**
	 * Every non-deleted zone from the last displayEnclosures, selected or not; each zone's
	 * selected flag marks the choice. The accept button hands this whole list to the activity.
	 */
	private ArrayList<Zone> mSelectedEnclosures = new ArrayList<>();
	/**
	 * Subset of zones drawn for the current viewport, rebuilt by refreshMap and
	 * MyAsyncTaskDrawPolygons; mZonesTemp below holds the crop zones whose first point lies in
	 * that same viewport.
	 */
	private ArrayList<Zone> mSelectedEnclosuresTemp = new ArrayList<>();
	private ArrayList<Zone> mZonesTemp = new ArrayList<>();
	private boolean sigpacEnabled = false;
	private LatLng mLastUserLocation = null;
	private TextView msg;
	/**
	 * Gate for parcel downloads: set false when a download starts and true again when
	 * DataDownloadTask finishes for the polygons address, so only one download runs at a time.
	 */
	private boolean update = true;
	/**
	 * Screen mode read from the arguments; it decides which buttons and filter rows show, whether
	 * SIGPAC starts on, and what a polygon click does.
	 */
	private int mode = 1;
	/**
	 * Sum of the areas of zones counted as selected, shown in hectares by showMessageInfo together
	 * with totalEnclosures. updateData recomputes both from scratch, while polygon clicks and
	 * onEnclosureCreated adjust them one zone at a time.
	 */
	private float totalArea = 0;
	private static final String STATE_MODE = "mode";
	/**
	 * msg_sent limits the get-closer toast to once; autoCenter is set when the camera jumps to a
	 * clicked parcel so the following idle event skips a download; mDialogVisible is true while
	 * the save dialog is open.
	 */
	private boolean msg_sent = false, autoCenter = false, mDialogVisible = false;
	private int totalEnclosures = 0;
	private AlertDialog dialog;

	/**
	 * Root view kept across onCreateView calls and read by the loading indicators, the treatment
	 * bar and the drawing handlers.
	 */
	private View _v;

	protected ZaldafenStore mStore;


	private boolean gpsEnabled = false;

	/**
	 * Marker id of an info window whose parcel is already saved; a click on that window opens the
	 * enclosure, a click on any other window opens the save dialog.
	 */
	private String markerTemp = "";

	/**
	 * On any message, hides the loading indicator, clears the map and repaints the zones whose
	 * first point lies in the visible region.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			stopLoading();
			clearMap();
			paintPolygonCopy(mMap.getProjection().getVisibleRegion().latLngBounds);
		}
	};

	/**
	 * STATE_MODE and the selection are read from the arguments. SIGPAC starts enabled for mode 3
	 * only on first creation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gpsClient = new GpsClient(getContext());
		gpsClient.setListener(this);
		mStore = AppFactory.getAppStore(getContext());
		setHasOptionsMenu(true);
		// Both branches read the mode and selection from the arguments; only a first creation
		// turns SIGPAC on for mode 3, so a restored fragment starts with it off until the add
		// button or the presenter enables it.
		if (savedInstanceState == null) {
			setHasOptionsMenu(true);
			Bundle args = getArguments();
			mode =  args.getInt(STATE_MODE);
			previouslySelectedEnclosures = (ArrayList<Zone>) args.getSerializable("mSelectedEnclosures");
			if (mode == 3) {
				sigpacEnabled = true;
			}
		} else {
			mode = getArguments().getInt(STATE_MODE);
			previouslySelectedEnclosures = (ArrayList<Zone>) getArguments().getSerializable("mSelectedEnclosures");
		}
		// Partial treatments are read only in mode 1; other modes keep the empty list set at
		// declaration.
		if (mode == 1) {
			/**
			 * Get partial treatments from arguments
			 */
			mTreatments = (ArrayList<PartialTreatment>) getArguments().getSerializable("treatments");
		}
		presenter = new EnclosuresMapPresenter(this, getContext());
		// Without the location permissions a request starts and its answer comes back to
		// onRequestPermissionsResult; with them, the activity's last location is kept for
		// centering.
		if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
			requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION);
		} else {
			if (PermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getContext())) {
				/**
				 * Use the activity's last known location if available.
				 */
				Location track_location = mActivity.getLocation();
				// mActivity was set in onAttach, which the framework calls before onCreate.
				if (track_location != null) {
					mLastUserLocation = new LatLng(track_location.getLatitude(), track_location.getLongitude());
				}
			}
		}


	}
	@Override
	public void onDestroy() {
		// Releasing the presenter here means onStart builds a new one if the fragment is started
		// again.
		if (presenter != null) {
			mFilterView.clear();
			presenter.onDestroy();
			presenter = null;
		}
		// Removes the gray filter that updateMap puts on the add button's drawable in SIGPAC mode.
		Drawable buttonDrawable = (getResources().getDrawable(R.drawable.ic_add));
		if (buttonDrawable != null) {
			buttonDrawable.clearColorFilter();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (presenter == null) {
			presenter = new EnclosuresMapPresenter(this, getContext());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (presenter != null) {
			// Stops the presenter's pending work while the screen is not visible.
			presenter.cancelTasks();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The previous selection reaches the presenter before presenter.onResume and the
		// exploitation fetch run; setupMap requests a map only when none is held yet.
		presenter.setSelectedEnclosures(previouslySelectedEnclosures);
		mFilterView.refresh();
		presenter.onResume();
		setupMap();
		trackScreen("EnclosureMap");
		setupMenu();
		presenter.fetchExplotations(true);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			// An activity that is not a MainActivity makes this cast throw ClassCastException.
			mActivity = (MainActivity) context;
		}
	}

	@Override
	public void onDetach() {
		mActivity = null;
		// Clearing the static map lets the next instance obtain a new one through setupMap instead
		// of keeping this one.
		mMap = null;
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A previously inflated root is detached from its parent before a new root replaces it.
		if (_v != null) {
			ViewGroup parent = (ViewGroup) _v.getParent();
			if (parent != null) {
				parent.removeView(_v);
			}
		}
		try {
			_v = inflater.inflate(R.layout.fragment_map, container, false);
			// Toggles SIGPAC mode; the map is cleared first and updateMap then reinstalls the
			// listeners and the button tint for the new mode.
			_v.findViewById(R.id.fragmentMap_addBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sigpacEnabled = !sigpacEnabled;
					clearMap();
					updateMap();
				}
			});

			/**
			 * find filter view
			 */
			mFilterView = (EnclosureFilterView) _v.findViewById(R.id.filter_vieww);
			mSelectedField = getResources().getColor(R.color.selected_field);
			mGreenField = getResources().getColor(R.color.green_field);
			mWhite = getResources().getColor(R.color.white);
			// Must follow the color lookups above, because resetPathToDraw colors the path with
			// mWhite.
			resetPathToDraw();
			_v.findViewById(R.id.enclosuremap).setVisibility(View.VISIBLE);
			((LinearLayout)mFilterView.findViewById(R.id.activityLay)).setVisibility(View.VISIBLE);
			LinearLayout enclosurelay = ((LinearLayout)mFilterView.findViewById(R.id.sigpacLay));
			LinearLayout cropslay = ((LinearLayout)mFilterView.findViewById(R.id.cropsLay));
			enclosurelay.setVisibility(View.VISIBLE);
			cropslay.setVisibility(View.GONE);
			((TextView)mFilterView.findViewById(R.id.filterTitle)).setText(getResources().getString(R.string.filter_by_crop));
			mFilterView.setListener(this);
			// Mode 1 shows two extra filter rows and hides the period row.
			if (mode == 1) {
				LinearLayout ZVlay, SRlay;
				View Periodlay;
				ZVlay = mFilterView.findViewById(R.id.zvLay);
				SRlay = mFilterView.findViewById(R.id.srLay);
				Periodlay = mFilterView.findViewById(R.id.periodLay);
				ZVlay.setVisibility(View.VISIBLE);
				SRlay.setVisibility(View.VISIBLE);
				Periodlay.setVisibility(View.GONE);

			}

			// Modes 4 and 5 hide the add button, so SIGPAC cannot be toggled there.
			if (mode == 4 || mode == 5) {
				_v.findViewById(R.id.fragmentMap_addBtn).setVisibility(View.GONE);
			} else {
				_v.findViewById(R.id.fragmentMap_addBtn).setVisibility(View.VISIBLE);
			}

			msg = (TextView) _v.findViewById(R.id.enclosure_msg);
			if (mode == 1 || mode == 4 || mode == 5) {
				msg.setVisibility(View.VISIBLE);
			}
			if (previouslySelectedEnclosures != null) {
				showMessageInfo();
			}
			// Modes 2, 3 and 4 hide the accept button; it stays for the other modes.
			if (mode == 2 || mode == 3 || mode == 4) {
				_v.findViewById(R.id.acceptButton).setVisibility(View.GONE);
			}

			_v.findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the whole zone list, with each zone's selected flag, to the activity
					// before going back.
					mActivity.allZones = mSelectedEnclosures;
					mActivity.goBackFragment(false);
				}
			});

			setupMap();
			_v.setFocusableInTouchMode(true);
			_v.requestFocus();
		}catch (InflateException e) {
		}

		// If inflation fails, _v keeps its previous value and is returned as it is.
		return _v;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void displayEnclosures(final ArrayList<Enclosure> enclosures) {

		clearMap();
		// An empty result wipes both selection lists and returns before any filtering or drawing;
		// the map still gets its listeners, so SIGPAC parcels show for a first enclosure.
		if(enclosures.size()==0){
			mSelectedEnclosures.clear();
			mSelectedEnclosuresTemp.clear();
			clearMap();
			requireActivity().runOnUiThread(this::updateMap);
			return;
		}
		// A non-empty list that arrives before the map is ready is dropped here, after the map was
		// cleared.
		if (mMap == null) {
			return;
		}

		// Resetting tempStatus sends the next refreshMap through its first-draw branch.
		tempStatus = "";
		// runOnUiThread runs the block at once when already on the main thread, so the filtering
		// and updateData then finish before startLoading and MyAsyncTaskNew2 below.
		requireActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mActivity != null) {
					updateMap();
					if(enclosures != null) {

						// In mode 1 two filters held in MainActivity narrow the list. For sr, the
						// stored enclosure JSON's raw_agriculture_kind decides: 1 keeps "rainfed",
						// 2 keeps "irrigation", other values keep all. With A rainfed and B
						// irrigated, sr 1 leaves only A.
						if (mode == 1) {
							ArrayList<Enclosure> finalenclosureslist1 = new ArrayList<>();
							if (MainActivity.sr != 0) {
								if (MainActivity.sr == 1) {
									ArrayList<Enclosure> finalenclosureslist = new ArrayList<>();
									for (int i = 0; i < enclosures.size(); i++) {
										String tempAgriculture = "";
										try {
											// A JSON error leaves tempAgriculture empty, so that
											// enclosure is dropped whenever sr is 1 or 2.
											JSONObject jsonObject = new JSONObject(mStore.getEnclosure(enclosures.get(i).id).json);
											tempAgriculture = jsonObject.getString("raw_agriculture_kind");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (tempAgriculture.equalsIgnoreCase("rainfed")) {
											finalenclosureslist.add(enclosures.get(i));
										}

									}
									// The caller's list is rewritten through clear and addAll, so
									// the caller holds the filtered list afterwards too.
									enclosures.clear();
									enclosures.addAll(finalenclosureslist);

								} else if (MainActivity.sr == 2) {
									ArrayList<Enclosure> finalenclosureslist = new ArrayList<>();
									for (int i = 0; i < enclosures.size(); i++) {
										String tempAgriculture = "";
										try {
											JSONObject jsonObject = new JSONObject(mStore.getEnclosure(enclosures.get(i).id).json);
											tempAgriculture = jsonObject.getString("raw_agriculture_kind");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (tempAgriculture.equalsIgnoreCase("irrigation")) {
											finalenclosureslist.add(enclosures.get(i));
										}

									}
									enclosures.clear();
									enclosures.addAll(finalenclosureslist);

								} else if (MainActivity.sr == 3) {

								}
							}

							ArrayList<Enclosure> finalenclosureslist2 = new ArrayList<>();
							// For zn_znv, 1 keeps enclosures whose stored vulnerable_zone is true,
							// 2 keeps those where it is explicitly false and drops null, and other
							// values keep all.
							if (MainActivity.zn_znv != 0) {
								if (MainActivity.zn_znv == 1) {
									ArrayList<Enclosure> finalenclosureslist = new ArrayList<>();
									for (int i = 0; i < enclosures.size(); i++) {
										// A null vulnerable_zone counts as not vulnerable.
										if (Boolean.TRUE.equals(mStore.getEnclosure(enclosures.get(i).id).vulnerable_zone)) {
											finalenclosureslist.add(enclosures.get(i));
										}
									}
									enclosures.clear();
									enclosures.addAll(finalenclosureslist);

								} else if (MainActivity.zn_znv == 2) {
									ArrayList<Enclosure> finalenclosureslist = new ArrayList<>();
									for (int i = 0; i < enclosures.size(); i++) {
										if (mStore.getEnclosure(enclosures.get(i).id).vulnerable_zone != null && !mStore.getEnclosure(enclosures.get(i).id).vulnerable_zone) {
											finalenclosureslist.add(enclosures.get(i));
										}
									}
									enclosures.clear();
									enclosures.addAll(finalenclosureslist);

								} else if (MainActivity.zn_znv == 3) {

								}
							}
						}
						// updateData then rebuilds the zone list and the polygon styles from the
						// filtered enclosures.
						updateData(enclosures);
					}
				}
			}
		});
		startLoading();
		// Starts the real-zone drawing pass, whose onPostExecute runs on the main thread.
		new MyAsyncTaskNew2().execute();
	}

	/**
	 * Its background step returns at once, so the task only defers drawing the shared real-zone
	 * list to a later turn of the main thread.
	 */
	public class MyAsyncTaskNew2 extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... lists) {
			return "";
		}
		@Override
		protected void onPostExecute(String users) {
			// Map calls have to run on the main thread, so the real zones are drawn here.
			for (int i = 0; i < ActivityListPresenter.enclosurePolygonRealzonesList.size(); i++) {
				drawRealZones(mMap, ActivityListPresenter.enclosurePolygonRealzonesList.get(i).realZone, ActivityListPresenter.enclosurePolygonRealzonesList.get(i).fill_color, ActivityListPresenter.enclosurePolygonRealzonesList.get(i).stroke_color);
			}
		}
	}

	/**
	 * Builds the crop planting zones when mZones is empty, then prepares mZonesTemp: the zones
	 * whose first point lies in latLngBounds, each given polygon options colored with its crop's
	 * checked colors. MyAsyncTaskDrawPolygons calls it from its background step and draws
	 * mZonesTemp in onPostExecute.
	 */
	private void displayCrops(LatLngBounds latLngBounds) {
		if (mZones == null || mZones.size() == 0) {
			mZones = new ArrayList<>();
			// With no checked crop colors the list is seeded from the filter view's crop colors
			// and no zone is built in this call; the next call finds mZones still empty and builds
			// them.
			if (MainActivity.mColorCropsChecked.size() == 0) {
				MainActivity.mColorCropsChecked.addAll(ActivitiesFilterView.newColorListCrop);
			} else {
				for (int c = 0; c < MainActivity.mColorCropsChecked.size(); c++) {
					// No zones are built while mSelectedEnclosuresTemp is empty.
					if (mSelectedEnclosuresTemp.size() == 0) {
						break;
					}
					for (int i = 0; i < MainActivity.cropPolygonsList.size(); i++) {
						if (mSelectedEnclosuresTemp.size() == 0) {
							break;
						}
						// With the no-crop option on, crop polygons that have plantings give one
						// zone per planting that grows crop c, and those without plantings take
						// the outline of the matching enclosure in view together with crop c's id.
						if (MainActivity.mNoCropChecked) {
							if (MainActivity.cropPolygonsList.get(i).plantings.size() > 0) {
								for (int p = 0; p < MainActivity.cropPolygonsList.get(i).plantings.size(); p++) {
									for (int j = 0; j < MainActivity.cropPolygonsList.get(i).plantings.get(p).products.size(); j++) {
										if (String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).products.get(j).product.id).equalsIgnoreCase(MainActivity.mColorCropsChecked.get(c).getItemId())) {
											Zone zone = new Zone();
											zone.path = MainActivity.cropPolygonsList.get(i).plantings.get(p).polygon;
											zone.id = String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).products.get(0).product.id);
											if (MainActivity.cropPolygonsList.get(i).enclosureId != null) {
												zone.zoneable_id = MainActivity.cropPolygonsList.get(i).enclosureId.toString();
											}
											zone.area = String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).area);
											// first_point is "lat,lng", so "42.1,-1.6" gives
											// LatLng(42.1, -1.6). A missing point becomes 0,0,
											// which the bounds test below drops unless the
											// viewport covers 0,0.
											if (MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point != null && !MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.equalsIgnoreCase("")) {
												zone.firstPoint = new LatLng(Double.parseDouble(MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.split(",")[0]), Double.parseDouble(MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.split(",")[1]));
											} else {
												zone.firstPoint = new LatLng(0, 0);
											}
											mZones.add(zone);
											// One zone per planting, even if more than one of its
											// products matches.
											break;
										}
									}
								}
							} else {
								for (int p = 0; p < mSelectedEnclosuresTemp.size(); p++) {
									if (mSelectedEnclosuresTemp.size() == 0 || p > mSelectedEnclosuresTemp.size()) {
										break;
									}
									// A crop polygon without enclosureId throws here and the catch
									// skips it.
									try {
										if (MainActivity.cropPolygonsList.get(i).enclosureId.toString().equalsIgnoreCase(mSelectedEnclosuresTemp.get(p).id)) {
											Zone zone = new Zone();
											zone.path = mSelectedEnclosuresTemp.get(p).path;
											zone.id = String.valueOf(MainActivity.mColorCropsChecked.get(c).getItemId());
											zone.zoneable_id = MainActivity.cropPolygonsList.get(i).enclosureId.toString();
											zone.area = String.valueOf(mSelectedEnclosuresTemp.get(p).area);
											zone.firstPoint = mSelectedEnclosuresTemp.get(p).firstPoint;
											mZones.add(zone);
											break;
										}
									} catch (Exception e) {

									}

								}
							}
						} else {
							// Without the no-crop option only plantings that grow crop c become
							// zones.
							for (int p = 0; p < MainActivity.cropPolygonsList.get(i).plantings.size(); p++) {
								for (int j = 0; j < MainActivity.cropPolygonsList.get(i).plantings.get(p).products.size(); j++) {
									if (String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).products.get(j).product.id).equalsIgnoreCase(MainActivity.mColorCropsChecked.get(c).getItemId())) {
										Zone zone = new Zone();
										zone.path = MainActivity.cropPolygonsList.get(i).plantings.get(p).polygon;
										zone.id = String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).products.get(0).product.id);
										if (MainActivity.cropPolygonsList.get(i).enclosureId != null) {
											zone.zoneable_id = MainActivity.cropPolygonsList.get(i).enclosureId.toString();
										}
										zone.area = String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).area);
										if (MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point != null && !MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.equalsIgnoreCase("")) {
											zone.firstPoint = new LatLng(Double.parseDouble(MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.split(",")[0]), Double.parseDouble(MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.split(",")[1]));
										} else {
											zone.firstPoint = new LatLng(0, 0);
										}
										mZones.add(zone);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		// Rebuilt on every call. A zone counts as in view only by its first point, so an outline
		// that enters the viewport while its first point lies outside is left out.
		mZonesTemp.clear();

		for (int i = 0; i < mZones.size(); i++) {
			if (mZones.get(i).firstPoint != null) {
				if (latLngBounds.contains(mZones.get(i).firstPoint)) {
					mZonesTemp.add(mZones.get(i));
				}
			}
		}

		for (int i = 0; i < mZonesTemp.size(); i++) {
			Zone zone = mZonesTemp.get(i);
			zone.polygons = new ArrayList<>();
			List<PolygonOptions> polygonOptionsList = zone.buildPolygons();
			for (int j = 0; j < polygonOptionsList.size(); j++) {
				PolygonOptions polygonOptions = polygonOptionsList.get(j);
				polygonOptions.clickable(true);
				polygonOptions.strokeWidth(5.0f);
				String borderColor = "";
				String bgColor = "";
				// The first checked crop whose id matches the zone id gives the colors; empty
				// colors fall back to the resource colors below.
				for(int c=0;c<MainActivity.mColorCropsChecked.size();c++){
					if (MainActivity.mColorCropsChecked.get(c).getItemId().equalsIgnoreCase(mZonesTemp.get(i).id)) {
						if (MainActivity.mColorCropsChecked.get(c).getStroke_color() != null && !MainActivity.mColorCropsChecked.get(c).getStroke_color().equalsIgnoreCase("")) {
							borderColor = MainActivity.mColorCropsChecked.get(c).getStroke_color();
						}
						if (MainActivity.mColorCropsChecked.get(c).getFill_color() != null && !MainActivity.mColorCropsChecked.get(c).getFill_color().equalsIgnoreCase("")) {
							bgColor = MainActivity.mColorCropsChecked.get(c).getFill_color();
						}
						break;
					}
				}

				if (!borderColor.equalsIgnoreCase("")) {
					// Inserting 80 after the hash turns "#RRGGBB" into "#80RRGGBB", a
					// half-transparent color: "#00FF00" becomes "#8000FF00". The input needs six
					// hex digits for Color.parseColor to accept the result.
					polygonOptions.strokeColor(Color.parseColor(borderColor.replaceAll("#", "#80")));
				} else {
					polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
				}
				if (!bgColor.equalsIgnoreCase("")) {
					polygonOptions.fillColor(Color.parseColor(bgColor.replaceAll("#", "#80")));
				} else {
					polygonOptions.fillColor(getResources().getColor(R.color.green_field));
				}
				zone.polygons.add(polygonOptions);
			}
			mZonesTemp.set(i, zone);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}



	/**
	 * Sets width 4, applies the half-transparent colors when given and adds each polygon to the
	 * static map. An IllegalStateException from one polygon is ignored so the rest are still
	 * drawn.
	 */
	private void drawPolygons(GoogleMap map, List<PolygonOptions> polygons, String bgColor, String borderColor) {
		if (polygons == null) {
			return;
		}

		for (PolygonOptions polygonOptions : polygons) {
			polygonOptions.strokeWidth(4.0f);
			if (!bgColor.equalsIgnoreCase("")) {
				polygonOptions.fillColor(Color.parseColor(bgColor.replaceAll("#", "#80")));
			}
			if (borderColor != null && !borderColor.equalsIgnoreCase("")) {
				polygonOptions.strokeColor(Color.parseColor(borderColor.replaceAll("#", "#80")));
			}
			try {
				if (mMap != null) {
					mMap.addPolygon(polygonOptions);
				}
			} catch (IllegalStateException e) {

			}
		}
	}

	/**
	 * Empty input is logged and skipped, so the other entries are still drawn.
	 */
	private void drawRealZones(GoogleMap map, List<RealZone> realZones, String bgColor, String borderColor) {
		if (realZones == null || realZones.size() == 0) {
			Log.w(TAG, "Empty zones provided to draw on map.");
			return;
		}
		for (RealZone realZone : realZones) {
			// One RealZone can yield several outlines, all drawn with the entry's colors.
			List<PolygonOptions> polygons = realZone.buildPolygons();
			try {
				drawPolygons(map, polygons, bgColor, borderColor);
			} catch (IllegalStateException ignored) {}
		}
	}

	@Override
	public void startLoading() {
		if (_v != null) {
			_v.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * startLoading and stopLoading drive the "progress" view used for data loads and downloads;
	 * this pair drives a separate "progress_new" view used by MyAsyncTaskDrawPolygons, so the two
	 * can show at the same time.
	 */
	public void showProgress(){
		if (_v != null) {
			_v.findViewById(R.id.progress_new).setVisibility(View.VISIBLE);
		}
	}
	public void hideProgress(){
		if (_v != null) {
			_v.findViewById(R.id.progress_new).setVisibility(View.GONE);
		}
	}
	@Override
	public void stopLoading() {
		if (_v != null) {
			_v.findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}

	@Override
	public void showWaitingMessage() {
		// Each call builds a new dialog and replaces the reference, so hideWaitingMessage acts
		// only on the last one shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(getString(R.string.loading));
		builder.setMessage(getString(R.string.wait_enclosure));
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void hideWaitingMessage() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	/**
	 * Parcel last clicked in SIGPAC mode. The save dialog and onEnclosureCreated read it;
	 * onEnclosureCreated sets it back to null.
	 */
	private Enclosure selectedEnclosure;

	@Override
	public void onEnclosureCreated(Enclosure enclosure) {
		if ((getCurrentUser() != null) && (getCurrentUser().email != null)) {
			trackAction("Enclosure created (MAP)", getCurrentUser().email);
		}
		if (tempCheckEnclosureList == null) {
			tempCheckEnclosureList = new ArrayList<>();
		}
		Zone zone = Util.getZoneFrom(enclosure);

		zone.polygons = new ArrayList<>();
		selectedEnclosure.polygonOptions.fillColor(getResources().getColor(R.color.selected_field));
		selectedEnclosure.polygonOptions.strokeColor(getResources().getColor(R.color.map_primary_fill));
		zone.selected = true;

		// zone.area must parse as a float; "2.5" adds 2.5 to the total area and one to the count.
		totalArea += Float.parseFloat(zone.area);
		totalEnclosures++;
		if (msg != null) {
			showMessageInfo();
		}

		zone.polygons.add(selectedEnclosure.polygonOptions);
		// Links the clicked parcel to the saved enclosure's id before it is recorded in
		// tempCheckEnclosureList.
		selectedEnclosure.zoneable_id = enclosure.id;
		tempCheckEnclosureList.add(selectedEnclosure);

		mSelectedEnclosures.add(zone);
		presenter.setSelectedEnclosures(mSelectedEnclosures);
		selectedEnclosure = null;
		if (mMarker != null) {
			mMarker.remove();
		}

		View currentFocus = mActivity.getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
		}
		showInfoMessage(getString(R.string.general_entity_saved));

	}

	@Override
	public void refreshMap() {
		// Marks the activity as edited on every refresh.
		mActivity.setEdited(true);
		// Above zoom 14.5 without SIGPAC, both tempStatus branches clear the map, empty the
		// viewport list and start MyAsyncTaskDrawPolygons for the visible bounds; the first also
		// sets tempStatus. With SIGPAC on, the map is not cleared and paintPolygons adds the zones
		// and parcels in view.
		if (mMap.getCameraPosition().zoom > ZOOM_THRESHOLD) {
			if (!sigpacEnabled) {
				if(tempStatus.equals("")) {
					if (mode == 5) {
						clearMap();
					}
					if (!sigpacEnabled) {
						clearMap();
					}
					tempStatus = "1";
					// With the list just emptied, paintPolygonCopy2 here only removes the
					// downloaded parcels, since SIGPAC is off in this branch.
					mSelectedEnclosuresTemp.clear();
					paintPolygonCopy2(mMap.getProjection().getVisibleRegion().latLngBounds);
					if (mSelectedEnclosures.size() > 0) {
						// Skipped when there are no zones, so an empty list leaves a cleared map.
						newDrawPolygon(mMap.getProjection().getVisibleRegion().latLngBounds);
					}
				}else {
					clearMap();
					mSelectedEnclosuresTemp.clear();
					paintPolygonCopy2(mMap.getProjection().getVisibleRegion().latLngBounds);
					if (mSelectedEnclosures.size() > 0) {
						newDrawPolygon(mMap.getProjection().getVisibleRegion().latLngBounds);
					}
				}
			} else {
				if (mMap.getProjection().getVisibleRegion().latLngBounds != null) {
					paintPolygons(mMap.getProjection().getVisibleRegion().latLngBounds);
				}
			}
		} else {
			// At zoom 14.5 or below the map is cleared and zones are shown only as a heat map;
			// tempStatus is reset so the next zoom-in takes the first-draw branch.
			tempStatus = "";
			clearMap();
			if (mSelectedEnclosures != null && mSelectedEnclosures.size() > 0) {
				displayHeatMap(mSelectedEnclosures);
			}
		}
	}
	private void newDrawPolygon(LatLngBounds latLngBounds){
		// AsyncTask.execute runs tasks one after another on a shared background thread, so
		// overlapping refreshes queue instead of running in parallel.
		new MyAsyncTaskDrawPolygons(latLngBounds).execute();
	}


	@Override
	public void updateExplotations(List<Explotation> explotations) {
		// If the save dialog is open, the spinner is reloaded so a newly created exploitation
		// appears in it.
		mExplotations = explotations;
		if (mDialogVisible) {
			loadDialogExplotationsSpinner();
		}
	}

	@Override
	public void setLastExplotationUsed(Explotation explotation) {
		// Ignored while the save dialog is open, so a refetch does not overwrite the choice the
		// dialog made.
		if (!mDialogVisible) {
			lastExplotationUsed = explotation;
		}
	}

	@Override
	public void enableSigpac() {
		sigpacEnabled = true;
	}

	@Override
	public void populateCropsFilterView(List<CropsResponse.Product__1> products) {
		if (products != null) {
			mFilterView.setActivities(getActivity(), products);
		}
	}

	@Override
	public void disableSigpac() {
		sigpacEnabled = false;
	}

	@Override
	public void populateExplotationsFilterView(List<Explotation> explotations) {
		if (explotations != null) {

			// A copy of the checked list is kept in the Temp list before the filter view receives
			// the live list.
			MainActivity.mActivityExplotationCheckedTemp.clear();
			MainActivity.mActivityExplotationCheckedTemp.addAll(MainActivity.mEnclosuresChecked);
			mFilterView.setExplotations(getActivity(), explotations, MainActivity.mEnclosuresChecked);
		}
	}

	/**
	 * Adds polygons for the zones whose first point lies in latLngBounds. In SIGPAC mode it also
	 * adds each downloaded parcel not yet drawn and installs the info-window listener; otherwise
	 * it removes and forgets the parcels. It does not clear the map, so callers clear it first
	 * when a full redraw is wanted.
	 */
	private void paintPolygons(LatLngBounds latLngBounds) {
		if (mMap == null) {
			return;
		}
		if (sigpacEnabled) {
			for (Zone zone : mSelectedEnclosures) {
				if (zone.polygons != null && zone.polygons.size() > 0) {
					if (zone.firstPoint != null) {
						if (latLngBounds.contains(zone.firstPoint)) {
							zone.polygonsMap = new ArrayList<>();
							// Each polygon is added twice. The second copy, on top, is recorded
							// in polygonsMap for click matching and carries the zoneable_id tag
							// that the click handlers read.
							mMap.addPolygon(zone.polygons.get(0));
							zone.polygonsMap.add(mMap.addPolygon(zone.polygons.get(0)));
							zone.polygonsMap.get(0).setTag(zone.zoneable_id);
						}
					}
				}
			}
			// A parcel that already has a Polygon is skipped, so repeated refreshes do not stack
			// copies of it.
			for (Enclosure e : mSigpacEnclosures) {
				if (e.polygonOptions != null && e.polygonMap == null)
					e.polygonMap = mMap.addPolygon(e.polygonOptions);
			}
			// A click on the window of a saved enclosure's marker loads that enclosure from the
			// local database by mTempPolygon and opens its detail; any other marker's window opens
			// the save dialog for selectedEnclosure.
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					if (getActivity() != null && isAdded()) {
						if (selectedEnclosure == null) {
							return;
						}
						if (markerTemp.equalsIgnoreCase(marker.getId())) {
							Enclosure enclosure = null;
							if (markerTemp != null) {
								try {
									DataBaseHelper dataBaseHelper = new DataBaseHelper(mActivity);
									dataBaseHelper.open();
									enclosure = dataBaseHelper.getEnclosure(mTempPolygon);
									dataBaseHelper.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (enclosure != null) {
								mActivity.showEnclosureDetail(enclosure);
							}
						} else {
							showSaveFieldDialog();
						}
					}
				}
			});
		} else {
			// Leaving SIGPAC mode removes every parcel from the map and empties the list, so
			// parcels come back only through a new download.
			for (Enclosure e : mSigpacEnclosures) {
				if (e.polygonMap != null) {
					e.polygonMap.remove();
				}
			}
			mSigpacEnclosures.clear();
			for (int i = 0; i < mSelectedEnclosures.size(); i++) {
				Zone zone = mSelectedEnclosures.get(i);
				if (zone.polygons != null && zone.polygons.size() > 0) {
					if (zone.firstPoint != null) {
						if (latLngBounds.contains(zone.firstPoint)) {
							zone.polygonsMap = new ArrayList<>();
							// Here polygonsMap holds the untagged first copy, and the tag goes on
							// the second copy.
							zone.polygonsMap.add(mMap.addPolygon(zone.polygons.get(0)));
							mMap.addPolygon(zone.polygons.get(0)).setTag(zone.zoneable_id);
						}
					}
				}
			}
		}
	}

	/**
	 * Same drawing as paintPolygons without installing the info-window listener; outside SIGPAC
	 * mode a zone in view without polygons first gets buildPolygons called. The message handler
	 * uses it after clearing the map.
	 */
	private void paintPolygonCopy(LatLngBounds latLngBounds) {
		if (mMap == null) {
			return;
		}
		if (sigpacEnabled) {
			for (Zone zone : mSelectedEnclosures) {
				if (zone.polygons != null && zone.polygons.size() > 0) {
					if (zone.firstPoint != null) {
						if (latLngBounds.contains(zone.firstPoint)) {
							zone.polygonsMap = new ArrayList<>();
							zone.polygonsMap.add(mMap.addPolygon(zone.polygons.get(0)));
							mMap.addPolygon(zone.polygons.get(0)).setTag(zone.zoneable_id);
						}
					}
				}
			}
			for (Enclosure e : mSigpacEnclosures) {
				if (e.polygonOptions != null && e.polygonMap == null)
					e.polygonMap = mMap.addPolygon(e.polygonOptions);
			}
		} else {
			for (Enclosure e : mSigpacEnclosures) {
				if (e.polygonMap != null) {
					e.polygonMap.remove();
				}
			}
			mSigpacEnclosures.clear();
			for (int i = 0; i < mSelectedEnclosures.size(); i++) {
				Zone zone = mSelectedEnclosures.get(i);
				if (zone.firstPoint != null) {
					if (latLngBounds.contains(zone.firstPoint)) {
						// The return value of buildPolygons is not kept; the check below draws
						// only if polygons is non-null and non-empty afterwards.
						if (zone.polygons == null) {
							zone.buildPolygons();
						}
					}
				}
				if (zone.polygons != null && zone.polygons.size() > 0) {
					if (zone.firstPoint != null) {
						if (latLngBounds.contains(zone.firstPoint)) {
							zone.polygonsMap = new ArrayList<>();
							zone.polygonsMap.add(mMap.addPolygon(zone.polygons.get(0)));
							mMap.addPolygon(zone.polygons.get(0)).setTag(zone.zoneable_id);
						}
					}
				}
			}
		}
	}
	/**
	 * Same as paintPolygonCopy but over the viewport subset mSelectedEnclosuresTemp; refreshMap
	 * and MyAsyncTaskDrawPolygons use it.
	 */
	private void paintPolygonCopy2(LatLngBounds latLngBounds) {
		if (mMap == null) {
			return;
		}
		if (sigpacEnabled) {
			for (Zone zone : mSelectedEnclosuresTemp) {
				if (zone.polygons != null && zone.polygons.size() > 0) {
					if (zone.firstPoint != null) {
						if (latLngBounds.contains(zone.firstPoint)) {
							zone.polygonsMap = new ArrayList<>();
							zone.polygonsMap.add(mMap.addPolygon(zone.polygons.get(0)));
							mMap.addPolygon(zone.polygons.get(0)).setTag(zone.zoneable_id);
						}
					}
				}
			}
			for (Enclosure e : mSigpacEnclosures) {
				if (e.polygonOptions != null && e.polygonMap == null)
					e.polygonMap = mMap.addPolygon(e.polygonOptions);
			}
		} else {
			for (Enclosure e : mSigpacEnclosures) {
				if (e.polygonMap != null) {
					e.polygonMap.remove();
				}
			}
			mSigpacEnclosures.clear();
			for (int i = 0; i < mSelectedEnclosuresTemp.size(); i++) {
				Zone zone = mSelectedEnclosuresTemp.get(i);
				if (zone.firstPoint != null) {
					if (latLngBounds.contains(zone.firstPoint)) {
						if (zone.polygons == null) {
							zone.buildPolygons();
						}
					}
				}
				if (zone.polygons != null && zone.polygons.size() > 0) {
					if (zone.firstPoint != null) {
						if (latLngBounds.contains(zone.firstPoint)) {
							zone.polygonsMap = new ArrayList<>();
							zone.polygonsMap.add(mMap.addPolygon(zone.polygons.get(0)));
							mMap.addPolygon(zone.polygons.get(0)).setTag(zone.zoneable_id);
						}
					}
				}
			}
		}
	}

	/**
	 * Draws one equally weighted heat point per zone that has a first point; the tile overlay goes
	 * away with the next clearMap.
	 */
	private void displayHeatMap(List<Zone> zones) {
		if (zones == null || zones.size() == 0) {
			return;
		}

		List<LatLng> points = new ArrayList<>();
		for (Zone zone : zones) {
			if (zone.firstPoint != null) {
				points.add(zone.firstPoint);
			}

		}

		// HeatmapTileProvider.Builder.build throws IllegalArgumentException on empty data, so
		// zones without first points draw nothing instead.
		if (!points.isEmpty()) {
			// Create a heat map tile provider from the zones' first points.
			HeatmapTileProvider mProvider = new HeatmapTileProvider.Builder().data(points).build();

			mMap.addTileOverlay(new TileOverlayOptions().tileProvider(mProvider));
		}
	}

	/**
	 * Rebuilds mSelectedEnclosures from data, restores earlier choices, recomputes the totals and
	 * prepares polygon options. It adds nothing to the map; refreshMap and the paint methods draw
	 * the prepared options.
	 */
	private void updateData(List<Enclosure> data) {

		this.mSelectedEnclosures.clear();
		if (data != null) {
			for (Enclosure enclosure : data) {
				// Enclosures without a zone are skipped; a deleted_at that is null or empty keeps
				// the enclosure, and any other value marks it deleted.
				if (enclosure.getZone() != null) {
					if (enclosure.deleted_at == null) {
						this.mSelectedEnclosures.add(enclosure.getZone());
					}else {
						if (enclosure.deleted_at.equalsIgnoreCase("")) {
							this.mSelectedEnclosures.add(enclosure.getZone());
						}
					}
				}
			}
		}

		// A previous zone equal to a new one by Zone.equals passes on its selected, enabled and id
		// values.
		if (this.previouslySelectedEnclosures != null && !this.previouslySelectedEnclosures.isEmpty() && mSelectedEnclosures != null) {
			for (Zone zone : this.mSelectedEnclosures) {
				for (Zone previousZone : this.previouslySelectedEnclosures) {
					if (previousZone.equals(zone)) {
						zone.selected = previousZone.selected;
						zone.enabled = previousZone.enabled;
						zone.id=previousZone.id;
					}
				}
			}
		}

		//Refresh enclosure counter and total area value
		totalEnclosures = 0;
		totalArea = 0;
		if (mSelectedEnclosures != null) {
			for (Zone z : mSelectedEnclosures) {
				// Only enabled and selected zones count: selected zones of 1.5 and 2.25 ha give 2
				// enclosures and 3.75 ha.
				if (z.enabled && z.selected) {
					totalEnclosures++;
					totalArea += Float.parseFloat(z.area);
				}
			}
		}
		if (previouslySelectedEnclosures != null && msg != null) {
			showMessageInfo();
		}

		// With more than ten zones only the first ten get polygon options here; 25 zones means
		// indices 0 to 9. MyAsyncTaskDrawPolygons styles the zones again for each viewport it
		// draws.
		if (mSelectedEnclosures.size() > 10) {
			for (int i = 0; i < 10; i++) {
				Zone zone = this.mSelectedEnclosures.get(i);
				// Old map polygon references are dropped; the clearMap in displayEnclosures
				// already removed the polygons themselves.
				if (zone.polygonsMap != null) {
					zone.polygonsMap.clear();
				}
				// Zones that already carry polygon options keep them, so styles set by clicks or
				// by onEnclosureCreated survive.
				if (zone.polygons == null || zone.polygons.size() == 0) {
					zone.polygons = new ArrayList<>();
					String polygonCoordinatesString = zone.path;
					String bgColor = "";
					// bgColor takes the stroke_color of the exploitation of data.get(i), read by
					// the same index i, and is used as the stroke.
					if (data.get(i).explotation_id != null && !data.get(i).explotation_id.equalsIgnoreCase("")) {

						ZaldafenStore store = ZaldafenStore.client(getActivity());
						if (store.getExplotation(data.get(i).explotation_id) != null &&
								store.getExplotation(data.get(i).explotation_id).stroke_color != null) {
							bgColor = store.getExplotation(data.get(i).explotation_id).stroke_color;
						}
					}
					// A zone without a path keeps the empty polygon list and is skipped.
					if (polygonCoordinatesString == null || polygonCoordinatesString.equals("")) {
						continue;
					}
					List<PolygonOptions> polygons = zone.buildPolygons();
					for (PolygonOptions polygonOptions : polygons) {
						// Enabled zones are clickable with width 5, filled with the selected or
						// green color except in mode 2, and stroked with the exploitation color or
						// the default. Disabled zones are not clickable, width 3, with a white
						// stroke and the disabled fill.
						if (zone.enabled) {
							polygonOptions.clickable(true);
							polygonOptions.strokeWidth(5.0f);
							if (zone.selected) {
								if (mode != 2) {
									polygonOptions.fillColor(getResources().getColor(R.color.selected_field));
								}
								if (bgColor.equalsIgnoreCase("")) {
									polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
								} else {
									// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named
									// color and throws IllegalArgumentException on anything else.
									polygonOptions.strokeColor(Color.parseColor(bgColor));
								}
							} else {
								if (bgColor.equalsIgnoreCase("")) {
									polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
								} else {
									polygonOptions.strokeColor(Color.parseColor(bgColor));
								}
								if (mode != 2) {
									polygonOptions.fillColor(getResources().getColor(R.color.green_field));
								}
							}
						} else {
							polygonOptions.clickable(false);
							polygonOptions.strokeWidth(3.0f);
							polygonOptions.strokeColor(getResources().getColor(R.color.white));
							polygonOptions.fillColor(getResources().getColor(R.color.disabled_field));
						}
						zone.polygons.add(polygonOptions);
					}
				}
			}
		} else {
			// Same styling for every zone when there are ten or fewer.
			for (int i = 0; i < this.mSelectedEnclosures.size(); i++) {
				Zone zone = this.mSelectedEnclosures.get(i);
				if (zone.polygonsMap != null) {
					zone.polygonsMap.clear();
				}
				if (zone.polygons == null || zone.polygons.size() == 0) {
					zone.polygons = new ArrayList<>();
					String polygonCoordinatesString = zone.path;
					String bgColor = "";

					// As in the branch above, explotation_id is null-checked here.
					if (data.get(i).explotation_id != null && !data.get(i).explotation_id.equalsIgnoreCase("")) {

						ZaldafenStore store = ZaldafenStore.client(getActivity());
						if (store.getExplotation(data.get(i).explotation_id) != null &&
								store.getExplotation(data.get(i).explotation_id).stroke_color != null) {
							bgColor = store.getExplotation(data.get(i).explotation_id).stroke_color;
						}
					}


					if (polygonCoordinatesString == null || polygonCoordinatesString.equals("")) {
						continue;
					}
					List<PolygonOptions> polygons = zone.buildPolygons();
					for (PolygonOptions polygonOptions : polygons) {
						if (zone.enabled) {
							polygonOptions.clickable(true);
							polygonOptions.strokeWidth(5.0f);
							if (zone.selected) {
								if (mode != 2) {
									polygonOptions.fillColor(getResources().getColor(R.color.selected_field));
								}
								if (bgColor.equalsIgnoreCase("")) {
									polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
								} else {
									polygonOptions.strokeColor(Color.parseColor(bgColor));

								}
							} else {
								if (bgColor.equalsIgnoreCase("")) {
									polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
								} else {
									polygonOptions.strokeColor(Color.parseColor(bgColor));

								}
								if (mode != 2) {
									polygonOptions.fillColor(getResources().getColor(R.color.green_field));
								}
							}
						} else {
							polygonOptions.clickable(false);
							polygonOptions.strokeWidth(3.0f);
							polygonOptions.strokeColor(getResources().getColor(R.color.white));
							polygonOptions.fillColor(getResources().getColor(R.color.disabled_field));
						}
						zone.polygons.add(polygonOptions);
					}
				}
			}
		}
	}

	@Override
	public void refreshData(Object data) {

	}

	@Override
	public void refreshPosition(Location location) {
		// No map before onMapReady or after onDetach.
		if (mMap == null) {
			return;
		}
		CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
		mMap.moveCamera(center);
	}

	/**
	 * Map callback variant that also takes a map mode; besides what onMapReady(GoogleMap) does, it
	 * starts building the crop zones when none exist and turns off the my-location button when
	 * location permissions are held.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap, String map_mode) {
		EnclosuresMapFragment.mMap = googleMap;
		presenter.onMapReady();

		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
			}
		});
		if (mZones == null || mZones.size() == 0) {
			new MyAsyncTaskDrawPolygonsZones().execute();
		}


		// Hybrid imagery and the compass only when MapUtilities.hasPlayServicesVersion accepts the
		// installed services.
		if (MapUtilities.hasPlayServicesVersion(getContext(), -1)) {
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			mMap.getUiSettings().setCompassEnabled(true);
		}
		if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
			mMap.getUiSettings().setMyLocationButtonEnabled(false);
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		// The selection prompt shows only when no previous selection came in the arguments.
		if (msg != null && previouslySelectedEnclosures == null) {
			msg.setText(getString(R.string.select_enclosure));
		}
	}

	/**
	 * Builds the count and area line; 3 enclosures with 4.5 ha show the count 3 and the area 4.50
	 * ha. String.format uses the default locale, so the decimal separator may be a comma. msg must
	 * be non-null.
	 */
	private void showMessageInfo() {
		StringBuilder infoMsg = new StringBuilder();
		infoMsg.append(getString(R.string.enclosures)).append(": ").append(totalEnclosures).append(" | ");
		infoMsg.append(getString(R.string.total_area)).append(": ").append(String.format("%.2f", totalArea)).append(" ha.");

		msg.setText(infoMsg.toString());
	}

	@Override
	public void clearMap() {
		// GoogleMap.clear removes all polygons, markers, circles, polylines and tile overlays,
		// while fields such as polygonMap, polygonsMap and drawnPoints still refer to the removed
		// objects.
		if (mMap != null) {
			mMap.clear();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.enclosure_map, menu);
		this.menu = menu;
		setupMenu();
		// The first menu item shows only in mode 2.
		if (mode == 2) {
			if (menu != null && menu.getItem(0) != null) {
				menu.getItem(0).setVisible(true);
			}
		} else {
			if (menu != null && menu.getItem(0) != null) {
				menu.getItem(0).setVisible(false);
			}
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void setupMenu() {
		android.location.LocationManager manager = (android.location.LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		if (menu == null || menu.size() == 0 || menu.getItem(0) == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
	}

	/**
	 * Toggles the filter panel with slide animations; before showing it, the panel gets the
	 * current enclosure list from EnclosureListPresenter.
	 */
	private void showHideFilter() {
		if (mFilterView.getVisibility() == View.VISIBLE) {
			Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
			mFilterView.setAnimation(slideDown);
			mFilterView.setVisibility(View.GONE);
		} else {
			mFilterView.setUseSigpac(getActivity(),EnclosureListPresenter.enclosuresNewList);
			Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
			mFilterView.setAnimation(slideUp);
			mFilterView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The filter item breaks out of the switch, so super.onOptionsItemSelected still runs
			// for it.
			case R.id.action_activities_filter:
				showHideFilter();
				break;
			case R.id.action_bales_gps:
				// A tap while following turns it off. Otherwise, with permission and location on,
				// updates start and the bales map shows the current location, building a manager
				// if missing; without them GpsClient asks, and the GpsClientListener callbacks
				// below continue the flow.
				if (gpsEnabled) {
					onGpsLocationDisabled();
				} else {
					if (gpsClient.hasPermission() && gpsClient.isLocationEnabled()) {
						item.setIcon(R.drawable.ic_gps_enabled);
						gpsEnabled = true;
						gpsCount = 0;
						gpsClient.startLocationUpdates();
						if (balesMapManager != null) {
							balesMapManager.enableCurrentLocation();
						}else{
							balesMapManager = new BalesMapManager(getContext(), this);
						}
					}else {
						gpsClient.checkPermissions(getActivity());

					}
				}
				return true;
			case R.id.action_list:
				if (mActivity != null && isResumed()) {
					mActivity.goBackFragment(false);
				}
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case LOCATION:
				// A result that arrives before the map is ready is ignored, so no centering
				// happens for it.
				if (mMap == null) {
					return;
				}
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					/*
					 * When permissions are granted and no enclosures are selected, show current user location.
					 */
					if (mSelectedEnclosures.isEmpty()) {
						/*
						 * Use the activity's last known location; otherwise start the location manager.
						 */
						Location track_location = mActivity.getLocation();
						// With nothing selected, the camera goes to the activity's last location
						// at zoom 12, or the location manager is started to obtain one.
						if (track_location != null) {
							mLastUserLocation = new LatLng(track_location.getLatitude(), track_location.getLongitude());
							centerMapAtUserLocation(mLastUserLocation, STARTING_ZOOM_LEVEL);
						} else {
							initLocationManager();
						}
					}
				}
				break;
		}
	}



	/**
	 * Once the location client connects, updates are requested into mLocationCallback, which stops
	 * them after the first fix while no zones are loaded.
	 */
	private void initLocationManager() {
		mLocationManager = new com.zaldafen.ui.util.LocationManager(mActivity);
		mLocationManager.init(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(@Nullable Bundle bundle) {
				LocationRequest mLocationRequest = MapUtilities.newLocationRequest();
				if (mLocationCallback != null) {
					mLocationManager.getClient().requestLocationUpdates(mLocationRequest, mLocationCallback, null);
				}
			}

			@Override
			public void onConnectionSuspended(int reason) {

			}
		});
	}

	/**
	 * Stops the fused location updates started by initLocationManager; without a manager or client
	 * nothing happens.
	 */
	private void stopLocationUpdates() {
		if (mLocationManager != null) {
			FusedLocationProviderClient client = mLocationManager.getClient();
			if (client != null && mLocationCallback != null) {
				client.removeLocationUpdates(mLocationCallback);
			}
		}
	}

	/**
	 * Each fix is stored; while no zones are loaded, updates stop and the camera centers on the
	 * fix at zoom 12.
	 */
	LocationCallback mLocationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(@Nullable LocationResult locationResult) {
			if (locationResult != null) {
				for (Location location : locationResult.getLocations()) {
					mLastUserLocation = new LatLng(location.getLatitude(), location.getLongitude());
					if (mSelectedEnclosures.isEmpty()) {
						stopLocationUpdates();
						centerMapAtUserLocation(mLastUserLocation, STARTING_ZOOM_LEVEL);
					}
				}
			}
		}
	};

	/**
	 * Only without a map: asks the map fragment for its map, gives the same fragment to a new
	 * BalesMapManager, and routes down-touches on the drawing overlay to onTouchEvent. The mapTxt
	 * overlay is made visible only while a treatment outline is being drawn.
	 */
	private void setupMap() {
		if (mMap == null) {
			SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
			mapFragment.getMapAsync(this);
			balesMapManager = new BalesMapManager(getContext(), this);
			balesMapManager.getMapAsync(mapFragment);
			_v.findViewById(R.id.mapTxt).setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true for the down event takes the gesture, so the map under the
					// overlay does not pan.
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						onTouchEvent(event);
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void centerMap(LatLngBounds bounds) {
		if (bounds != null) {
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = getResources().getDisplayMetrics().heightPixels;
			// Padding is 10% of screen width: 1080 px wide gives 108 px. The overload with
			// explicit size works even before the map has been laid out.
			int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
			mMap.animateCamera(cu);
		}
	}

	private void centerMapAtUserLocation(LatLng mLastUserLocation, int zoom) {
		try {
			// Exceptions, for example from a null map, are only logged.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mLastUserLocation, zoom);
			mMap.moveCamera(cameraUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapScroll(LatLng latLng, float zoom) {

	}

	@Override
	public void onMapZoomIn(LatLng latLng, float zoom, float direction) {

	}

	@Override
	public void onMapZoomOut(float zoom, float direction) {

	}

	/**
	 * Ray-casting test: a ray from test toward increasing longitude flips the result at each edge
	 * it crosses, and an odd count means inside. For the square (0,0),(0,2),(2,2),(2,0) and test
	 * (1,1) only the edge from (2,2) to (0,2) is crossed, giving true. Edges parallel to the ray
	 * fail the straddle test, so their zero latitude difference is never divided by; an empty list
	 * gives false.
	 */
	public boolean contains(LatLng test, List<LatLng> vs) {
		int i, j = vs.size() - 1;
		boolean result = false;
		for (i = 0; i < vs.size(); i++) {
			if ( (vs.get(i).latitude > test.latitude) != (vs.get(j).latitude > test.latitude)
					&& (test.longitude < (vs.get(j).longitude-vs.get(i).longitude) * (test.latitude-vs.get(i).latitude) / (vs.get(j).latitude-vs.get(i).latitude) + vs.get(i).longitude) ) {
				result = !result;
			}
			j = i;
		}
		return result;
	}

	@Override
	public void onSingleLocation(Location location) {
		// Returns without moving the camera when neither location permission is held; otherwise
		// animates to the fix at zoom 12.
		if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		LatLng mp;
		mp = new LatLng(location.getLatitude(),
				location.getLongitude());

		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mp, STARTING_ZOOM_LEVEL));
	}

	/**
	 * Gson with RetrofitSampleConverter registered for Enclosure, so downloaded parcels are
	 * decoded by that adapter.
	 */
	private Converter.Factory buildGsonConverter() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(Enclosure.class, new RetrofitSampleConverter());

		return GsonConverterFactory.create(gsonBuilder.create());
	}

	/**
	 * Downloads parcel outlines in the background. Its arguments are the address, then the
	 * south-west and north-east corners as "lng,lat" strings; the result replaces
	 * mSigpacEnclosures and onPostExecute redraws on the main thread.
	 */
	public class DataDownloadTask extends AsyncTask<String, Integer, Boolean> {

		private String hostToSend;
		private String southWest;
		private String northEast;

		@Override
		protected Boolean doInBackground(String... params) {
			hostToSend = params[0];
			southWest = params[1];
			northEast = params[2];

			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			// Every request carries the user's token in the X-Auth-Token header, read when the
			// request is sent.
			builder.addInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request newRequest = chain.request().newBuilder()
							.addHeader("X-Auth-Token", Util.getToken(mActivity))
							.build();
					return chain.proceed(newRequest);
				}
			});

			Retrofit retrofit = new Retrofit.Builder().baseUrl(com.zaldafen.Constants.host("https://tools.farmdata.example"))
					.addConverterFactory(buildGsonConverter())
					.client(builder.build())
					.build();
			RetrofitService service = retrofit.create(RetrofitService.class);
			try {
				// The download replaces mSigpacEnclosures from the background thread. An HTTP
				// error leaves the list as it is and is reported as failure.
				ArrayList<Enclosure> body = (ArrayList<Enclosure>) service.listEnclosures("" + southWest, "" + northEast).execute().body();
				// A missing body counts as failure and leaves the list as it was.
				if (body == null) {
					return false;
				}
				mSigpacEnclosures = body;
				return true;
			} catch (IOException e) {

			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Nothing happens once the fragment is detached, not even hiding the loader.
			if (getActivity() == null || !isAdded()) {
				return;
			}
			// On success for the polygons address, refreshMap draws the new parcels and downloads
			// are allowed again. On failure the error is shown, and the gate still reopens for the
			// polygons address.
			if ((hostToSend.contains(com.zaldafen.Constants.host("https://tools.farmdata.example/enclosures/polygons.json"))) && (mSigpacEnclosures != null) && success) {
				refreshMap();
				update = true;
			} else {
				if (hostToSend.contains(com.zaldafen.Constants.host("https://tools.farmdata.example/enclosures/polygons.json"))) {
					update = true;
				}
				mActivity.showError(R.string.error_fetching_data);
			}
			stopLoading();
		}

	}

	/**
	 * Posts its work to the main thread: refresh the map, then, unless the camera just jumped to a
	 * clicked parcel, download parcels for the view when zoom is at least 15 and no download runs.
	 * Zoom 14.7 starts a download in updateMap but not here.
	 */
	public class MyAsyncTaskNew extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... lists) {

			if(requireActivity() != null) {
				if (mActivity != null) {
					requireActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null || !isAdded()) {
								return;
							}
							refreshMap();
							if (update && !autoCenter) {
								if (mMap.getCameraPosition().zoom >= 15) {
									update = false;
									VisibleRegion region = mMap.getProjection().getVisibleRegion();
									LatLng nearLeft = region.nearLeft;
									LatLng farRight = region.farRight;
									startLoading();

									for (Enclosure e:mSigpacEnclosures) {
										if (e.polygonMap != null) {
											e.polygonMap.remove();
										}
									}
									mSigpacEnclosures.clear();
									if (mMarker != null) {
										mMarker.remove();
									}
									new DataDownloadTask().execute(com.zaldafen.Constants.host("https://tools.farmdata.example/enclosures/polygons.json"), nearLeft.longitude + "," + nearLeft.latitude, farRight.longitude + "," + farRight.latitude);
								}
							}
							// autoCenter suppresses only one idle event, then resets.
							if (autoCenter) {
								autoCenter = false;
							}
						}
					});
				}
			}
			return "";
		}
		@Override
		protected void onPostExecute(String users) {


		}
	}

	/**
	 * Fills mZones with one zone per planting of every crop polygon, taking the first product's
	 * id, the enclosure id, the area and the parsed first point, or 0,0 when it is missing.
	 */
	public class MyAsyncTaskDrawPolygonsZones extends AsyncTask<Void, Void, List<Zone>> {
		LatLngBounds mLatLngBounds;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected List<Zone> doInBackground(Void... lists) {
			mZones = new ArrayList<>();
			for (int i = 0; i < MainActivity.cropPolygonsList.size(); i++) {
				for (int p = 0; p < MainActivity.cropPolygonsList.get(i).plantings.size(); p++) {
					Zone zone = new Zone();
					zone.path = MainActivity.cropPolygonsList.get(i).plantings.get(p).polygon;
					if (MainActivity.cropPolygonsList.get(i).plantings.get(p).products != null && MainActivity.cropPolygonsList.get(i).plantings.get(p).products.size() > 0) {
						zone.id = String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).products.get(0).product.id);
					}
					if (MainActivity.cropPolygonsList.get(i).enclosureId != null) {
						zone.zoneable_id = MainActivity.cropPolygonsList.get(i).enclosureId.toString();
					}
					zone.area = String.valueOf(MainActivity.cropPolygonsList.get(i).plantings.get(p).area);
					if (MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point != null && !MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.equalsIgnoreCase("")) {
						zone.firstPoint = new LatLng(Double.parseDouble(MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.split(",")[0]), Double.parseDouble(MainActivity.cropPolygonsList.get(i).plantings.get(p).first_point.split(",")[1]));
					} else {
						zone.firstPoint = new LatLng(0, 0);
					}
					mZones.add(zone);
				}
			}
			return mZonesTemp;
		}

		@Override
		protected void onPostExecute(List<Zone> listNew) {
		}
	}


	/**
	 * Redraws the viewport: picks the zones to show, styles them with exploitation and crop colors
	 * in the background, then adds them to the map in onPostExecute, with progress_new shown
	 * meanwhile.
	 */
	public class MyAsyncTaskDrawPolygons extends AsyncTask<Void, Void, List<Zone>> {
		LatLngBounds mLatLngBounds;
		public MyAsyncTaskDrawPolygons(LatLngBounds latLngBounds) {
			mLatLngBounds = latLngBounds;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
		@Override
		protected List<Zone> doInBackground(Void... lists) {
			try {
				// Emptying mZones makes displayCrops rebuild the crop zones from the current crop
				// choices.
				mZones.clear();
				if (MainActivity.mColorCropsChecked.size() == 0) {
					MainActivity.mColorCropsChecked.addAll(ActivitiesFilterView.newColorListCrop);
				}
				if (mode == 5) {
					// Above 200 zones the local store is asked for the enclosures inside the
					// bounds. Mode 5 keeps only loaded zones whose zoneable_id matches one of
					// them; other modes use the stored enclosures' own zones. 350 zones with 40 in
					// view give a list of 40.
					if (mSelectedEnclosures.size() > 200) {
						List<Enclosure> enclosuresListRaw = mStore.getEnclosureListInsideBounds(mStore.getCurrentUserId(), mLatLngBounds.northeast.latitude, mLatLngBounds.northeast.longitude, mLatLngBounds.southwest.latitude, mLatLngBounds.southwest.longitude);
						mSelectedEnclosuresTemp.clear();
						for (int i = 0; i < enclosuresListRaw.size(); i++) {
							for (int j = 0; j < mSelectedEnclosures.size(); j++) {
								if (mSelectedEnclosures.get(j).zoneable_id.equals(enclosuresListRaw.get(i).id)) {
									mSelectedEnclosuresTemp.add(mSelectedEnclosures.get(j));
								}
							}
						}

					} else {
						// addAll relies on refreshMap having emptied mSelectedEnclosuresTemp
						// before this task runs.
						mSelectedEnclosuresTemp.addAll(mSelectedEnclosures);
					}
				} else {
					if (mSelectedEnclosures.size() > 200) {
						List<Enclosure> enclosuresListRaw = mStore.getEnclosureListInsideBounds(mStore.getCurrentUserId(), mLatLngBounds.northeast.latitude, mLatLngBounds.northeast.longitude, mLatLngBounds.southwest.latitude, mLatLngBounds.southwest.longitude);
						mSelectedEnclosuresTemp.clear();
						for (int i = 0; i < enclosuresListRaw.size(); i++) {
							mSelectedEnclosuresTemp.add(enclosuresListRaw.get(i).getZone());
						}
					} else {
						mSelectedEnclosuresTemp.addAll(mSelectedEnclosures);
					}
				}
				// Mode 5 draws no crop zones.
				if (mode != 5) {
					displayCrops(mLatLngBounds);
				}

				if (mSelectedEnclosuresTemp != null) {
					for (int i = 0; i < mSelectedEnclosuresTemp.size(); i++) {
						if (mSelectedEnclosuresTemp.size() == 0) {
							break;
						}
						Zone zone = mSelectedEnclosuresTemp.get(i);
						if (zone.polygonsMap != null) {
							zone.polygonsMap.clear();
						}
						// The polygon list is rebuilt on every run, replacing styles set earlier.
						if (zone.polygons == null || zone.polygons != null) {
							zone.polygons = new ArrayList<>();
							String polygonCoordinatesString = zone.path;
							String bgColor = "";
							if (mSelectedEnclosuresTemp != null && mSelectedEnclosuresTemp != null) {
								if (mSelectedEnclosuresTemp.size() == 0) {
									break;
								}
								// Any exception here or later in the loop, for instance an
								// enclosure missing from the store, is caught at the end of
								// doInBackground and ends the styling of all remaining zones.
								if (mSelectedEnclosuresTemp.get(i) != null && mSelectedEnclosuresTemp.get(i).zoneable_id != null && !mStore.getEnclosure(mSelectedEnclosuresTemp.get(i).zoneable_id).explotation_id.equalsIgnoreCase("")) {
									ZaldafenStore store = ZaldafenStore.client(getActivity());
									if (store.getExplotation(store.getEnclosure(mSelectedEnclosuresTemp.get(i).zoneable_id).explotation_id) != null &&
											store.getExplotation(store.getEnclosure(mSelectedEnclosuresTemp.get(i).zoneable_id).explotation_id).stroke_color != null) {
										bgColor = store.getExplotation(store.getEnclosure(mSelectedEnclosuresTemp.get(i).zoneable_id).explotation_id).stroke_color;
									}
								}
							}

							if (polygonCoordinatesString == null || polygonCoordinatesString.equals("")) {
								continue;
							}
							List<PolygonOptions> polygons = zone.buildPolygons();
							for (PolygonOptions polygonOptions : polygons) {
								if (zone.enabled) {
									polygonOptions.clickable(true);
									polygonOptions.strokeWidth(5.0f);
									// Same base styling as updateData: selected or green fill
									// except in mode 2, stroke from the exploitation or the
									// default, and disabled zones white and not clickable.
									if (zone.selected) {
										if (mode != 2) {
											polygonOptions.fillColor(getResources().getColor(R.color.selected_field));
										}
										if (bgColor.equalsIgnoreCase("")) {
											polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
										} else {
											polygonOptions.strokeColor(Color.parseColor(bgColor));
										}
									} else {
										// An unselected zone without an exploitation color looks
										// the color up again through the store before falling back
										// to the default stroke.
										if (bgColor.equalsIgnoreCase("")) {
											if (bgColor.equalsIgnoreCase("")) {
												if (mStore.getEnclosure(mSelectedEnclosuresTemp.get(i).zoneable_id).explotation_id.equalsIgnoreCase("")) {
													bgColor = "";
												} else {
													if (mStore.getExplotation(mStore.getEnclosure(mSelectedEnclosuresTemp.get(i).zoneable_id).explotation_id) != null) {
														bgColor = mStore.getExplotation(mStore.getEnclosure(mSelectedEnclosuresTemp.get(i).zoneable_id).explotation_id).stroke_color;
													}
												}
												if (!bgColor.equalsIgnoreCase("")) {
													polygonOptions.strokeColor(Color.parseColor(bgColor));
												} else {
													polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
												}
											} else {
												polygonOptions.strokeColor(Color.parseColor(bgColor));
											}
										} else {
											polygonOptions.strokeColor(Color.parseColor(bgColor));
										}
										if (mode != 2) {
											polygonOptions.fillColor(getResources().getColor(R.color.green_field));

										}

										// Each crop zone in view on the same enclosure then
										// overrides stroke and fill with its crop's
										// half-transparent colors; with several matches the last
										// one wins.
										String borderColor = "";
										String bgColor2 = "";
										for (int m = 0; m < mZonesTemp.size(); m++) {
											if (mZonesTemp.get(m).zoneable_id.equalsIgnoreCase(zone.zoneable_id)) {
												for (int c = 0; c < MainActivity.mColorCropsChecked.size(); c++) {
													if (MainActivity.mColorCropsChecked.get(c).getItemId().equalsIgnoreCase(mZonesTemp.get(m).id)) {
														if (MainActivity.mColorCropsChecked.get(c).getStroke_color() != null && !MainActivity.mColorCropsChecked.get(c).getStroke_color().equalsIgnoreCase("")) {
															borderColor = MainActivity.mColorCropsChecked.get(c).getStroke_color();
														}
														if (MainActivity.mColorCropsChecked.get(c).getFill_color() != null && !MainActivity.mColorCropsChecked.get(c).getFill_color().equalsIgnoreCase("")) {
															bgColor2 = MainActivity.mColorCropsChecked.get(c).getFill_color();
														}
														if (!borderColor.equalsIgnoreCase("")) {
															polygonOptions.strokeColor(Color.parseColor(borderColor.replaceAll("#", "#80")));
														} else {
															polygonOptions.strokeColor(getResources().getColor(R.color.enclosure_fill_color));
														}
														if (!bgColor2.equalsIgnoreCase("")) {
															polygonOptions.fillColor(Color.parseColor(bgColor2.replaceAll("#", "#80")));
														} else {
															polygonOptions.fillColor(getResources().getColor(R.color.green_field));
														}
													}
												}
											}
										}


									}
								} else {
									polygonOptions.clickable(false);
									polygonOptions.strokeWidth(3.0f);
									polygonOptions.strokeColor(getResources().getColor(R.color.white));
									polygonOptions.fillColor(getResources().getColor(R.color.disabled_field));
								}
								zone.polygons.add(polygonOptions);
								if (mSelectedEnclosuresTemp.size() == 0) {
									break;
								}
								mSelectedEnclosuresTemp.set(i, zone);
							}
						}
					}
				}
			} catch (Exception e) {

			}
			return mZonesTemp;
		}

		@Override
		protected void onPostExecute(List<Zone> listNew) {
			try {
				// Adds each styled zone's polygons tagged with its zoneable_id, which the polygon
				// click handlers compare against.
				for (int i = 0; i < mSelectedEnclosuresTemp.size(); i++) {
					if (mMap != null && mSelectedEnclosuresTemp.get(i).polygons != null) {
						if (mSelectedEnclosuresTemp.size() == 0) {
							break;
						}
						for (int j = 0; j < mSelectedEnclosuresTemp.get(i).polygons.size(); j++) {
							if (mSelectedEnclosuresTemp.size() == 0) {
								break;
							}
							mMap.addPolygon(mSelectedEnclosuresTemp.get(i).polygons.get(j)).setTag(mSelectedEnclosuresTemp.get(i).zoneable_id);
						}
					}
				}
				// Crop zone polygons whose zoneable_id equals a shown zone's id are added on top
				// of it, tagged the same way.
				for (int k = 0; k < mSelectedEnclosuresTemp.size(); k++) {
					for (int j = 0; j < listNew.size(); j++) {
						if (mSelectedEnclosuresTemp.get(k).id.equalsIgnoreCase(listNew.get(j).zoneable_id)) {
							if (listNew.size() == 0) {
								break;
							}
							if (listNew != null && listNew.size() > 0 && listNew.get(j) != null && listNew.get(j).polygons != null) {
								if (listNew.size() == 0) {
									return;
								} else {
									if (listNew.get(j).polygons != null) {
										for (int l = 0; l < listNew.get(j).polygons.size(); l++) {
											if (mMap != null && listNew.get(j) != null && listNew.get(j).polygons != null && listNew.get(j).polygons.get(l) != null) {
												mMap.addPolygon(listNew.get(j).polygons.get(l)).setTag(listNew.get(j).zoneable_id);
											}
										}
									}
								}
							}
						}
					}
				}
				// paintPolygonCopy2 then adds the first polygon of each zone in view again and,
				// outside SIGPAC mode, removes downloaded parcels. Any exception only hides the
				// progress view.
				paintPolygonCopy2(mLatLngBounds);
				hideProgress();
			} catch (Exception e) {
				hideProgress();

			}

		}
	}

	/**
	 * Returns the center of the points' bounding box, not their centroid: (0,0),(0,4),(2,0) give
	 * (1,2). LatLngBounds.Builder.build throws IllegalStateException when no point was included,
	 * so an empty or null list fails.
	 */
	private LatLng getPolygonCenterPoint(List<LatLng> points) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		if (points != null) {
			for (int i = 0; i < points.size(); i++) {
				builder.include(points.get(i));
			}
		}
		return builder.build().getCenter();
	}

	/**
	 * Hides the keyboard.
	 *
	 * @param v A View that is currently showing the keyboard on screen
	 */
	private void dismissKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	// In SIGPAC mode, downloads enclosures when the map zoom is greater than 14.5
	private void updateMap() {
		if (mMap == null) {
			return;
		}
		// The marker of a previously clicked parcel is removed on every call.
		if (mMarker != null) {
			mMarker.remove();
		}
		if (sigpacEnabled) {
			if (_v != null) {
				// The get-closer toast appears at most once per fragment instance, when zoom is
				// below 14.
				if (mMap.getCameraPosition() != null && mMap.getCameraPosition().zoom < 14 && !msg_sent) {
					msg_sent = true;
					Util.showToast(mActivity, getString(R.string.get_closer));
				}
				// A gray tint on the add button marks SIGPAC mode as on.
				Drawable buttonDrawable = (getResources().getDrawable(R.drawable.ic_add));
				buttonDrawable.setColorFilter(new LightingColorFilter(Color.GRAY, Color.GRAY));
				((ImageView) _v.findViewById(R.id.fragmentMap_addBtn)).setImageDrawable(buttonDrawable);
			}

			// Equivalent to: camera known, update true and zoom above 14.5. At zoom 15 with no
			// download running, update goes false and one download starts for the visible region.
			if (!(!(mMap.getCameraPosition() != null && update) || !(mMap.getCameraPosition().zoom > 14.5))) {
				update = false;
				VisibleRegion region = mMap.getProjection().getVisibleRegion();
				LatLng nearLeft = region.nearLeft;
				LatLng farRight = region.farRight;
				startLoading();
				new DataDownloadTask().execute(com.zaldafen.Constants.host("https://tools.farmdata.example/enclosures/polygons.json"), nearLeft.longitude + "," + nearLeft.latitude, farRight.longitude + "," + farRight.latitude);
			}
			if (msg != null) {
				msg.setText(getString(R.string.sigpac_search));
			}

			// Same info-window handling as in paintPolygons.
			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					if (getActivity() == null || !isAdded()) {
						return;
					}

					if (selectedEnclosure == null) {
						return;
					}
					if (markerTemp.equalsIgnoreCase(marker.getId())) {
						Enclosure enclosure = null;
						if (markerTemp != null) {
							try {
								DataBaseHelper dataBaseHelper = new DataBaseHelper(mActivity);
								dataBaseHelper.open();
								enclosure = dataBaseHelper.getEnclosure(mTempPolygon);
								dataBaseHelper.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (enclosure != null) {
							mActivity.showEnclosureDetail(enclosure);
						}
					} else {
						showSaveFieldDialog();
					}
				}
			});

			// In SIGPAC mode a polygon click either describes a saved zone in the info window or,
			// for a downloaded parcel, highlights it, drops a marker at its center and offers to
			// save it.
			mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
				@Override
				public void onPolygonClick(final Polygon polygon) {
					if (getActivity() == null || !isAdded()) {
						return;
					}

					if (mMarker != null) {
						mMarker.remove();
					}

					if (mSigpacEnclosures != null) {
						for (Enclosure enclosure : mSigpacEnclosures) {
							if (enclosure.polygonMap != null && enclosure.polygonMap.equals(polygon)) {
								for (Zone zone : mSelectedEnclosures) {
									if (zone.polygonsMap != null && zone.polygonsMap.size() > 0 && enclosure.reference.equals(zone.reference)) {
										break;
									}
								}
								break;
							}
						}
					}

					// Only a click on a saved zone's first recorded map polygon switches the info
					// window to that zone's reference and area.
					for (Zone z : mSelectedEnclosures) {
						if (!(z.polygonsMap != null && z.polygonsMap.size() > 0 && z.polygonsMap.get(0).equals(polygon))) {
							continue;
						}

						mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

							@Override
							public View getInfoWindow(Marker marker) {
								return null;
							}

							@Override
							public View getInfoContents(Marker marker) {
								View v = mActivity.getLayoutInflater().inflate(R.layout.map_window, null);

								TextView ref = (TextView) v.findViewById(R.id.window_ref);
								Button button = (Button) v.findViewById(R.id.window_button);
								TextView area = (TextView) v.findViewById(R.id.window_area);
								ref.setText(getString(R.string.enclosureDetail_referenceTxt) + ": " + z.reference);
								markerTemp = "";
								String tempString = "no";
								for (int i = 0; i < mSelectedEnclosures.size(); i++) {
									if (mSelectedEnclosures.get(i).id.equals(z.id)) {
										markerTemp = marker.getId();
										mTempPolygon = mSelectedEnclosures.get(i).id;
										tempString = "yes";
										break;
									} else {
										markerTemp = "";
										continue;
									}
								}
								if (tempString.equalsIgnoreCase("yes")) {
									button.setText(getString(R.string.show_enclosures));
								} else {
									button.setText(getString(R.string.activityEdit_save));
								}
								area.setText(getString(R.string.area) + ": " + z.area + " " + "ha.");

								return v;
							}
						});
						break;
					}

					// The clicked parcel is highlighted and becomes selectedEnclosure; autoCenter
					// is set so the camera move does not start a download at the next idle.
					for (Enclosure e : mSigpacEnclosures) {
						if (e.polygonMap != null) {
							if (polygon.equals(e.polygonMap)) {
								polygon.setFillColor(getResources().getColor(R.color.selected_field));
								e.polygonMap.setFillColor(getResources().getColor(R.color.selected_field));
								e.selected = true;

								LatLng center = getPolygonCenterPoint(e.polygonMap.getPoints());

								MarkerOptions marker = new MarkerOptions().position(center);
								Marker m = mMap.addMarker(marker);

								CameraUpdate center2 = CameraUpdateFactory.newLatLng(center);

								autoCenter = true;
								mMap.moveCamera(center2);

								mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

									@Override
									public View getInfoWindow(Marker marker) {
										return null;
									}

									@Override
									public View getInfoContents(Marker marker) {
										View v = mActivity.getLayoutInflater().inflate(R.layout.map_window, null);

										TextView ref = (TextView) v.findViewById(R.id.window_ref);
										Button button = (Button) v.findViewById(R.id.window_button);
										TextView area = (TextView) v.findViewById(R.id.window_area);
										ref.setText(getString(R.string.enclosureDetail_referenceTxt) + ": " + e.reference);
										markerTemp = "";
										String tempString = "no";
										// The window's button offers to open the enclosure when a
										// saved zone has the parcel's reference and to save it
										// otherwise; markerTemp records which case applies.
										for (int i = 0; i < mSelectedEnclosures.size(); i++) {
											if (mSelectedEnclosures.get(i).reference.equals(e.reference)) {
												markerTemp = marker.getId();
												mTempPolygon = mSelectedEnclosures.get(i).zoneable_id;
												tempString = "yes";
												break;
											} else {
												markerTemp = "";
												continue;
											}
										}
										if (tempString.equalsIgnoreCase("yes")) {
											button.setText(getString(R.string.show_enclosures));
										} else {
											button.setText(getString(R.string.activityEdit_save));
										}
										area.setText(getString(R.string.area) + ": " + e.area + " " + "ha.");

										return v;
									}
								});
								m.showInfoWindow();
								mMarker = m;
								selectedEnclosure = e;
							} else {
								// Other parcels lose the highlight; their fill goes transparent
								// only if it was the selected color.
								e.selected = false;
								if (e.polygonMap.getFillColor() == getResources().getColor(R.color.selected_field)) {
									e.polygonMap.setFillColor(0);
								}
							}
						}
					}
				}
			});

			mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
				@Override
				public void onCameraIdle() {
					// Each idle stops GPS updates; with gpsCount 0 or 1 a MyAsyncTaskNew run
					// starts and gpsCount rises, so at 2 no further runs happen until a reset.
					gpsClient.stopLocationUpdates();
					if (gpsCount <= 1) {
						gpsCount++;
						new MyAsyncTaskNew().execute();
					}
				}
			});

		} else {
			if (_v != null) {
				// Outside SIGPAC the add button's tint is cleared, the totals are shown and the
				// map is redrawn at once and after every camera stop.
				Drawable buttonDrawable = (getResources().getDrawable(R.drawable.ic_add));
				buttonDrawable.clearColorFilter();
				((ImageView) _v.findViewById(R.id.fragmentMap_addBtn)).setImageDrawable(buttonDrawable);
			}
			if (msg != null) {
				showMessageInfo();
			}


			if (mMap != null) {
				refreshMap();

				mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
					@Override
					public void onCameraIdle() {
						moveStatus = "stop";
						gpsClient.stopLocationUpdates();
						refreshMap();
					}
				});

				// Modes 1 and 5 toggle selection on click; other modes except 4 open the
				// enclosure's detail; mode 4 installs no listener here, so any earlier one stays
				// on the map.
				if (mode == 1 || mode == 5) {
					mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
						@Override
						public void onPolygonClick(final Polygon polygon) {
							if (treatment) {
								return;
							}

							if (getActivity() == null || !isAdded()) {
								return;
							}

							// The zone whose zoneable_id equals the polygon's tag flips its
							// selected flag; selecting shows the treatment bar, fills with the
							// selected color and adds to the totals, and unselecting reverses
							// this. Totals of 2 and 3.0 ha plus a 1.2 ha zone give 3 and 4.2.
							for (Zone zone : mSelectedEnclosures) {
								if (zone.enabled && polygon.getTag().toString().equals(zone.zoneable_id)) {
									zone.selected = !zone.selected;
									if (zone.selected) {
										showTreatmentBar(true, zone);
										polygon.setFillColor(getResources().getColor(R.color.selected_field));
										if (zone.polygons != null && zone.polygons.size() > 0) {
											(zone.polygons.get(0)).fillColor(getResources().getColor(R.color.selected_field));
										}
										totalArea += Float.parseFloat(zone.area);
										totalEnclosures++;
									} else {
										_v.findViewById(R.id.mapTxt).setVisibility(View.GONE);
										showTreatmentBar(false, zone);
										polygon.setFillColor(getResources().getColor(R.color.green_field));
										if (zone.polygons != null && zone.polygons.size() > 0) {
											(zone.polygons.get(0)).fillColor(getResources().getColor(R.color.green_field));
										}
										totalArea -= Float.parseFloat(zone.area);
										totalEnclosures--;
									}
									break;
								}
							}
							try {
								// A crop zone with the same id is toggled too; on unselect its
								// crop colors come back from the filter view's color list. Errors
								// in this pass are ignored.
								for (Zone zone : mZones) {
									if (zone.enabled && polygon.getTag().toString().equals(zone.zoneable_id)) {
										zone.selected = !zone.selected;
										if (zone.selected) {
											showTreatmentBar(true, zone);
											polygon.setStrokeColor(getResources().getColor(R.color.map_primary_fill));
											polygon.setFillColor(getResources().getColor(R.color.selected_field));
											if (zone.polygons != null) {
												zone.polygons.size();
											}
										} else {
											_v.findViewById(R.id.mapTxt).setVisibility(View.GONE);
											showTreatmentBar(false, zone);
											for (int c = 0; c < ActivitiesFilterView.newColorListCrop.size(); c++) {
												if (ActivitiesFilterView.newColorListCrop.get(c).getItemId().equalsIgnoreCase(zone.id)) {
													if (ActivitiesFilterView.newColorListCrop.get(c).getStroke_color() != null && !ActivitiesFilterView.newColorListCrop.get(c).getStroke_color().equalsIgnoreCase("")) {
														polygon.setStrokeColor(Color.parseColor(ActivitiesFilterView.newColorListCrop.get(c).getStroke_color()));
													}
													if (ActivitiesFilterView.newColorListCrop.get(c).getFill_color() != null && !ActivitiesFilterView.newColorListCrop.get(c).getFill_color().equalsIgnoreCase("")) {
														polygon.setFillColor(Color.parseColor((ActivitiesFilterView.newColorListCrop.get(c).getFill_color()).replaceAll("#", "#80")));
													}
												}
											}
											if (zone.polygons != null) {
												zone.polygons.size();
											}
										}
										break;
									}
								}
							} catch (Exception e) {

							}
							// Refreshes the count and area line after every handled click.
							showMessageInfo();
						}
					});
				} else if (mode != 4) {
					mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
						@Override
						public void onPolygonClick(Polygon polygon) {
							if (getActivity() == null || !isAdded()) {
								return;
							}
							// Loads the enclosure with the tag's id from the local database; a
							// missing tag or a failed lookup opens nothing.
							Enclosure enclosure = null;
							if (polygon.getTag() != null) {
								try {
									DataBaseHelper dataBaseHelper = new DataBaseHelper(mActivity);
									dataBaseHelper.open();
									enclosure = dataBaseHelper.getEnclosure(polygon.getTag().toString());
									dataBaseHelper.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (enclosure != null) {
								mActivity.showEnclosureDetail(enclosure);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Converts the touch's pixel position to map coordinates with the current projection and
	 * treats it as a map click for drawing.
	 */
	public void onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		Point p = new Point(x, y);
		LatLng latlng  = mMap.getProjection().fromScreenLocation(p);
		handleMapClick(latlng);
	}


	/**
	 * Listeners are rebound on each show so they act on the zone just clicked.
	 */
	private void showTreatmentBar(boolean visible, final Zone zone) {
		_v.findViewById(R.id.treatment_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			if (zone.name != null && zone.area != null) {
				((TextView) _v.findViewById(R.id.nameArea_textview)).setText(zone.name + " " + zone.area + "ha.");
			}

			final Button undoButton = (Button) _v.findViewById(R.id.undo_treatment_button);
			final Button drawCancel = (Button) _v.findViewById(R.id.drawCancelTreatment_button);
			undoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleUndoButtonClick(drawCancel, undoButton);
				}
			});

			drawCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_v.findViewById(R.id.mapTxt).setVisibility(View.VISIBLE);
					handleDrawCancelClick(drawCancel, undoButton, zone);
				}
			});
		}
	}

	/**
	 * Checks the segment from the last vertex to p4 against each earlier segment except the one
	 * ending at the last vertex, which shares an end with it. With vertices P0 to P3 it tests
	 * P0-P1 and P1-P2. Needs at least three vertices.
	 */
	boolean exists_intersection(LatLng p4){
		if(drawnPoints != null && drawnPoints.size() > 2) {
			LatLng p1 = drawnPoints.get(drawnPoints.size() - 1).getCenter();
			for (int i = 0; i < drawnPoints.size() - 2; i++) {
				LatLng p2 = drawnPoints.get(i).getCenter();
				LatLng p3 = drawnPoints.get(i + 1).getCenter();

				if (MapUtilities.linesIntersect(p2.latitude, p2.longitude, p3.latitude, p3.longitude, p1.latitude, p1.longitude, p4.latitude, p4.longitude)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressLint("SetTextI18n")
	private void handleMapClick(LatLng latLng) {
		// A click whose new segment would cross the outline only shows a toast.
		if(!exists_intersection(latLng)) {
			if (!treatment) {
				_v.findViewById(R.id.draw_textview).setVisibility(View.GONE);
			}
			if (!drawn) {
				// With three or more vertices, a click within 30 m of the first vertex closes the
				// outline: the path gets the first vertex again, an invisible circle records the
				// click, and a polygon is built from all circle centers. At 20 m it closes; at 40
				// m it adds a vertex.
				if (drawnPoints.size() > 2) {
					LatLng center = drawnPoints.get(0).getCenter();
					float[] distance = new float[1];

					Location.distanceBetween(latLng.latitude, latLng.longitude, center.latitude, center.longitude, distance);

					// check distance between click and first circle
					if (distance[0] < 30) {
						pathToDraw.add(center);

						CircleOptions circleOptions = new CircleOptions();
						circleOptions.center(latLng);
						circleOptions.visible(false);
						drawnPoints.add(mMap.addCircle(circleOptions));
						clearDrawnPath();
						drawnPath = mMap.addPolyline(pathToDraw);

						if (treatment) {
							((Button) _v.findViewById(R.id.drawCancelTreatment_button)).setText(getString(R.string.apply));
						} else {

							((Button) _v.findViewById(R.id.createCancel_button)).setText(getString(R.string.create));
						}

						PolygonOptions polygonOptions = MapUtilities.newPolygonOptions(true, 3.0f,
								getResources().getColor(R.color.map_treatment_fill), getResources().getColor(R.color.map_treatment_outline));
						for (int i = 0; i < drawnPoints.size(); i++) {
							polygonOptions.add(drawnPoints.get(i).getCenter());
						}
						mPolygon = mMap.addPolygon(polygonOptions);

						drawn = true;
						return;
					}
				}
				// After the first vertex the undo button appears.
				if (treatment) {
					_v.findViewById(R.id.undo_treatment_button).setVisibility(View.VISIBLE);
					_v.findViewById(R.id.treatment_info).setVisibility(View.GONE);
					_v.findViewById(R.id.treatment_space).setVisibility(View.VISIBLE);
				} else {
					_v.findViewById(R.id.undo_button).setVisibility(View.VISIBLE);
					_v.findViewById(R.id.button_space).setVisibility(View.VISIBLE);
				}

				if ((pathToDraw != null) && (latLng != null)) {
					pathToDraw.add(latLng);
				}


				clearDrawnPath();
				if (pathToDraw != null) {
					drawnPath = mMap.addPolyline(pathToDraw);
				}

				// Each new vertex shows as a white circle of 5 m radius.
				CircleOptions circleOptions = new CircleOptions();
				circleOptions.center(latLng);
				circleOptions.radius(5);
				circleOptions.fillColor(Color.WHITE);
				circleOptions.strokeColor(Color.WHITE);
				if (drawnPoints.size() == 0) {
					circleOptions.radius(5);
				}
				drawnPoints.add(mMap.addCircle(circleOptions));
			}
		}else {
			Util.showToast(mActivity,"NO PUEDES CRUZARTE");
		}
	}

	/**
	 * Map clicks add outline vertices only while this listener is set; handleDrawCancelClick sets
	 * and removes it.
	 */
	private void setMapClick() {
		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				handleMapClick(latLng);
			}
		});
	}

	private void removeMapClick() {
		mMap.setOnMapClickListener(null);
	}

	/**
	 * Applying a closed outline restores the buttons, ends drawing, stores the outline in the
	 * zone's path and flags each zone in mSelectedEnclosures with the same zoneable_id as treated.
	 * Without a closed outline the button toggles drawing on or off.
	 */
	private void handleDrawCancelClick(Button drawCancel, Button undoButton, Zone zone) {
		if (drawn) {
			_v.findViewById(R.id.fragmentMap_addBtn).setVisibility(View.VISIBLE);
			undoButton.setVisibility(View.GONE);
			_v.findViewById(R.id.treatment_space).setVisibility(View.GONE);
			_v.findViewById(R.id.treatment_info).setVisibility(View.VISIBLE);
			_v.findViewById(R.id.acceptButton).setVisibility(View.VISIBLE);
			_v.findViewById(R.id.mapTxt).setVisibility(View.GONE);

			drawCancel.setText(getString(R.string.draw));

			/**
			 * change treatment boolean to false
			 */
			treatment = false;

			/**
			 * remove map click
			 */
			removeMapClick();

			zone.path = MapUtilities.buildPath(drawnPoints);
			if (mSelectedEnclosures != null) {
				for (int i = 0; i < mSelectedEnclosures.size(); i++) {
					if (zone.zoneable_id.equals(mSelectedEnclosures.get(i).zoneable_id)) {
						zone.treatment = true;
						mSelectedEnclosures.get(i).treatment = true;
					}
				}
			}

			_v.findViewById(R.id.treatment_bar).setVisibility(View.GONE);

			clearDrawnPoints();
			drawn = false;
			clearDrawnPath();
		} else {
			treatment = !treatment;
			_v.findViewById(R.id.fragmentMap_addBtn).setVisibility(treatment ? View.GONE : View.VISIBLE);
			_v.findViewById(R.id.acceptButton).setVisibility(treatment ? View.GONE : View.VISIBLE);
			drawCancel.setText(treatment ? getString(R.string.cancel) : getString(R.string.draw));

			// Starting to draw enables map clicks and makes the zone's polygons unclickable in
			// green with the selected stroke, so taps inside the zone reach the map click
			// listener.
			if (treatment) {
				setMapClick();

				//change color
				if (zone.polygonsMap != null) {
					for (int i = 0; i < zone.polygonsMap.size(); i++) {
						zone.polygonsMap.get(i).setClickable(false);
						zone.polygonsMap.get(i).setFillColor(mGreenField);
						zone.polygonsMap.get(i).setStrokeColor(mSelectedField);
					}
				}
			} else {
				// Cancelling restores the zone's click and colors and discards the unfinished
				// outline.
				_v.findViewById(R.id.mapTxt).setVisibility(View.GONE);
				undoButton.setVisibility(View.GONE);
				_v.findViewById(R.id.treatment_space).setVisibility(View.GONE);
				_v.findViewById(R.id.treatment_info).setVisibility(View.VISIBLE);
				removeMapClick();
				//change color
				if (zone.polygonsMap != null) {
					for (int i = 0; i < zone.polygonsMap.size(); i++) {
						zone.polygonsMap.get(i).setClickable(true);
						zone.polygonsMap.get(i).setFillColor(mSelectedField);
						zone.polygonsMap.get(i).setStrokeColor(mGreenField);
					}
				}

				/**
				 * Clear drawings
				 */
				clearDrawnPoints();
				clearDrawnPath();
				resetPathToDraw();
			}
		}
	}

	/**
	 * Removes every vertex circle from the map and empties the list, leaving the outline with no
	 * vertices.
	 */
	private void clearDrawnPoints() {
		if (drawnPoints != null) {
			for (Circle circle : drawnPoints) {
				circle.remove();
			}
			drawnPoints.clear();
		}
	}

	private void clearDrawnPath() {
		if (drawnPath != null) {
			drawnPath.remove();
		}
	}

	private void resetPathToDraw() {
		// Replaces the vertex list with an empty one colored mWhite.
		pathToDraw = new PolylineOptions();
		pathToDraw.color(mWhite);
	}

	private void clearPolygon() {
		if (mPolygon != null) {
			mPolygon.remove();
			mPolygon = null;
		}
	}

	/**
	 * Removes the closed polygon and the last vertex from both the circles and the path, then
	 * redraws the path. Undo after closing a three-vertex outline removes the invisible closing
	 * circle and the repeated first point, leaving P0 to P2 open.
	 */
	private void handleUndoButtonClick(Button drawCancel, Button undoButton) {
		clearPolygon();
		drawCancel.setText(getString(R.string.cancel));
		drawn = false;
		if (drawnPoints != null && drawnPoints.size() > 0) {
			Circle circle = drawnPoints.get(drawnPoints.size() - 1);
			circle.remove();
			drawnPoints.remove(drawnPoints.size() - 1);

			clearDrawnPath();
			if (pathToDraw != null) {
				List<LatLng> circles = pathToDraw.getPoints();
				circles.remove(circles.size() - 1);
				if (circles.size() == 0) {
					// When the path has no points left the undo button hides.
					undoButton.setVisibility(View.GONE);
					_v.findViewById(R.id.button_space).setVisibility(View.GONE);
				}

				resetPathToDraw();
				for (int i = 0; i < circles.size(); i++) {
					pathToDraw.add(circles.get(i));
				}

				drawnPath = mMap.addPolyline(pathToDraw);
			}
		} else {
			undoButton.setVisibility(View.GONE);
			_v.findViewById(R.id.treatment_space).setVisibility(View.GONE);
			_v.findViewById(R.id.treatment_info).setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Builds the save dialog for selectedEnclosure, which must be set. The accept button saves the
	 * enclosure with the chosen exploitation while the enclosure panel shows, or creates a new
	 * exploitation for the user's town while the exploitation panel shows.
	 */
	private void showSaveFieldDialog() {
		/**
		 * Show dialog to save enclosure
		 */
		mDialogVisible = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_save_enclosure, null);
		final LinearLayout panelEnclosure = (LinearLayout) v.findViewById(R.id.panel_enclosure);
		final EditText enclosureName = (EditText) v.findViewById(R.id.dialog_enclosure_name);
		final TextView enclosureReference = (TextView) v.findViewById(R.id.dialog_enclosure_reference);
		final TextView enclosureArea = (TextView) v.findViewById(R.id.dialog_enclosure_area);
		// Stored in a field so loadDialogExplotationsSpinner and updateExplotations reach the
		// dialog's spinner.
		spinner = (InstantAutoComplete) v.findViewById(R.id.explotations_spinner);
		SharpButton newExplotationBtn = (SharpButton) v.findViewById(R.id.new_explotation);
		final LinearLayout panelExplotation = (LinearLayout) v.findViewById(R.id.panel_explotation);
		final EditText explotationName = (EditText) v.findViewById(R.id.explotation_name);
		Button acceptBtn = (Button) v.findViewById(R.id.accept);

		loadDialogExplotationsSpinner();

		newExplotationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panelEnclosure.setVisibility(View.GONE);
				panelExplotation.setVisibility(View.VISIBLE);
			}
		});
		acceptBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (panelEnclosure.getVisibility() == View.VISIBLE) {
					if ((selectedEnclosure != null) && (enclosureName != null)) {
						selectedEnclosure.name = enclosureName.getText().toString();
						dismissKeyboard(enclosureName);
						presenter.onSaveEnclosure(selectedEnclosure, explotation_id);
						if (explotation_id != null) {
							for (Explotation explotation : mExplotations) {
								if (explotation.id.equals(explotation_id)) {
									lastExplotationUsed = explotation;
								}
							}
						}
					}
					enclosureDialog.dismiss();
					mDialogVisible = false;
				} else if (panelExplotation.getVisibility() == View.VISIBLE) {
					SaveExplotationsContract saveExplotationsContract = new SaveExplotationsRepository(getActivity());

					saveExplotationsContract.setSaveListener(new SaveExplotationsContract.SaveExplotationsRepositoryListener() {
						@Override
						public void onCreateExplotationSuccess(Explotation explotation) {
							lastExplotationUsed = explotation;
							presenter.fetchExplotations(true);
							panelEnclosure.setVisibility(View.VISIBLE);
							panelExplotation.setVisibility(View.GONE);
						}

						@Override
						public void onCreateExplotationError(String errorMessage) {
							Util.showToast(mActivity, errorMessage);
						}

						@Override
						public void onUpdateExplotationSuccess(Explotation explotation) {

						}

						@Override
						public void onUpdateExplotationError(String string) {

						}
					});
					String town_id = "";
					if(ZaldafenStore.client(getContext()).getCurrentUser().town_id != null){
						town_id = ZaldafenStore.client(getContext()).getCurrentUser().town_id;
					}

					// Without a town id nothing is saved; a non-numeric one makes Integer.valueOf
					// throw NumberFormatException.
					if (!town_id.isEmpty()) {
						saveExplotationsContract.saveExplotation(explotationName.getText().toString(), Integer.valueOf(town_id));
					}
				}
			}
		});
		enclosureReference.setText(": " + selectedEnclosure.reference);
		enclosureArea.setText(": " + selectedEnclosure.area);
		builder.setView(v);
		enclosureDialog = builder.create();
		enclosureDialog.show();
	}

	InstantAutoComplete spinner;

	/**
	 * Fills the spinner from mExplotations, requiring two typed characters before filtering when
	 * there are more than ten, and preselects lastExplotationUsed when indexOf finds it by equals.
	 */
	private void loadDialogExplotationsSpinner() {
		DropdownItem[] explotationsArray = Util.generateExplotationsArray(mExplotations);
		FilterWithSpaceAdapter<DropdownItem> adapter = new FilterWithSpaceAdapter<>(mActivity, android.R.layout.simple_spinner_item, explotationsArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		if (mExplotations.size() > 10)
			spinner.setThreshold(2);

		/**
		 * Automatically set last explotation used if available
		 */
		if (lastExplotationUsed != null) {
			int position = mExplotations.indexOf(lastExplotationUsed);
			if (position >= 0) {
				explotation_id = mExplotations.get(position).id;
				spinner.setText(mExplotations.get(position).name);
			}
		}


		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int pos, long id) {

				try {
					explotation_id = mExplotations.get(pos).id;
					spinner.clearFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				explotation_id = null;
				spinner.setText("");
				spinner.clearFocus();
				spinner.showDropDown();
			}
		});

		// The click listener takes the id from the adapter's item, so a position within a filtered
		// list maps to the right exploitation.
		spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DropdownItem item = (DropdownItem) parent.getAdapter().getItem(position);
				explotation_id = item.getValue();
				spinner.clearFocus();
			}
		});

		spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner.showDropDown();
			}
		});


	}

	/**
	 * Callback from getMapAsync in setupMap: stores the map, tells the presenter and applies the
	 * map type and prompt, without starting the crop-zone task.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		EnclosuresMapFragment.mMap = googleMap;
		presenter.onMapReady();

		if (MapUtilities.hasPlayServicesVersion(getContext(), -1)) {
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			mMap.getUiSettings().setCompassEnabled(true);
		}
		if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
			if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		if (msg != null && previouslySelectedEnclosures == null) {
			msg.setText(getString(R.string.select_enclosure));
		}
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		// A long press centers on the pressed point and stops GPS following.
		balesMapManager.centerOnLatLng(latLng);
		gpsClient.stopLocationUpdates();
		gpsEnabled = false;
		gpsCount=0;
	}

	@Override
	public void onCameraMove() {
		// Any camera move turns GPS following off and resets its icon and the idle counter.
		moveStatus = "move";
		onGpsLocationDisabled();

	}

	@Override
	public void onGpsPermissionGranted() {
		gpsClient.checkLocation(getActivity());
	}

	@Override
	public void onGpsPermissionNotGranted() {
		gpsEnabled = false;
		gpsCount=0;
	}

	@Override
	public void onGpsLocationEnabled() {
		// Reached after GpsClient confirms location is on; balesMapManager was created in
		// setupMap.
		gpsEnabled = true;
		gpsCount=0;
		gpsClient.startLocationUpdates();
		balesMapManager.enableCurrentLocation();
	}

	@Override
	public void onGpsLocationDisabled() {
		gpsEnabled = false;
		gpsCount=0;
		gpsClient.stopLocationUpdates();
		MenuItem item = menu.findItem(R.id.action_bales_gps);
		if (item != null) {
			item.setIcon(R.drawable.ic_gps_disabled);
		}
	}

	@Override
	public void onGpsLocationNotGranted() {

	}

	@Override
	public void onUpdateLocation(Location location) {
		LatLng mp;

		mp = new LatLng(location.getLatitude(),
				location.getLongitude());

		// Each update while following recenters the map at zoom 17.
		balesMapManager.centerOnLatLng(mp, 17.0f);
	}

	@Override
	public void onGetLastLocation(Location location) {
		LatLng mp = new LatLng(location.getLatitude(), location.getLongitude());
		balesMapManager.centerOnLatLng(mp, 17.0f);
	}

	@Override
	public void onBaleMarkerClick(Bale bale) {

	}

	@Override
	public void onClickFilterView(Long position, Long explotationIndex, List<Explotation> explotations, List<String> cropIds, List<CropColorsModel> colors, List<Enclosure> enclosures, boolean mNoCropChecked) {
		// With no exploitation checked an error shows and the panel stays open. Otherwise
		// MainActivity's filter lists are replaced by new lists holding the choices rather than
		// cleared, so lists handed out earlier keep their old contents, and the presenter filters
		// with the new ones.
		MainActivity.mNoCropChecked = mNoCropChecked;
		if (explotations.size()==0){
			showErrorMessage(getString(R.string.enclosure_filter_validation));
		}else {
			Animation slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
			mFilterView.setAnimation(slideDown);
			mFilterView.setVisibility(View.GONE);
			MainActivity.mActivityExplotationChecked = new ArrayList<>();
			MainActivity.mEnclosuresChecked = new ArrayList<>();
			MainActivity.mActivityExplotationChecked.addAll(explotations);
			MainActivity.mEnclosuresChecked.addAll(explotations);
			MainActivity.mCropsChecked = new ArrayList<>();
			MainActivity.mColorCropsChecked = new ArrayList<>();
			MainActivity.mColorCropsChecked.addAll(colors);
			MainActivity.mCropsChecked.addAll(cropIds);
			MainActivity.mCropsCheckedCountCheck = new ArrayList<>();
			MainActivity.mCropsCheckedCountCheck.addAll(cropIds);
			if (MainActivity.mCropsChecked != null && MainActivity.mColorCropsChecked != null) {
				presenter.filterActivitiesList(explotations, MainActivity.mCropsChecked, MainActivity.mColorCropsChecked, enclosures);
			}
		}
	}

	@Override
	public void onClickColor(String explotationId, String color) {
		// Persists the chosen color as the exploitation's stroke_color.
		presenter.saveExplotationColor(explotationId,color,"stroke_color");
	}

	@Override
	public void onCropClickColor(String explotationId, String CropId, String color, String type) {
		presenter.saveCropColor(explotationId,CropId,color,type);

	}

	/**
	 * Adds or replaces the treatment for the zone, matched by PartialTreatment.equals, marks the
	 * zone selected, adding it if absent, and keeps the passed list as the fragment's list. A list
	 * already holding a treatment for zone Z gets the new outline at the same index.
	 */
	public void setPartialTreatment(List<PartialTreatment> mTreatments, Enclosure enclosure, Zone zoneTreatment, List<LatLng> polygon) {
		PartialTreatment partialTreatment = new PartialTreatment(zoneTreatment, polygon);
		if (mTreatments.contains(partialTreatment)) {
			int index = mTreatments.indexOf(partialTreatment);
			mTreatments.set(index, partialTreatment);
		} else {
			mTreatments.add(partialTreatment);
		}

		if (mSelectedEnclosures == null) {
			mSelectedEnclosures = new ArrayList<>();
		}
		if (mSelectedEnclosures != null && mSelectedEnclosures.contains(zoneTreatment)) {
			int index = mSelectedEnclosures.indexOf(zoneTreatment);
			mSelectedEnclosures.get(index).selected = true;
		} else {
			zoneTreatment.selected = true;
			mSelectedEnclosures.add(zoneTreatment);
		}

		this.mTreatments = mTreatments;
	}

}
