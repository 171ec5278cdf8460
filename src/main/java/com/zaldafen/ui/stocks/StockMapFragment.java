/*
 * Shows the enclosures of a plan on a Google map, colours their polygons from the level strings of
 * the plan's per-enclosure entries, lets the user select one zone at a time to fill a detail
 * strip, and offers a sigpac mode that downloads enclosure polygons for the visible region so one
 * can be named and saved. onCreate reads the mode, the previously selected zones and the plan JSON
 * from the arguments. onCreateView wires the views, and setupMap asks for the map; onMapReady then
 * stores the map, starts a ten-minute polling timer on the presenter and draws the plan. The
 * presenter calls back into displayEnclosures, refreshMap and the other contract methods, and both
 * sides share StocksMapPresenter's static mDejectionPlanList and mEnclosureProjectionList.
 * updateData turns enclosures into the Zone list mSelectedEnclosures, refreshMap and paintPolygons
 * draw it, and updateMap installs the camera and tap listeners, so updateMap must run again
 * whenever sigpacEnabled changes.
 */
package com.zaldafen.ui.stocks;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.adapter.FieldsAdapter;
import com.zaldafen.adapter.StocksAdapter;
import com.zaldafen.domain.model.DropdownItem;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.repository.SaveExplotationsContract;
import com.zaldafen.domain.response.Bale;
import com.zaldafen.interfaces.DataPresenter;
import com.zaldafen.interfaces.FilterConfirmClick;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.database.DataBaseHelper;
import com.zaldafen.storage.parser.RetrofitSampleConverter;
import com.zaldafen.storage.repositories.SaveExplotationsRepository;
import com.zaldafen.ui.PermissionsManager;
import com.zaldafen.ui.activities.FieldsActivity;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.adapter.FilterWithSpaceAdapter;
import com.zaldafen.ui.bales.map.BalesMapManager;
import com.zaldafen.ui.bales.map.BalesMapManagerListener;
import com.zaldafen.ui.bales.map.gps.GpsClient;
import com.zaldafen.ui.bales.map.gps.GpsClientListener;
import com.zaldafen.ui.contracts.StocksMapContract;
import com.zaldafen.ui.fragment.BaseFragment;
import com.zaldafen.ui.fragment.RetrofitService;
import com.zaldafen.ui.presenter.StocksMapPresenter;
import com.zaldafen.ui.util.LocationManager;
import com.zaldafen.ui.util.MapUtilities;
import com.zaldafen.ui.util.SingleLocationManager;
import com.zaldafen.ui.util.SingleLocationManagerListener;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen controller that is at once the presenter's view, the map-ready callback, the confirm
 * target of the plan list, and the listener for one-shot location, GPS client, bale map manager
 * and balance-edit events. Much of its state is shared between these callbacks, so most methods
 * read fields set elsewhere rather than taking arguments. For example, the polygon tap handlers
 * rely on selctedPlan, mSelectedEnclosures and the presenter's static lists all being filled by
 * the time the user taps.
 */
public class StockMapFragment extends BaseFragment implements DataPresenter, StocksMapContract.View, OnMapReadyCallback, FilterConfirmClick, SingleLocationManagerListener, GpsClientListener,
        BalesMapManagerListener, BalanceEditFragment.ExplotationEditListener {

    /**
     * Request code passed to requestPermissions in onCreate. onRequestPermissionsResult only acts
     * on results that carry this same value, so both uses go through this constant.
     */
    private static final int LOCATION = 57;
    private static final String TAG = "APP/StockMap";
    /**
     * Zoom used when the camera is moved to the user's own position, either by the fused location
     * callback or after permissions are granted.
     */
    private static final int STARTING_ZOOM_LEVEL = 12;
    /**
     * Boundary between the two drawing styles of refreshMap. A camera zoom strictly above 13.5
     * draws the polygons of the visible region, and anything at or below it draws a heat map of
     * zone points. At exactly 13.5 the heat map is shown, and at 13.6 the field outlines are
     * shown.
     */
    private static final float ZOOM_THRESHOLD = 13.5f;
    /**
     * Explotations offered in the save dialog's spinner. updateExplotations replaces the list as a
     * whole, and the dialog searches it by id after a save so the chosen one can be remembered.
     */
    private List<Explotation> mExplotations = new ArrayList<>();
    private MainActivity mActivity;
    /**
     * Explotation preselected in the spinner the next time it is filled. The presenter sets it
     * only while the dialog is closed; the dialog itself sets it after a save or after a
     * successful creation.
     */
    private Explotation lastExplotationUsed = null;
    /**
     * Id of the explotation chosen in the spinner, or null when nothing is chosen. It is passed
     * unchanged to presenter.onSaveEnclosure, which can therefore receive null.
     */
    private String explotation_id = null;
    /**
     * Enclosures downloaded for the visible region in sigpac mode. DataDownloadTask replaces the
     * list from its worker thread, paintPolygons draws those that have no map polygon yet, and
     * leaving sigpac mode removes their polygons and empties the list.
     */
    private ArrayList<Enclosure> mSigpacEnclosures = new ArrayList<>();
    /**
     * Zones of the current plan, one per enclosure passed to updateData, whether selected or not;
     * each zone's selected flag marks the user's choice. Drawing, tap handling and the totals all
     * walk this list, and the accept button hands the whole list to the activity.
     */
    private ArrayList<Zone> mSelectedEnclosures = new ArrayList<>();
    /**
     * Single marker placed on a tapped sigpac polygon. It is removed before a new one is created
     * and whenever updateMap or a region download runs, so at most one is shown.
     */
    private Marker mMarker;
    /**
     * Sigpac enclosure last tapped, read by the info-window click and by the save dialog.
     * onEnclosureCreated resets it to null, after which info-window clicks do nothing until
     * another polygon is tapped.
     */
    private Enclosure selectedEnclosure;
    /**
     * Last known user position, taken from the activity in onCreate or from the fused location
     * callback.
     */
    private LatLng mLastUserLocation = null;
    private StocksMapContract.Presenter presenter;
    private View rootView;
    private LocationManager mLocationManager;
    /**
     * Save dialog built by showSaveFieldDialog; the accept button of the enclosure panel dismisses
     * it through this field.
     */
    AlertDialog enclosureDialog = null;
    private GoogleMap mMap;
    private SingleLocationManager mSingleLocationManager;
    /**
     * Defaults to 1 and is overwritten from the arguments on every creation.
     */
    private int mode = 1;
    /**
     * Running totals shown by showMessageInfo. updateData recomputes them from scratch. Taps and
     * onEnclosureCreated change them step by step, adding or subtracting one enclosure and that
     * zone's parsed area.
     */
    private float totalArea = 0;
    private int totalEnclosures = 0;
    /**
     * Whether the map is in sigpac mode. It starts true for mode 3, the add button flips it, the
     * presenter sets it through enableSigpac and disableSigpac, and onSaveInstanceState keeps it
     * across recreation.
     */
    private boolean sigpacEnabled = false;
    /**
     * Gate that allows only one region download at a time. It is cleared when a DataDownloadTask
     * starts and set back in that task's onPostExecute, so camera moves during a download do not
     * start another one.
     */
    private boolean update = true;
    private AlertDialog dialog;
    /**
     * Keeps the "get closer" toast of updateMap to at most one showing for the life of this
     * fragment object.
     */
    private boolean msg_sent = false;
    /**
     * Set just before the camera is moved to a tapped sigpac polygon. The camera-change callback
     * caused by that move then neither downloads a new region nor removes the marker, and that
     * callback resets the flag.
     */
    private boolean autoCenter = false;
    /**
     * True while the save dialog is open. While it is set, updateExplotations refills the dialog's
     * spinner and setLastExplotationUsed leaves the current choice alone.
     */
    private boolean mDialogVisible = false;
    /**
     * Plan parsed from the "plan" argument. showData draws it when the map is ready, and the edit
     * menu item hands it to the edit screen. onConfirmClick does not change it, unlike
     * selctedPlan.
     */
    FetchStocksResponse.Plan selectedPlan;
    /**
     * Zones passed in the "mSelectedEnclosures" argument. updateData copies their selected,
     * enabled and id values onto equal zones of the rebuilt list, and the presenter receives them
     * on every resume.
     */
    private ArrayList<Zone> previouslySelectedEnclosures;
    /**
     * View fields from here down are bound in onCreateView. Each call rebinds them to the newly
     * inflated layout, so they are null before the first view exists and always refer to the
     * latest layout afterwards.
     */
    HorizontalScrollView horizontalScrollView;
    RelativeLayout filterView;
    Button filterConfirmBtn;
    Button hideBtn;
    EditText mFilterTxt;
    Button fieldsBtn;
    TextView area_txtview_value;
    TextView color_organic_txtview_value;
    TextView color_mineral_txtview_value;
    TextView color_global_txtview_value;
    TextView ufn_ha_mineral_txtview_value;
    TextView ufn_ha_global_txtview_value;
    TextView max_ufn_ha_mineral_txtview_value;
    TextView ufn_organic_level_txtview_value;
    TextView ufn_mineral_level_txtview_value;

    TextView ufn_mineral_percentage_txtview_value;
    TextView ufn_mineral_ha_txtview_value, max_ufn_mineral_ha_txtview_value, max_ufn_global_ha_textview_value;
    TextView ufn_global_level_txtview_value;
    TextView ufn_global_percentage_txtview_value;
    TextView ufn_organic_percentage_txtview_value;
    TextView ufn_global_txtview_value;
    TextView ufn_mineral_txtview_value;
    TextView max_ufn_mineral_txtview_value;
    TextView enclosureNameTxtview;
    TextView ufn_ha_txtview_value, ufn_txtview_value, dates_txtview_value;
    TextView max_ufn_ha_txtview_value;
    TextView max_ufn_txtview_value;
    TextView max_ufn_ha_global_txtview_value, max_ufn_global_txtview_value, ufn_global_ha_txtview_value;
    /**
     * Polling timer created by timer(); onDestroyView and onDetach cancel it.
     */
    CountDownTimer countDown;
    /**
     * List of plans, given a new StocksAdapter whenever the plans or the search text change.
     */
    RecyclerView stocksRecyclerView;
    /**
     * Horizontal list of the current plan's fields in the detail strip, filled when a zone is
     * selected.
     */
    RecyclerView fieldsRecyclerview;
    private TextView fieldsLabel;
    /**
     * Plans shown in the plan list after applying the search text of mFilterTxt. With blank text
     * it is the presenter's list object itself.
     */
    List<FetchStocksResponse.Plan> mDejectionPlanFilteredList;
    private Menu menu;
    Button clearFilterBtn;
    /**
     * Enclosures last shown for a plan. The clear-filter button recentres on this list and passes
     * it to displayEnclosures again.
     */
    private List<Enclosure> tempEnclosures;
    /**
     * Explotation field of the save dialog. It is set each time showSaveFieldDialog builds the
     * dialog, and loadDialogExplotationsSpinner needs it to be set.
     */
    InstantAutoComplete spinner;
    private TextView msg;
    /**
     * Bale map manager, recreated by every setupMap call; it recentres the map for the GPS-follow
     * option.
     */
    BalesMapManager balesMapManager;
    /**
     * Plan whose enclosures are currently drawn and whose levels colour the polygons. It starts as
     * the same object as selectedPlan and is replaced by onConfirmClick. When it is null,
     * displayEnclosures takes the first plan from the presenter's list.
     */
    private FetchStocksResponse.Plan selctedPlan;
    /**
     * Whether the map follows the GPS position. While it is on, onResume restarts GPS updates and
     * onPause stops them.
     */
    private boolean gpsEnabled = false;
    /**
     * GPS client created in onCreate with this fragment as its listener; its permission and
     * location-setting results arrive through the onGps callbacks.
     */
    GpsClient gpsClient;
    /**
     * centerMap moves the camera only while this value does not equal "yes", ignoring case;
     * onPause resets it to empty.
     */
    String syncStatus = "";
    /**
     * Empty right after onCreateView, and set to "1" once displayEnclosures has centred and
     * rewired the map for a plan.
     */
    String syncType = "";


    /**
     * Receives the fused location fixes requested by initLocationManager. Each fix updates
     * mLastUserLocation. While no zones are shown, a fix also stops further updates and moves the
     * camera to it at zoom 12, so once zones exist the fixes only refresh the stored position.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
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
     * Reads the launch arguments and prepares the presenter and the GPS client. getArguments()
     * must hold "mode", and "plan" as the JSON of a Plan. Gson returns null for a missing plan
     * string, which leaves selectedPlan null, so onMapReady skips showData. The arguments are read
     * again on recreation, while the sigpac flag comes from the saved state so a toggle made by
     * the user survives rotation. mActivity is already set here because onAttach runs before
     * onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Arguments and the options menu are set up on every creation; a recreation keeps the
        // sigpac state saved in onSaveInstanceState.
        if (savedInstanceState == null) {

            setHasOptionsMenu(true);

            Bundle bundle = getArguments();
            mode = bundle.getInt("mode");
            previouslySelectedEnclosures = (ArrayList<Zone>) bundle.getSerializable("mSelectedEnclosures");
            selectedPlan = new Gson().fromJson(bundle.getString("plan"), FetchStocksResponse.Plan.class);

            // On first creation, mode 3 starts the screen in sigpac mode.
            if (mode == 3) { // sigpac
                sigpacEnabled = true;
            }

        } else {
            setHasOptionsMenu(true);
            mode = getArguments().getInt("mode");
            previouslySelectedEnclosures = (ArrayList<Zone>) getArguments().getSerializable("mSelectedEnclosures");
            // On recreation the saved flag wins; mode 3 is only the fallback when the bundle lacks
            // the key.
            sigpacEnabled = savedInstanceState.getBoolean("sigpacEnabled", mode == 3);
        }

        // In both branches the two plan fields end up holding the same parsed object, so the parse
        // at the top of the first branch is replaced here. Later, onConfirmClick replaces only
        // selctedPlan.
        selctedPlan = selectedPlan = new Gson().fromJson(getArguments().getString("plan"), FetchStocksResponse.Plan.class);

        gpsClient = new GpsClient(getContext());
        gpsClient.setListener(this);
        presenter = new StocksMapPresenter(this, getContext());
        // Without every location permission, a request is made and its result is handled in
        // onRequestPermissionsResult. With them, and with coarse location granted, the activity's
        // last location is stored for later centring.
        if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
            requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION);
        } else if (PermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getContext())) {

            Location location = mActivity.getLocation();
            if (location != null) {
                mLastUserLocation = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
    }

    /**
     * Draws the plan given in the arguments once the map exists. It is called from onMapReady, so
     * mMap is set and refreshMap can dereference it. For every per-enclosure entry of the plan it
     * scans the presenter's projection list and keeps each enclosure whose id matches ignoring
     * case, so an id listed twice in the plan yields that enclosure twice. The collected list is
     * then centred on, the map listeners are installed, and updateData builds the zones.
     */
    private void showData(FetchStocksResponse.Plan plan) {//primer metodo que muestra los datos, muestro los poligonos y me centro a ellos
         // The presenter resumes its work before the plan is drawn.
         presenter.onResume();

         List<Enclosure> mLocalEnclosures = new ArrayList<>();
         List<Enclosure> mFilteredEnclosures = new ArrayList<>();


                // A plan without per-enclosure entries leaves the list empty. Nothing is centred
                // then, and updateData empties mSelectedEnclosures.
                if (plan.getNitrogenPerEnclosure() != null) {

                    for (int j = 0; j < plan.getNitrogenPerEnclosure().size(); j++) {
                        if ( StocksMapPresenter.mEnclosureProjectionList != null) {
                            for (int k = 0; k < StocksMapPresenter.mEnclosureProjectionList.size(); k++) {
                                if (StocksMapPresenter.mEnclosureProjectionList.get(k).id.equalsIgnoreCase(plan.getNitrogenPerEnclosure().get(j).getEnclosureId())) {

                                    mFilteredEnclosures.add(StocksMapPresenter.mEnclosureProjectionList.get(k));
                                    mLocalEnclosures.add(StocksMapPresenter.mEnclosureProjectionList.get(k));

                                }
                            }

                        }
                    }

                }

                // refreshMap draws whatever zones mSelectedEnclosures holds at this moment; the
                // zones for this plan are built only by updateData at the end.
                refreshMap();
                tempEnclosures = new ArrayList<>();
                // tempEnclosures now refers to the list that is drawn, so the clear-filter button
                // can restore it.
                tempEnclosures = mLocalEnclosures;


                centerMap(mLocalEnclosures);

                updateMap();

                updateData(mLocalEnclosures);

    }

    /**
     * Releases the presenter, then clears the gray colour filter that updateMap sets on the ic_add
     * drawable in sigpac mode.
     */
    @Override
    public void onDestroy() {

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ic_add);
        if (drawable != null) {
            drawable.clearColorFilter();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The map belongs to the destroyed view; setupMap asks the new map fragment for a new one,
        // and its onMapReady starts polling again.
        mMap = null;
        // Stops the polling timer so that it no longer calls the presenter after the view is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Recreates the presenter if it was released, so that onResume and the callbacks that
     * dereference it have one.
     */
    @Override
    public void onStart() {

        super.onStart();

        if (presenter == null) {
            presenter = new StocksMapPresenter(this, getContext());
        }
    }


    /**
     * Cancels the presenter's running tasks whenever the screen stops being visible.
     */
    @Override
    public void onStop() {

        super.onStop();

        if (presenter != null) {
            presenter.cancelTasks();
        }
    }

    /**
     * Each time the screen returns, this hands the argument zones to the presenter, records the
     * screen name and refreshes the GPS menu title. When the user had turned GPS following on, it
     * also restarts the updates that onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.setSelectedEnclosures(previouslySelectedEnclosures);
        trackScreen("Stocks");
        setupMenu();
        if (gpsEnabled) {
            gpsClient.startLocationUpdates();
        }

    }

    /**
     * Keeps the host as a MainActivity. Because of the cast, a host Activity that is not a
     * MainActivity throws ClassCastException, and many methods later dereference mActivity without
     * a null check.
     */
    public void onAttach(Context context) {

        super.onAttach(context);

        if (context instanceof Activity) {
            mActivity = (MainActivity) context;
        }
    }

    /**
     * Drops the activity reference and stops polling; the timer's onFinish also checks mActivity
     * before calling the presenter.
     */
    @Override
    public void onDetach() {
        mActivity = null;
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDetach();
    }

    /**
     * Builds the view each time it is requested. A root left from an earlier call is first
     * detached from its old parent. A fresh layout is then inflated and every view field rebound,
     * so no field points into an old layout. The visibility of the add, message and accept
     * controls depends on mode, and setupMap finally requests the map. An InflateException is
     * caught and ignored, and then the previous root, or null, is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        try {
            rootView = inflater.inflate(R.layout.fragment_map, container, false);
            horizontalScrollView = rootView.findViewById(R.id.horizontalScrollView);
            filterView = rootView.findViewById(R.id.filterView);
            fieldsBtn = rootView.findViewById(R.id.fieldsBtn);
            area_txtview_value = rootView.findViewById(R.id.area_txtview_value);
            hideBtn = rootView.findViewById(R.id.hideBtn);
            color_organic_txtview_value = rootView.findViewById(R.id.color_organic_txtview_value);
            dates_txtview_value = rootView.findViewById(R.id.dates_txtview_value);
            color_mineral_txtview_value = rootView.findViewById(R.id.color_mineral_txtview_value);
            color_global_txtview_value = rootView.findViewById(R.id.color_global_txtview_value);
            ufn_ha_mineral_txtview_value = rootView.findViewById(R.id.ufn_ha_mineral_txtview_value);
            ufn_ha_global_txtview_value = rootView.findViewById(R.id.ufn_ha_global_txtview_value);
            max_ufn_ha_mineral_txtview_value = rootView.findViewById(R.id.max_ufn_ha_mineral_txtview_value);
            ufn_txtview_value = rootView.findViewById(R.id.ufn_txtview_value);

            ufn_mineral_level_txtview_value = rootView.findViewById(R.id.ufn_mineral_level_txtview_value);
            ufn_global_level_txtview_value = rootView.findViewById(R.id.ufn_global_level_txtview_value);

            ufn_mineral_percentage_txtview_value = rootView.findViewById(R.id.ufn_mineral_percentage_txtview_value);
            ufn_global_percentage_txtview_value = rootView.findViewById(R.id.ufn_global_percentage_txtview_value);
            enclosureNameTxtview = rootView.findViewById(R.id.enclosureNameTxtview);

            ufn_ha_txtview_value = rootView.findViewById(R.id.ufn_ha_txtview_value);
            max_ufn_ha_global_txtview_value = rootView.findViewById(R.id.max_ufn_ha_global_txtview_value);
            max_ufn_txtview_value = rootView.findViewById(R.id.max_ufn_txtview_value);
            max_ufn_ha_txtview_value = rootView.findViewById(R.id.max_ufn_ha_txtview_value);
            stocksRecyclerView = rootView.findViewById(R.id.stocksRecyclerView);
            fieldsRecyclerview = rootView.findViewById(R.id.fieldsRecyclerview);
            fieldsLabel = rootView.findViewById(R.id.fieldsLabel);

            filterConfirmBtn = rootView.findViewById(R.id.filterConfirmBtn);
            clearFilterBtn = rootView.findViewById(R.id.clearFilterBtn);

            ufn_organic_level_txtview_value = rootView.findViewById(R.id.ufn_organic_level_txtview_value);
            ufn_organic_percentage_txtview_value = rootView.findViewById(R.id.ufn_organic_percentage_txtview_value);

            ufn_mineral_txtview_value = rootView.findViewById(R.id.ufn_mineral_txtview_value);
            max_ufn_mineral_txtview_value = rootView.findViewById(R.id.max_ufn_mineral_txtview_value);
            ufn_global_txtview_value = rootView.findViewById(R.id.ufn_global_txtview_value);
            max_ufn_global_txtview_value = rootView.findViewById(R.id.max_ufn_global_txtview_value);
            // Reset so that the next displayEnclosures call with a plan recentres the map and
            // rewires its listeners for this new view.
            syncType = "";

            mFilterTxt = (EditText) rootView.findViewById(R.id.search_bar);

            // Refilters the plan list after every edit of the search bar.
            mFilterTxt.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    showDataChemical();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            });


            // Toggles sigpac mode. clearMap removes every overlay and updateMap installs the
            // listeners of the new mode; in sigpac mode it may also start a download when the zoom
            // is at least 14.
            rootView.findViewById(R.id.fragmentMap_addBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    sigpacEnabled = !sigpacEnabled;
                    clearMap();
                    updateMap();
                }
            });//cierra el listener del btn para activar o desactivar sigpac

            // Hides the detail strip; selecting a zone shows it again.
            hideBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    horizontalScrollView.setVisibility(View.GONE);
                }
            });
            // Opens the fields screen as a separate activity.
            fieldsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(requireContext(), FieldsActivity.class);
                    startActivity(intent);

                }
            });
            // Toggles the filter panel and restores the enclosures last shown for a plan,
            // recentring on them and passing them to displayEnclosures. With a current plan,
            // displayEnclosures ignores the list and rebuilds from the presenter's lists instead.
            clearFilterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideFilter();
                    refreshMap();
                    centerMap(tempEnclosures);
                    displayEnclosures(tempEnclosures);
                }
            });
            rootView.findViewById(R.id.enclosuremap).setVisibility(View.VISIBLE);

            // Modes 4, 5 and 7 hide the sigpac toggle; every other mode shows it.
            if (mode == 4 || mode == 5 || mode == 7) {
                rootView.findViewById(R.id.fragmentMap_addBtn).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.fragmentMap_addBtn).setVisibility(View.VISIBLE);
            }

            msg = rootView.findViewById(R.id.enclosure_msg);
            // show message
            if (mode == 1 || mode == 4 || mode == 5) {
                msg.setVisibility(View.VISIBLE);
            }

            // When zones were passed in, the totals line is shown, and onMapReady then leaves msg
            // alone.
            if (previouslySelectedEnclosures != null) {
                showMessageInfo();
            }

            // hide accept button
            if (mode == 2 || mode == 3 || mode == 4 || mode == 7) {
                rootView.findViewById(R.id.acceptButton).setVisibility(View.GONE);
            }

            // Accept gives the activity every zone of mSelectedEnclosures, selected or not, as
            // allZones, then returns to the previous fragment.
            rootView.findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mActivity.allZones = mSelectedEnclosures;

                    mActivity.goBackFragment(false);
                }
            }); // cierra el listener del btn accept

            // The map is requested only after all views exist; the map fragment is a child inside
            // this fragment's layout.
            setupMap();

            // Focusing the root lets key events reach this view.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();


        } catch (InflateException e) {
        }
        return rootView;
    }


    /**
     * Display data in the fragment
     */

    protected void showDataChemical() {

        // Filters the presenter's plans by the search text and shows the result in the plan list;
        // it returns at once when detached. Blank or whitespace-only text shows the presenter's
        // list itself, not a copy. Otherwise a plan is kept when the text occurs anywhere in its
        // start date, end date and explotation names joined without separators. Case is ignored,
        // and Pattern.quote treats regex characters literally.
        if (!isAdded()) {
            return;
        }

        if (mFilterTxt != null) {
            String filterText = mFilterTxt.getText().toString();
            if ("".equals(filterText.trim())) {
                mDejectionPlanFilteredList = StocksMapPresenter.mDejectionPlanList;
            } else {
                mDejectionPlanFilteredList = new ArrayList<FetchStocksResponse.Plan>();
                if (StocksMapPresenter.mDejectionPlanList != null) {

                    for (FetchStocksResponse.Plan i : StocksMapPresenter.mDejectionPlanList) {
                        boolean shouldAdd = false;
                        if (i.toString() != null) {
                            Pattern patternAux = Pattern.compile(Pattern.quote(filterText), Pattern.CASE_INSENSITIVE);
                            // Because the three parts are joined directly, a match can span two of
                            // them. With start date "A1", end date "B2" and names "C3" the tested
                            // text is "A1B2C3", so the filter "1b" keeps the plan although no
                            // single field contains it.
                            shouldAdd = patternAux.matcher(i.getStartDate().toString() + i.getEndDate() + i.getExplotation_names()).find();

                        }
                        if (shouldAdd)
                            mDejectionPlanFilteredList.add(i);
                    }
                }
            }

            // A new adapter is built on every change. It receives this fragment as its click
            // target together with the confirm button, and onConfirmClick answers that button.
            if (mDejectionPlanFilteredList != null) {
                StocksAdapter adapter = new StocksAdapter(getActivity(), mDejectionPlanFilteredList, StockMapFragment.this, filterConfirmBtn);
                stocksRecyclerView.setAdapter(adapter);
                stocksRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else {
            // Before the view exists there is no search text, so the unfiltered list is kept.
            mDejectionPlanFilteredList = StocksMapPresenter.mDejectionPlanList;
        }


    }

    /**
     * Fits the camera to the centres of the given enclosures, skipping any that have no centre.
     * The first centre starts a bounds of a single point, and each further centre widens it; with
     * no centres at all the camera does not move. Only centres are used, so the outer parts of
     * large fields can lie outside the fitted area.
     */
    private void centerMap(List<Enclosure> enclosures) {
        LatLngBounds latLngBounds = null;

        for (int i = 0; i < enclosures.size(); i++) {
            if (enclosures.get(i).getCenter() != null) {

                LatLng latLng = enclosures.get(i).getCenter();

                if (latLngBounds == null) {
                    latLngBounds = new LatLngBounds(latLng, latLng);
                } else {
                    latLngBounds = latLngBounds.including(latLng);
                }
            }
        }
        if (latLngBounds != null) {
            centerMap(latLngBounds);
        }

    }//cierra el centerMap

    /**
     * Display enclosures on Map
     */

    @Override
    public void displayEnclosures(List<? extends Enclosure> enclosures) {
        // Entry point the presenter uses to show enclosures. With no current plan it needs the
        // map. It takes the first plan of the presenter's list as current, installs the listeners,
        // refills the plan list and builds zones from the given enclosures. With a current plan
        // the argument is ignored: the enclosures are collected again from the projection list by
        // the plan's per-enclosure ids, rebuilt into zones and drawn, and the camera moves only
        // once per view.
        if (selctedPlan == null) {
            if (mMap == null) {
                return;
            }
            // Both branches take index 0, so with one plan or with several the first becomes
            // current, while an empty list leaves selctedPlan null. The presenter's list has to be
            // set before this call, since its size is read directly.
            if (StocksMapPresenter.mDejectionPlanList.size() == 1) {//pillo el ID del plan si solo tengo uno o si tengo mas de uno
                selctedPlan = StocksMapPresenter.mDejectionPlanList.get(0);
            } else if (StocksMapPresenter.mDejectionPlanList.size() > 0) {
                selctedPlan = StocksMapPresenter.mDejectionPlanList.get(0);
            }
            // updateMap runs before updateData, so the listeners are in place before the zones
            // exist; the zones are drawn at the next refreshMap.
            updateMap();

            tempEnclosures = new ArrayList<>();
            // The cast keeps the same list object, which updateData below turns into zones.
            tempEnclosures = (List<Enclosure>) enclosures;

            if (StocksMapPresenter.mDejectionPlanList != null) {
                // The plan list shows every plan here, not the filtered list.
                StocksAdapter adapter = new StocksAdapter(getActivity(), StocksMapPresenter.mDejectionPlanList, StockMapFragment.this, filterConfirmBtn);
                stocksRecyclerView.setAdapter(adapter);
                stocksRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }

            updateData((List<Enclosure>) enclosures);

        } else {

            List<Enclosure> mLocalEnclosures = new ArrayList<>();
            List<Enclosure> mFilteredEnclosures = new ArrayList<>();

            // Only the plan whose id equals the current plan's id contributes; plans or a current
            // plan without an id never match.
            for (int i = 0; i < StocksMapPresenter.mDejectionPlanList.size(); i++) {

                if (selctedPlan != null && selctedPlan.getId() != null && StocksMapPresenter.mDejectionPlanList.get(i).getId() != null &&  StocksMapPresenter.mDejectionPlanList.get(i).getId().equals(selctedPlan.getId())) {
                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure() != null) {

                        for (int j = 0; j < StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().size(); j++) {
                            if ( StocksMapPresenter.mEnclosureProjectionList != null) {
                                for (int k = 0; k < StocksMapPresenter.mEnclosureProjectionList.size(); k++) {
                                    // Matching ignores case, so an entry id "AB12" picks a
                                    // projection whose id is "ab12". Each matching pair adds one
                                    // element, so duplicates in either list repeat the enclosure.
                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId().equalsIgnoreCase(StocksMapPresenter.mEnclosureProjectionList.get(k).id)) {

                                        mFilteredEnclosures.add(StocksMapPresenter.mEnclosureProjectionList.get(k));
                                        mLocalEnclosures.add(StocksMapPresenter.mEnclosureProjectionList.get(k));

                                    }
                                }

                            }
                        }

                    }
                }

            }

            tempEnclosures = new ArrayList<>();
            tempEnclosures = mLocalEnclosures;
            updateData(mLocalEnclosures);
            // The zones just rebuilt are drawn at once, so taps find them.
            refreshMap();

            // syncType is "" only after onCreateView. So the map is recentred on the plan's
            // enclosures and rewired once per view. Later calls only rebuild and redraw the zones
            // and do not move the camera.
            if (syncType.equals("")) {
                centerMap(mLocalEnclosures);
                updateMap();
                syncType = "1";
            }


        }
    }//cierra el displayEnclosures

    /*
     * Start showing spinner
     */
    @Override
    public void startLoading() {
        // Shows the progress view. Before onCreateView has run there is no root, and nothing
        // happens.
        if (rootView != null) {
            rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }

    /*
     * Stop showing spinner
     */
    @Override
    public void stopLoading() {
        // Hides the progress view; DataDownloadTask calls this after every download, whatever its
        // result.
        if (rootView != null) {
            rootView.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    @Override
    public void showWaitingMessage() {
        // Builds and shows a new dialog on each call and stores it in the dialog field, so
        // hideWaitingMessage can hide only the most recent one. mActivity must be attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getString(R.string.loading));
        builder.setMessage(getString(R.string.wait_enclosure));

        dialog = builder.create();
        dialog.show();
    }


    @Override
    public void hideWaitingMessage() {
        // hide() keeps the dialog object; the next showWaitingMessage simply creates another one.
        if (dialog != null) {
            dialog.hide();
        }

    }

    /**
     * Handles a saved enclosure. It becomes the only zone of mSelectedEnclosures, marked selected,
     * drawn with the options of the tapped sigpac enclosure, and handed to the presenter.
     * selectedEnclosure must still be the tapped enclosure here, and zone.area must parse as a
     * float, otherwise NumberFormatException is thrown. The tap marker is then removed, the
     * keyboard hidden and a saved message shown.
     */
    @Override
    public void onEnclosureCreated(Enclosure enclosure) {

        trackAction("Enclosure created (MAP)", getCurrentUser().email);

        // The zone starts with an empty options list, so only the styled polygon below is added to
        // it.
        Zone zone = Util.getZoneFrom(enclosure);

        zone.polygons = new ArrayList<>();

        // The tapped enclosure's options are recoloured as selected before they are reused as the
        // zone's only polygon.
        selectedEnclosure.polygonOptions.fillColor(getResources().getColor(R.color.selected_field));
        selectedEnclosure.polygonOptions.strokeColor(getResources().getColor(R.color.map_primary_fill));
        zone.selected = true;
        // Adds the new zone's area to the running total: 3.5 ha plus an area of "1.25" gives 4.75
        // ha, and the count grows by one.
        totalArea += Float.parseFloat(zone.area);
        totalEnclosures++;
        if (msg != null) showMessageInfo();


        zone.polygons.add(selectedEnclosure.polygonOptions);

        // All earlier zones are dropped and only the new one remains. paintPolygons in sigpac mode
        // draws it when it has a first point inside the visible region.
        mSelectedEnclosures.clear();
        mSelectedEnclosures.add(zone);

        presenter.setSelectedEnclosures(mSelectedEnclosures);
        selectedEnclosure = null;

        if (mMarker != null)
            mMarker.remove();



        // When a view in the activity holds focus, the keyboard is hidden from that view's window.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        showInfoMessage(getString(R.string.general_entity_saved));

    }

    @Override
    public void refreshData(Object data) {

    }

    /**
     * Update the map
     */
    @Override
    public void refreshMap() {

        // Redraws according to the zoom. mMap must be set, since it is dereferenced without a
        // check. Above zoom 13.5 the polygons of the visible region are painted; otherwise the map
        // is cleared and only a heat map of the zones' first points is shown. So at zoom 12 the
        // user sees heat spots and at zoom 14 field outlines. The activity is flagged as edited on
        // every call.
        mActivity.setEdited(true);

        if (mMap.getCameraPosition().zoom > ZOOM_THRESHOLD) {
            // In sigpac mode the map is not cleared, so downloaded polygons already on it stay and
            // paintPolygons adds only those not yet drawn. Outside sigpac mode everything is
            // cleared and the zones in view are added again.
            if (!sigpacEnabled) {
                clearMap();
            }
            LatLngBounds latLngBounds = mMap.getProjection().getVisibleRegion().latLngBounds;

            paintPolygons(latLngBounds);
        } else {
            clearMap();
            displayHeatMap(mSelectedEnclosures);
        }
    }


    /*
     * Update the list of explotations
     */
    @Override
    public void updateExplotations(List<Explotation> explotations) {
        // Stores the presenter's explotations. When the save dialog is open, its spinner is
        // rebuilt at once so a newly created explotation appears.
        mExplotations = explotations;
        // show list of explotations in dialog
        if (mDialogVisible) {
            loadDialogExplotationsSpinner();
        }
    }

    @Override
    public void setLastExplotationUsed(Explotation explotation) {
        // While the dialog is open the presenter's value is ignored, so the choice shown there is
        // kept.
        if (!mDialogVisible) {
            lastExplotationUsed = explotation;
        }
    }

    @Override
    public void enableSigpac() {
        // Only the flag changes here; the listeners keep the previous mode until updateMap runs
        // again.
        sigpacEnabled = true;
    }

    @Override
    public void disableSigpac() {
        sigpacEnabled = false;
    }

    /**
     * Paint all polygons inside the visible region
     */
    private void paintPolygons(LatLngBounds latLngBounds) {

        // Draws the polygons whose reference point lies in the given bounds; without a map there
        // is nothing to draw. For each zone only the first options entry is drawn.
        if (mMap == null) {
            return;
        }

        if (sigpacEnabled) {

            // selected fields
            for (Zone zone : mSelectedEnclosures) {
                // A zone is drawn only when it has options and a first point inside the bounds.
                // Its earlier map polygons are removed first, so repeated calls do not stack
                // copies.
                if (zone.polygons != null && zone.polygons.size() > 0 && zone.firstPoint != null) {
                    if (latLngBounds.contains(zone.firstPoint)) {
                        if (zone.polygonsMap != null) {
                            for (Polygon old : zone.polygonsMap) {
                                old.remove();
                            }
                        }
                        zone.polygonsMap = new ArrayList<>();
                        Polygon polygon = mMap.addPolygon(zone.polygons.get(0));
                        zone.polygonsMap.add(polygon);
                    }
                }
            }

            // unselected fields
            for (Enclosure enclosure : mSigpacEnclosures) {
                // A downloaded enclosure is added once. Its stored polygon marks it as drawn, and
                // later calls skip it.
                if (enclosure.polygonOptions != null && enclosure.polygonMap == null) {
                    Polygon polygon = mMap.addPolygon(enclosure.polygonOptions);
                    enclosure.polygonMap = polygon;
                }
            }
        } else { // !sigpacEnabled


            // Leaving sigpac mode removes every downloaded polygon and forgets the enclosures, so
            // returning to sigpac mode needs a new download.
            for (Enclosure enclosure : mSigpacEnclosures) {
                if (enclosure.polygonMap != null)
                    enclosure.polygonMap.remove();
            }
            mSigpacEnclosures.clear();

            for (Zone zone : mSelectedEnclosures) {
                // Options are built on demand; a zone that still has none afterwards is skipped.
                if (zone.polygons == null) {
                    zone.buildPolygons();
                }
                if (zone.polygons != null && zone.polygons.size() > 0) {
                    // Visibility is judged by the zone's centre, so a field whose centre lies just
                    // off screen is not drawn even when part of it is visible.
                    if (zone.getCenter() != null && latLngBounds.contains(zone.getCenter())) {
                        zone.polygonsMap = new ArrayList<>();
                        Polygon polygon = mMap.addPolygon(zone.polygons.get(0));
                        zone.polygonsMap.add(polygon);
                    }
                }
            }

        }
    }

    /**
     * Display a heat map with zones
     *
     * @param zones list of zones
     */
    private void displayHeatMap(List<Zone> zones) {

        // Without zones nothing is added, so the cleared map stays empty.
        if (zones == null || zones.size() == 0) {
            return;
        }

        // Each zone with a first point contributes one point; zones without one add no heat.
        List<LatLng> points = new ArrayList<>();
        for (Zone zone : zones) {
            if (zone.firstPoint != null) {
                points.add(zone.firstPoint);
            }
        }

        if (!points.isEmpty()) {
            // Each call adds a new overlay. refreshMap clears the map before calling this, so
            // overlays do not pile up from that path.
            mMap.addTileOverlay(new TileOverlayOptions()
                    .tileProvider(new HeatmapTileProvider.Builder().data(points).build()));
        }

    }

    /**
     * Rebuilds mSelectedEnclosures as one zone per enclosure, restores state from the argument
     * zones, recomputes the totals and builds styled polygon options for zones that have none. It
     * draws nothing itself; refreshMap and paintPolygons draw from the options made here.
     */
    private void updateData(List<Enclosure> enclosures) {


        mSelectedEnclosures.clear();
        for (Enclosure enclosure : enclosures) {
            mSelectedEnclosures.add(enclosure.getZone());
        }

        // A rebuilt zone takes selected, enabled and id from any equal argument zone; when several
        // are equal, the last one wins.
        if (previouslySelectedEnclosures != null && !previouslySelectedEnclosures.isEmpty()) {
            for (Zone zone : mSelectedEnclosures) {
                for (Zone tempZone : previouslySelectedEnclosures) {
                    if (tempZone.equals(zone)) {
                        zone.selected = tempZone.selected;
                        zone.enabled = tempZone.enabled;
                        zone.id = tempZone.id;
                    }
                }
            }
        }


        // Totals count only zones that are both enabled and selected. Areas "2.0" enabled and
        // selected, "1.5" selected but disabled, and "3.0" enabled only give 1 enclosure and 2.0
        // ha. A non-numeric area throws NumberFormatException.
        totalEnclosures = 0;
        totalArea = 0;
        for (Zone zone : mSelectedEnclosures) {
            if (zone.enabled && zone.selected) {
                totalEnclosures++;
                totalArea += Float.parseFloat(zone.area);
            }
        }

        // The totals line is shown here only when zones were passed in; otherwise the prompt set
        // in onMapReady stays.
        if (previouslySelectedEnclosures != null) {
            if (msg != null)
                showMessageInfo();
        }

        // Reload path
        if (mSelectedEnclosures != null) {
            // Both lists have the same length, one zone per enclosure, so the index walks every
            // zone.
            for (int index = 0; index < enclosures.size() && index < mSelectedEnclosures.size(); index++) {

                Zone zone = mSelectedEnclosures.get(index);

                // Only the references to earlier map polygons are dropped; the polygons stay on
                // the map until mMap.clear() or paintPolygons removes them.
                if (zone.polygonsMap != null) {// si hay poligos en polygonsmap los limpio todos
                    zone.polygonsMap.clear();
                }

                // Zones that already have options keep their colours; only zones without options
                // are styled here.
                if (zone.polygons == null || zone.polygons.size() == 0) {

                    zone.polygons = new ArrayList<>();
                    String path = zone.path;
                    // A zone without a path keeps an empty options list and is never drawn.
                    if (path == null || path.equals("")) {
                        continue;
                    }

                    List<PolygonOptions> polygonOptions = zone.buildPolygons();
                    for (PolygonOptions options : polygonOptions) {
                        // Enabled zones are tappable, with a 5 px stroke and plan colours in
                        // selected or unselected style. Disabled zones are not tappable and get a
                        // 3 px white stroke and the disabled fill.
                        if (zone.enabled) {
                            options.clickable(true);
                            options.strokeWidth(5);
                            if (zone.selected) {
                                selectedPolygonColors(options, zone);
                            } else {
                                setPolygonColors(options, zone);
                            }
                        } else {
                            options.clickable(false);
                            options.strokeWidth(3);
                            options.strokeColor(getResources().getColor(R.color.white));
                            options.fillColor(getResources().getColor(R.color.disabled_field));
                        }
                        zone.polygons.add(options);
                    }

                }

            }
        }

    }

    /**
     * Gives a selected zone the colours of its entry in the current plan. The global level decides
     * when present, otherwise the organic level. yellow, red, orange and darkorange are compared
     * ignoring case, so "RED" picks red. Selected style strokes in the base colour and fills with
     * its _selected_ variant; any other string gets the map_primary_fill stroke and the
     * selected_field fill. With both levels null, or no entry for the zone, the options keep their
     * colours, and with several entries the last one wins.
     */
    private void selectedPolygonColors(PolygonOptions options, Zone zone) {
        if (StocksMapPresenter.mDejectionPlanList != null) {
            for (int i = 0; i < StocksMapPresenter.mDejectionPlanList.size(); i++) {
                // getId() of every listed plan is dereferenced, so each plan in the list must have
                // an id whenever a current plan is set.
                if (selctedPlan != null && StocksMapPresenter.mDejectionPlanList.get(i).getId().equals(selctedPlan.getId())) {
                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure() != null) {

                        for (int j = 0; j < StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().size(); j++) {


                            // The zone is matched through zoneable_id against the entry's
                            // enclosure id, ignoring case.
                            if (zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId()))) {

                                if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel() != null) {
                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                        options.strokeColor(getResources().getColor(R.color.yellow_field));
                                        options.fillColor(getResources().getColor(R.color.yellow_selected_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                        options.strokeColor(getResources().getColor(R.color.red_field));
                                        options.fillColor(getResources().getColor(R.color.red_selected_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                        options.strokeColor(getResources().getColor(R.color.orange_field));
                                        options.fillColor(getResources().getColor(R.color.orange_selected_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                        options.strokeColor(getResources().getColor(R.color.dark_orange_field));
                                        options.fillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                    }else {
                                        options.strokeColor(getResources().getColor(R.color.map_primary_fill));

                                        options.fillColor(getResources().getColor(R.color.selected_field));



                                    }
                                }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel() != null) {//cuando el NGlobal no tiene datos
                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                        options.strokeColor(getResources().getColor(R.color.yellow_field));
                                        options.fillColor(getResources().getColor(R.color.yellow_selected_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                        options.strokeColor(getResources().getColor(R.color.red_field));
                                        options.fillColor(getResources().getColor(R.color.red_selected_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                        options.strokeColor(getResources().getColor(R.color.orange_field));
                                        options.fillColor(getResources().getColor(R.color.orange_selected_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("darkorange")){
                                        options.strokeColor(getResources().getColor(R.color.dark_orange_field));
                                        options.fillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                    }else {
                                        options.strokeColor(getResources().getColor(R.color.map_primary_fill));

                                        options.fillColor(getResources().getColor(R.color.selected_field));



                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Same lookup as selectedPolygonColors, but for an unselected zone and with the pair reversed:
     * the stroke uses the _selected_ variant and the fill the base colour, so "red" gives a
     * red_selected_field stroke with a red_field fill. An unrecognised level gives a
     * selected_field stroke with a green_field fill, and with both levels null the options are
     * left unchanged.
     */
    private void setPolygonColors(PolygonOptions options, Zone zone) {
        if (StocksMapPresenter.mDejectionPlanList != null) {
            for (int i = 0; i < StocksMapPresenter.mDejectionPlanList.size(); i++) {
                if (selctedPlan != null && StocksMapPresenter.mDejectionPlanList.get(i).getId().equals(selctedPlan.getId())) {
                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure() != null) {
                        for (int j = 0; j < StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().size(); j++) {

                            if (zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId()))) {
                                if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel() != null) {
                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                        options.strokeColor(getResources().getColor(R.color.yellow_selected_field));
                                        options.fillColor(getResources().getColor(R.color.yellow_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                        options.strokeColor(getResources().getColor(R.color.red_selected_field));
                                        options.fillColor(getResources().getColor(R.color.red_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                        options.strokeColor(getResources().getColor(R.color.orange_selected_field));
                                        options.fillColor(getResources().getColor(R.color.orange_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                        options.strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                        options.fillColor(getResources().getColor(R.color.dark_orange_field));
                                    }else {
                                        options.strokeColor(getResources().getColor(R.color.selected_field));

                                        options.fillColor(getResources().getColor(R.color.green_field));



                                    }
                                }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel() != null) {//cuando el NGlobal no tiene datos
                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                        options.strokeColor(getResources().getColor(R.color.yellow_selected_field));
                                        options.fillColor(getResources().getColor(R.color.yellow_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                        options.strokeColor(getResources().getColor(R.color.red_selected_field));
                                        options.fillColor(getResources().getColor(R.color.red_field));
                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                        options.strokeColor(getResources().getColor(R.color.orange_selected_field));
                                        options.fillColor(getResources().getColor(R.color.orange_field));
                                    }else  if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                        options.strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                        options.fillColor(getResources().getColor(R.color.dark_orange_field));
                                    }else {
                                    options.strokeColor(getResources().getColor(R.color.selected_field));

                                    options.fillColor(getResources().getColor(R.color.green_field));



                                }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void refreshPosition(Location location) {
        // Moves without changing zoom; before the map is ready there is nothing to move.
        if (mMap == null) {
            return;
        }
        CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        mMap.moveCamera(update);
    }

    /**
     * Polls the presenter now and then every ten minutes. The timer counts down 600,000 ms in
     * 1,000 ms ticks and logs the seconds left, so with 599,000 ms left it logs 599. onFinish
     * polls again if the fragment is still attached, then restarts the timer. The loop ends only
     * when countDown is cancelled in onDestroyView or onDetach.
     */
    public void timer() {
        presenter.onApiCall();
         countDown = new CountDownTimer(600000, 1000) { // 10 minutes, 1 sec step


            public void onTick(long millisUntilFinished) {
                Log.e("tick", "" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                if (mActivity != null) {
                    presenter.onApiCall();
                }
                // start() runs the same timer again, which keeps the ten-minute cycle going.
                start();
            }
        }.start();
    }

    /**
     * Map abstraction implementation
     */
    @Override
    public void onMapReady(GoogleMap googleMap, String type) {

        // Variant with an extra type string that the body ignores. It does what the one-argument
        // onMapReady does, except start the polling timer. The map is stored first because
        // showData and the calls below use it.
        mMap = googleMap;

        if (selectedPlan != null) {
            showData(selectedPlan);
        }

        // presenter.onMapReady waits until the map reports that it has finished loading, and is
        // skipped if the presenter was released meanwhile.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (presenter != null) {
                    presenter.onMapReady();
                }
            }
        });

        // Hybrid tiles and the compass are turned on only when MapUtilities.hasPlayServicesVersion
        // accepts the context with the value given.
        if (MapUtilities.hasPlayServicesVersion(getContext(), -1)) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mMap.getUiSettings().setCompassEnabled(true);
        }
        if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
            // setMyLocationEnabled needs fine or coarse location. With neither granted the method
            // returns here, which also skips the prompt text below.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
        }
        if (msg != null) {
            // The select prompt appears only when no zones were passed; otherwise the totals line
            // from onCreateView stays.
            if (previouslySelectedEnclosures == null) {
                msg.setText(getString(R.string.select_enclosure));
            }
        }
    }

    /**
     * Maps functions
     */
    private void showMessageInfo() {
        // Builds the totals line. With 3 enclosures and 7.5 ha it reads "<enclosures>: 3 | <total
        // area>: 7.50 ha.", with the decimals formatted in the device's default locale. msg must
        // be set.
        String title = getString(R.string.enclosures) + ": " + totalEnclosures + " | " + getString(R.string.total_area) + ": " + String.format("%.2f", totalArea) + " ha.";
        msg.setText(title);
    }

    @Override
    public void clearMap() {
        // Removes every marker, polygon and tile overlay from the map; without a map it does
        // nothing.
        if (mMap != null)
            mMap.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu is kept so setupMenu and onGpsLocationDisabled can change its items
        // later.
        inflater.inflate(R.menu.stocks, menu);
        this.menu=menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupMenu() {
        // Sets the first menu item's title to enable or disable GPS according to whether the GPS
        // provider is on, but only below API level 23. On later levels, and before the menu
        // exists, nothing changes. mActivity must be attached.
        android.location.LocationManager lm = (android.location.LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (menu != null && menu.size() > 0) {
            if (menu.getItem(0) != null) {
                // version < 23
                if (android.os.Build.VERSION.SDK_INT < 23) {
                    // check if gps is enabled
                    if (!lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                        menu.getItem(0).setTitle(getString(R.string.enable_gps));
                    } else {
                        menu.getItem(0).setTitle(getString(R.string.disable_gps));
                    }
                }
            }
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit opens the balance edit screen with the plan from the arguments, not a plan
        // confirmed later. The GPS item toggles following. If it is on, it turns off. If it is
        // off, it turns on at once when GpsClient reports permission and an enabled location
        // setting; otherwise GpsClient is asked to check permissions and its callbacks continue.
        // Sync polls the presenter and still returns the superclass result.
        int i = item.getItemId();
        if (i == R.id.action_activities_edit) {
            mActivity.showEditBalanceFragment(selectedPlan,this);
            return true;


        } else if (i == R.id.action_bales_gps) {
            if (gpsEnabled) {
                onGpsLocationDisabled();
            } else {
                if (gpsClient.hasPermission() && gpsClient.isLocationEnabled()) {
                    item.setIcon(R.drawable.ic_gps_enabled);
                    gpsEnabled = true;
                    gpsClient.startLocationUpdates();
                } else {
                    gpsClient.checkPermissions(getActivity());
                }
            }
            return true;
        }
        if (i == R.id.action_sync) {
            presenter.onApiCall();
        }

        return super.onOptionsItemSelected(item);
    }


    /*
     * hide and show filters
     */
    private void showHideFilter() {


        // Toggles the filter panel with a slide animation in the matching direction.
        if (filterView.getVisibility() == View.VISIBLE) {
            filterView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_down));
            filterView.setVisibility(View.GONE);
        } else {
            filterView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_up));
            filterView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Accepted permissions callback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles only the location request of onCreate, and only when the map already exists;
        // only the first result is inspected. When no zones are shown, the camera moves to the
        // activity's last location. Without a last location, fused updates are started and the
        // callback moves the camera on the first fix.
        if (requestCode == LOCATION) {
            if (mMap == null) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.setMyLocationEnabled(true);
                if (mSelectedEnclosures.isEmpty()) {
                    // set user current location to load enclosures
                    Location location = mActivity.getLocation();
                    if (location != null) {
                        mLastUserLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        centerMapAtUserLocation(mLastUserLocation, STARTING_ZOOM_LEVEL);
                    } else { // waiting for user connected callback
                        initLocationManager();
                    }
                }
            }
        }
    }

    /**
     * Init LocationManager class
     */
    private void initLocationManager() {
        // Connects a LocationManager for the activity and, once connected, requests fused updates
        // with MapUtilities' request, delivered to mLocationCallback.
        mLocationManager = new LocationManager(mActivity);
        mLocationManager.init(new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(Bundle bundle) {

                LocationRequest request = MapUtilities.newLocationRequest();
                if (mLocationCallback != null) {
                    mLocationManager.getClient().requestLocationUpdates(request, mLocationCallback, null);
                }
            }

            // A suspended connection is ignored; nothing requests the updates again.
            @Override
            public void onConnectionSuspended(int i) {

            }
        });
    }

    /**
     * Stop updating location
     */
    private void stopLocationUpdates() {
        // Removes mLocationCallback from the fused client when initLocationManager has created
        // one; otherwise there is nothing to stop.
        if (mLocationManager != null) {
            FusedLocationProviderClient client = mLocationManager.getClient();
            if (client != null) {
                if (mLocationCallback != null) {
                    client.removeLocationUpdates(mLocationCallback);
                }
            }
        }
    }

    /**
     * Requests the map only when none is held, using the map fragment of this view. The layout
     * must contain that fragment under R.id.map, since the lookup result is dereferenced. A new
     * BalesMapManager is created on every call, and it receives the map fragment only when one was
     * looked up here.
     */
    private void setupMap() {

        SupportMapFragment mapFragment = null;

        if (mMap == null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            // getMapAsync calls back the one-argument onMapReady, which stores the map and starts
            // polling.
            mapFragment.getMapAsync(this);
        }

        balesMapManager = new BalesMapManager(getContext(), this);
        if (balesMapManager != null && mapFragment != null) {
            balesMapManager.getMapAsync(mapFragment);
        }
    }

    @Override
    public void centerMap(LatLngBounds latLngBounds) {
        // Fits the camera to the bounds using the whole screen size, with padding of 10% of the
        // screen width on each edge: on a 1080 px wide screen the padding is 108 px. The move is
        // animated, and skipped while syncStatus equals "yes". mMap must be set.
        if (latLngBounds == null) {
            return;
        }
        // set the map camera
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding);

        if (!syncStatus.equalsIgnoreCase("yes")){
            mMap.animateCamera(cu);
        }
    }

    private void centerMapAtUserLocation(LatLng userLocation, int zoomLevel) {
        Log.i(TAG, "Center map near user current location");
        try {
            // Moves the camera without animation; any exception, for example when there is no map
            // yet, is printed and ignored.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(userLocation, zoomLevel);
            mMap.moveCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ray casting test: whether the point lies inside the polygon
     */
    public boolean contains(LatLng point, List<LatLng> polygon) {
        // Even-odd test: a ray from the point towards increasing longitude meets the polygon's
        // edges, and each crossing flips the result. Take the square with corners (0,0), (0,2),
        // (2,2), (2,0) as (latitude, longitude) and the point (1,1). Only the edge between (2,2)
        // and (0,2) is crossed right of the point, so one flip returns true. An empty list returns
        // false.
        int j = polygon.size() - 1;
        boolean inside = false;
        for (int i = 0; i < polygon.size(); i++) {
            // An edge is tested only when its ends lie on opposite sides of the point's latitude.
            // Edges at constant latitude are therefore never used, and the division never divides
            // by zero.
            if ((polygon.get(i).latitude > point.latitude) != (polygon.get(j).latitude > point.latitude)
                    && point.longitude < (polygon.get(j).longitude - polygon.get(i).longitude)
                    * (point.latitude - polygon.get(i).latitude) / (polygon.get(j).latitude - polygon.get(i).latitude)
                    + polygon.get(i).longitude) {
                inside = !inside;
            }
            j = i;
        }
        return inside;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing resets syncStatus so centerMap animates again afterwards, and it stops the GPS
        // updates that onResume restarts.
        syncStatus = "";
        if (gpsEnabled) {
            gpsClient.stopLocationUpdates();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back when the fragment is recreated.
        outState.putBoolean("sigpacEnabled", sigpacEnabled);
    }

    /**
     * Download the SIGPAC enclosures of the visible region
     */
    public class DataDownloadTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * The host value is kept for onPostExecute, which uses it to decide whether this was an
         * enclosure download.
         */
        private String hostToSend;
        private String sw;
        private String ne;

        /**
         * Runs on a worker thread with the params host, south-west corner and north-east corner,
         * the corners as "longitude,latitude" strings. Every request gets an X-Auth-Token header
         * from Util.getToken, and the Gson converter parses Enclosure objects with
         * RetrofitSampleConverter. listEnclosures is executed synchronously. The task returns true
         * only when a body arrived; an IOException returns false without touching
         * mSigpacEnclosures.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            hostToSend = params[0];
            sw = params[1];
            ne = params[2];

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The interceptor adds the token at send time, reading mActivity from the worker
            // thread.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Request newRequest = request.newBuilder()
                            .addHeader("X-Auth-Token", Util.getToken(mActivity))
                            .build();
                    return chain.proceed(newRequest);
                }
            });
            // The base URL comes from Constants.host applied to the same kind of value the callers
            // pass as host.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(com.zaldafen.Constants.host("https://gis.example"))
                    .addConverterFactory(buildGsonConverter())
                    .client(builder.build())
                    .build();

            RetrofitService service = retrofit.create(RetrofitService.class);

            try {
                // A response without a body leaves mSigpacEnclosures empty and returns false, so
                // onPostExecute shows the error.
                ArrayList<Enclosure> body = (ArrayList<Enclosure>) service.listEnclosures("" + sw, "" + ne).execute().body();
                // The field is replaced on the worker thread and read on the UI thread in
                // onPostExecute.
                mSigpacEnclosures = body != null ? body : new ArrayList<Enclosure>();
                return body != null;

            } catch (final IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // When the fragment is detached nothing is done, so the progress view and the update
            // flag stay as they were.
            if (getActivity() != null && isAdded()) {
                // A download counts as an enclosure download when hostToSend contains the host
                // value both callers pass. When it also succeeded, the new enclosures are drawn
                // through refreshMap and the download gate reopens. A failed one reopens the gate
                // too and reports an error. The progress view is hidden either way.
                if (hostToSend.contains(com.zaldafen.Constants.host("https://gis.example/enclosures/polygons.json")) && mSigpacEnclosures != null && result) {
                    refreshMap();
                    update = true;
                } else {
                    if (hostToSend.contains(com.zaldafen.Constants.host("https://gis.example/enclosures/polygons.json"))) update = true;
                    mActivity.showError(R.string.error_fetching_data);
                }
                stopLoading();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }
    }

    /*
     * Build a gson converter
     */
    private Converter.Factory buildGsonConverter() {

        // Registers RetrofitSampleConverter for Enclosure, so response items are parsed by it
        // instead of by Gson's default field mapping.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Enclosure.class, new RetrofitSampleConverter());

        return GsonConverterFactory.create(gsonBuilder.create());
    }

    /**
     * Returns the centre of the points' bounding box, not their area centroid. For (0,0), (0,4)
     * and (2,0) the box spans latitude 0 to 2 and longitude 0 to 4, so the centre is (1,2). An
     * empty list makes LatLngBounds.Builder.build throw IllegalStateException.
     */
    private LatLng getPolygonCenterPoint(List<LatLng> polygonPointsList) {
        LatLng centerLatLng = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPointsList.size(); i++) {
            builder.include(polygonPointsList.get(i));
        }
        LatLngBounds bounds = builder.build();
        centerLatLng = bounds.getCenter();

        return centerLatLng;

    }

    /**
     * Opens the dialog for the tapped sigpac enclosure. Its enclosure panel names the enclosure
     * and saves it with the chosen explotation. Its explotation panel creates a new explotation,
     * after which the list is fetched again and the enclosure panel returns. selectedEnclosure
     * must be set, since its reference and area are shown below.
     */
    private void showSaveFieldDialog() {

        mDialogVisible = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_save_enclosure, null);

        final LinearLayout panelEnclosure = (LinearLayout) dialogView.findViewById(R.id.panel_enclosure);
        final EditText enclosureName = (EditText) dialogView.findViewById(R.id.dialog_enclosure_name);
        TextView enclosureReference = (TextView) dialogView.findViewById(R.id.dialog_enclosure_reference);
        TextView enclosureArea = (TextView) dialogView.findViewById(R.id.dialog_enclosure_area);
        spinner = (InstantAutoComplete) dialogView.findViewById(R.id.explotations_spinner);
        SharpButton add_explotation_btn = (SharpButton) dialogView.findViewById(R.id.new_explotation);
        final LinearLayout panelExplotation = (LinearLayout) dialogView.findViewById(R.id.panel_explotation);
        final EditText explotation_name = (EditText) dialogView.findViewById(R.id.explotation_name);
        Button accept = (Button) dialogView.findViewById(R.id.accept);

        // The spinner field now points into this dialog, so later refills from updateExplotations
        // update it.
        loadDialogExplotationsSpinner();

        add_explotation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelEnclosure.setVisibility(View.GONE);
                panelExplotation.setVisibility(View.VISIBLE);
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The visible panel decides what accept does.
                if (panelEnclosure.getVisibility() == View.VISIBLE) {
                    // save enclosure
                    if (selectedEnclosure != null) {
                        if (enclosureName != null) {
                            selectedEnclosure.name = enclosureName.getText().toString();
                            dismissKeyboard(enclosureName);
                            presenter.onSaveEnclosure(selectedEnclosure, explotation_id);
                            // The chosen explotation becomes lastExplotationUsed, so the spinner
                            // preselects it next time; ids are compared with equals.
                            if (explotation_id != null) {
                                for (Explotation explotation : mExplotations) {
                                    if (explotation.id.equals(explotation_id)) {
                                        lastExplotationUsed = explotation;
                                    }
                                }
                            }
                        }
                    }
                    // The dialog closes even when nothing was saved.
                    enclosureDialog.dismiss();
                    mDialogVisible = false;
                } else if (panelExplotation.getVisibility() == View.VISIBLE) {

                    SaveExplotationsContract repository = new SaveExplotationsRepository(getActivity());

                    repository.setSaveListener(new SaveExplotationsContract.SaveExplotationsRepositoryListener() {
                        @Override
                        public void onCreateExplotationSuccess(Explotation explotation) {
                            lastExplotationUsed = explotation;
                            presenter.fetchExplotations(true);
                            panelEnclosure.setVisibility(View.VISIBLE);
                            panelExplotation.setVisibility(View.GONE);

                        }

                        @Override
                        public void onCreateExplotationError(String error) {
                            Util.showToast(mActivity, error);
                        }

                        @Override
                        public void onUpdateExplotationError(String error) {
                        }

                        @Override
                        public void onUpdateExplotationSuccess(Explotation explotation) {
                        }
                    });

                    // The explotation is saved only when the current user has a non-empty town id,
                    // which must be numeric for Integer.valueOf.
                    String town_id = ZaldafenStore.client(getContext()).getCurrentUser().town_id;

                    if (!town_id.isEmpty()) {
                        repository.saveExplotation(explotation_name.getText().toString(), Integer.valueOf(town_id));
                    }
                }
            }
        });

        enclosureReference.setText(": " + selectedEnclosure.reference);
        enclosureArea.setText(": " + selectedEnclosure.area);

        builder.setView(dialogView);

        enclosureDialog = builder.create();
        enclosureDialog.show();
    }

    /*
     * Fill the explotations spinner for enclosure dialog
     */
    private void loadDialogExplotationsSpinner() {

        // Fills the dialog spinner from mExplotations and preselects lastExplotationUsed when
        // equals finds it in the list. spinner must already point at the dialog's view. With more
        // than ten explotations, the threshold of 2 means suggestions appear only after two typed
        // characters.
        DropdownItem[] explotationsArray = Util.generateExplotationsArray(mExplotations);

        FilterWithSpaceAdapter adapter = new FilterWithSpaceAdapter(mActivity, android.R.layout.simple_spinner_item, explotationsArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (mExplotations.size() > 10) {
            spinner.setThreshold(2);
        }
        if (lastExplotationUsed != null) {
            int position = mExplotations.indexOf(lastExplotationUsed);
            if (position >= 0) {
                explotation_id = mExplotations.get(position).id;
                spinner.setText(mExplotations.get(position).name);
            }
        }

        // A selection maps its position back into mExplotations, and an out-of-range position is
        // printed and ignored. When nothing is selected, the id and the text are cleared and the
        // list opens again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                try {
                    explotation_id = mExplotations.get(position).id;
                    spinner.clearFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                explotation_id = null;
                spinner.setText("");
                spinner.clearFocus();
                spinner.showDropDown();
            }
        });

        // A click reads the id from the clicked adapter item itself, so the id belongs to the
        // entry shown even while typing filters the list.
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

                DropdownItem selected = (DropdownItem) adapter.getAdapter().getItem(position);
                explotation_id = (String) selected.getValue();
                spinner.clearFocus();
            }
        });

        // Tapping the field opens the list without any typing.
        spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinner.showDropDown();
            }
        });
    }

    /**
     * Map abstraction implementation
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Called by getMapAsync from setupMap. It stores the map, starts the ten-minute polling
        // and draws the argument plan. It then sets the same load callback, map type and
        // my-location layer as the two-argument variant. Each call starts a new timer and stores
        // it in countDown.
        mMap = googleMap;

        // The timer polls at once, so the presenter starts fetching as soon as the map exists.
        timer();


        if (selectedPlan != null) {
            showData(selectedPlan);
        }

        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (presenter != null) {
                    presenter.onMapReady();
                }
            }
        });

        if (MapUtilities.hasPlayServicesVersion(getContext(), -1)) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            mMap.getUiSettings().setCompassEnabled(true);
        }
        if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
        }
        if (msg != null) {
            if (previouslySelectedEnclosures == null) {
                msg.setText(getString(R.string.select_enclosure));
            }
        }
    }

    private void dismissKeyboard(View view) {
        // Hides the keyboard from the given view's window; getActivity() must not be null.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void updateMap() {

        // Installs the map listeners and the add-button look for the current mode, so it must be
        // called again after sigpacEnabled changes. Without a map it does nothing. Any sigpac
        // marker is removed first.
        if (mMap == null) {
            return;
        }

        if (mMarker != null)
            mMarker.remove();

        if (sigpacEnabled) {

            // update button
            if (rootView != null) {
                if (mMap.getCameraPosition() != null) {
                    // Below zoom 14 a toast asks the user to zoom in, at most once per fragment
                    // object, because downloads start only from zoom 14.
                    if (mMap.getCameraPosition().zoom < 14 && !msg_sent) {
                        msg_sent = true;
                        Util.showToast(mActivity, getString(R.string.get_closer));
                    }
                }
                // The gray filter marks sigpac mode on the add button; onDestroy and the branch
                // for the other mode clear it.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_add);
                drawable.setColorFilter(new LightingColorFilter(Color.GRAY, Color.GRAY));
                ((ImageView) rootView.findViewById(R.id.fragmentMap_addBtn)).setImageDrawable(drawable);
            }

            if (mMap.getCameraPosition() != null) {
                // A download starts at once when the gate is open and the zoom is at least 14. At
                // 13.9 nothing is fetched until the camera-change listener sees 14 or more.
                if (update) {
                    if (mMap.getCameraPosition().zoom >= 14) {
                        update = false;
                        // nearLeft and farRight give the south-west and north-east corners of the
                        // visible region.
                        VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
                        LatLng latLngSw = visibleRegion.nearLeft;
                        LatLng latLngNe = visibleRegion.farRight;
                        startLoading();
                        // The corners are sent as "longitude,latitude", so a near-left corner at
                        // latitude 42.1 and longitude -1.6 is sent as "-1.6,42.1".
                        new DataDownloadTask().execute(com.zaldafen.Constants.host("https://gis.example/enclosures/polygons.json"), latLngSw.longitude+","+latLngSw.latitude, latLngNe.longitude+","+latLngNe.latitude);
                    }
                }
            }

            if (msg != null)
                msg.setText(getString(R.string.sigpac_search));

            // Tapping the marker's info window opens the save dialog, but only while a sigpac
            // enclosure is selected.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (getActivity() != null && isAdded()) {
                        if (selectedEnclosure == null) {
                            return;
                        }
                        showSaveFieldDialog();
                    }
                }
            });

            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes marker taps, so the map does not run its default tap
                    // handling of recentring and opening the info window.
                    return true;
                }
            });

            mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                @Override
                public void onPolygonClick(Polygon polygon) {
                    // Handles taps in sigpac mode. A downloaded enclosure whose reference equals a
                    // drawn zone's reference is ignored, and so is a tap on a zone's own polygon.
                    // Otherwise the tapped enclosure is highlighted and centred on, and it gets a
                    // marker whose info window shows its reference and area. It is stored as
                    // selectedEnclosure, and every other downloaded enclosure is unselected.
                    if (getActivity() != null && isAdded()) {
                        if (mMarker != null) {
                            mMarker.remove();
                        }
                        boolean buttonClicked = true;
                        // a SIGPAC enclosure that is already selected is ignored
                        for (Enclosure enclosure : mSigpacEnclosures) {
                            // Map polygons are compared with equals, so only the polygon object
                            // that addPolygon returned for that enclosure matches.
                            if (enclosure.polygonMap != null && enclosure.polygonMap.equals(polygon)) {
                                for (Zone zone : mSelectedEnclosures) {
                                    if (zone.polygonsMap != null && zone.polygonsMap.size() > 0
                                            && enclosure.reference.equals(zone.reference)) {
                                        buttonClicked = false;
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                        // The second check catches taps on a zone that has no downloaded
                        // counterpart.
                        if (buttonClicked) {
                            for (Zone zone : mSelectedEnclosures) {
                                if (zone.polygonsMap != null && zone.polygonsMap.size() > 0) {
                                    if (zone.polygonsMap.get(0).equals(polygon)) {
                                        buttonClicked = false;
                                        break;
                                    }
                                }
                            }
                        }

                        if (buttonClicked) {
                            for (final Enclosure enclosure : mSigpacEnclosures) {
                                if (enclosure.polygonMap != null) {
                                    if (polygon.equals(enclosure.polygonMap)) {
                                        enclosure.polygonMap.setFillColor(getResources().getColor(R.color.selected_field));
                                        enclosure.selected = true;

                                        // create marker
                                        List<LatLng> centerPoint = enclosure.polygonMap.getPoints();
                                        // The marker goes at the centre of the polygon's bounding
                                        // box, from getPolygonCenterPoint.
                                        LatLng center = getPolygonCenterPoint(centerPoint);
                                        Marker marker = mMap.addMarker(new MarkerOptions().position(center));

                                        // center map
                                        CameraUpdate update = CameraUpdateFactory.newLatLng(center);
                                        // Set before moveCamera, so the camera-change callback
                                        // fired by this move skips the download.
                                        autoCenter = true;
                                        mMap.moveCamera(update);
                                        Log.v(TAG, "Center map at: " + update.toString() + " onPolygonClick()");

                                        // The adapter captures this enclosure and is set for the
                                        // whole map, so the info window shows its reference and
                                        // area until another tap installs a new adapter.
                                        final GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
                                            @Override
                                            public View getInfoContents(Marker marker) {
                                                View v = mActivity.getLayoutInflater().inflate(R.layout.map_window, null);

                                                TextView windowRef = (TextView) v.findViewById(R.id.window_ref);
                                                TextView windowArea = (TextView) v.findViewById(R.id.window_area);

                                                windowRef.setText(getString(R.string.enclosureDetail_referenceTxt) + ": " + enclosure.reference);
                                                windowArea.setText(getString(R.string.area) + ": " + enclosure.area + " ha.");

                                                return v;
                                            }

                                            @Override
                                            public View getInfoWindow(Marker marker) {
                                                return null;
                                            }
                                        };
                                        mMap.setInfoWindowAdapter(infoWindowAdapter);

                                        marker.showInfoWindow();

                                        mMarker = marker;
                                        selectedEnclosure = enclosure;
                                    } else {
                                        enclosure.selected = false;
                                        // Only a fill still in the selected colour is reset to
                                        // transparent; other fills are kept.
                                        if (enclosure.polygonMap.getFillColor() == getResources().getColor(R.color.selected_field)) {
                                            enclosure.polygonMap.setFillColor(Color.TRANSPARENT);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });

            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                // Every camera change redraws through refreshMap. When the gate is open, the move
                // was not the automatic recentre and the zoom is at least 14, the old downloaded
                // polygons, the list and the marker are removed, and the new visible region is
                // fetched.
                public void onCameraChange(CameraPosition cp) {

                    if (getActivity() != null && isAdded()) {

                        refreshMap();
                        if (update && !autoCenter) {
                                if (cp.zoom >= 14) {
                                    update = false;
                                    VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
                                    LatLng latLngSw = visibleRegion.nearLeft;
                                    LatLng latLngNe = visibleRegion.farRight;
                                    startLoading();
                                    for (Enclosure enclosure : mSigpacEnclosures) {
                                        if (enclosure.polygonMap != null)
                                            enclosure.polygonMap.remove();
                                    }
                                    mSigpacEnclosures.clear();
                                    if (mMarker != null) {
                                        mMarker.remove();
                                    }
                                    new DataDownloadTask().execute(com.zaldafen.Constants.host("https://gis.example/enclosures/polygons.json"), latLngSw.longitude+","+latLngSw.latitude, latLngNe.longitude+","+latLngNe.latitude);
                                }
                            }

                        // Reset after the automatic recentre so the next user move may download
                        // again.
                        if (autoCenter) {
                            autoCenter = false;
                        }
                    }
                }
            });


        } else { // !sigpacEnabled

            if (rootView != null) {
                // Outside sigpac mode the add button shows the plain icon and the message shows
                // the totals.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_add);
                drawable.clearColorFilter();
                ((ImageView) rootView.findViewById(R.id.fragmentMap_addBtn)).setImageDrawable(drawable);
            }

            if (msg != null)
                showMessageInfo();

            if (mMap != null) {

                // Camera moves only redraw here; no download happens outside sigpac mode.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    public void onCameraChange(CameraPosition cp) {
                        refreshMap();
                    }
                });

                // Modes 1, 5 and 7 let a tap select a zone, and any other mode except 4 opens the
                // enclosure's detail instead. Mode 4 gets no new tap listener here.
                if (mode == 1 || mode == 5 || mode == 7) { // enabled selection
                    mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                        @Override
                        public void onPolygonClick(Polygon polygon) {
                            // Handles a selection tap. First every other selected zone is
                            // unselected and removed from the totals, then the tapped enabled zone
                            // is toggled. Selecting colours it and adds its area; when the local
                            // database knows the enclosure, the detail strip is filled from the
                            // plan entry and the map is redrawn. Unselecting hides the strip,
                            // restores the unselected colours and subtracts the area. The totals
                            // line is refreshed at the end.
                            if (getActivity() != null && isAdded()) {

                                if (mSelectedEnclosures !=null){
                                    // Every other zone currently selected is unselected first, and
                                    // its area and count are subtracted, so a tap leaves at most one
                                    // zone selected. The tapped zone is left to the toggle below.
                                    for (int i = 0; i<mSelectedEnclosures.size();i++){

                                        // A zone counts as the tapped one when its first drawn
                                        // polygon equals the tapped polygon; zones never drawn are
                                        // always treated as other zones.
                                        if (mSelectedEnclosures.get(i).selected && !(mSelectedEnclosures.get(i).polygonsMap != null && mSelectedEnclosures.get(i).polygonsMap.size() > 0 && polygon.equals(mSelectedEnclosures.get(i).polygonsMap.get(0)))){
                                            // The calls on polygon here recolour the tapped
                                            // polygon with this other zone's unselected colours,
                                            // and the zone's stored options get the same colours
                                            // for the next redraw. When the toggle below finds the
                                            // tapped zone, it sets the tapped polygon's colours
                                            // again.
                                            for (int j = 0;j<StocksMapPresenter.mDejectionPlanList.size();j++){
                                                // selctedPlan must be set here, since its id is
                                                // dereferenced.
                                                if (StocksMapPresenter.mDejectionPlanList.get(j).getId().equals(selctedPlan.getId())){
                                                    for (int k = 0; k<StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().size();k++){
                                                        if (mSelectedEnclosures.get(i).zoneable_id.equalsIgnoreCase(StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getEnclosureId())){
                                                            if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnGlobalLevel() != null) {
                                                                if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnGlobalLevel().equalsIgnoreCase("yellow")){
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.yellow_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                }else if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnGlobalLevel().equalsIgnoreCase("red")){
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.red_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));
                                                                }else if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnGlobalLevel().equalsIgnoreCase("orange")){
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.orange_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                }else  if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnGlobalLevel().equalsIgnoreCase("darkorange")){
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.dark_orange_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                }else {
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.selected_field));

                                                                    polygon.setFillColor(getResources().getColor(R.color.green_field));

                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));

                                                                }
                                                            } else{
                                                                if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnOrganicLevel() != null) {

                                                                    if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnOrganicLevel().equalsIgnoreCase("yellow")){
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.yellow_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnOrganicLevel().equalsIgnoreCase("red")){
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.red_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));
                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnOrganicLevel().equalsIgnoreCase("orange")){
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.orange_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                    }else  if (StocksMapPresenter.mDejectionPlanList.get(j).getNitrogenPerEnclosure().get(k).getUfnOrganicLevel().equalsIgnoreCase("darkorange")){
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.dark_orange_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                    } else {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.selected_field));

                                                                        polygon.setFillColor(getResources().getColor(R.color.green_field));

                                                                        mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                        mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));
                                                                    }
                                                                }
                                                            }

                                                        }

                                                    }

                                                }
                                            }

                                            // Example: zone A of 2.0 ha is selected and the totals
                                            // are 1 and 2.0. Tapping zone B of 1.5 ha first
                                            // removes A here, giving 0 and 0.0, and selecting B
                                            // then gives 1 and 1.5.
                                            totalArea -= Float.parseFloat(mSelectedEnclosures.get(i).area);
                                            totalEnclosures--;
                                            mSelectedEnclosures.get(i).selected = false;
                                        }
                                    }
                                }

                                // Only enabled zones respond; the first zone whose drawn polygon
                                // matches is toggled and the loop stops.
                                for (Zone zone : mSelectedEnclosures) {
                                    if (zone.enabled && zone.polygonsMap != null && zone.polygonsMap.size() > 0) {
                                        if (polygon.equals(zone.polygonsMap.get(0))) {
                                            zone.selected = !zone.selected;
                                            if (zone.selected) {

                                                // Selected colours stroke in the base colour and
                                                // fill with the _selected_ variant. They are applied
                                                // to the live polygon and to the zone's stored
                                                // options, so redraws keep them.
                                                for (int i = 0; i<StocksMapPresenter.mDejectionPlanList.size();i++){
                                                    if (selctedPlan.getId().equals(StocksMapPresenter.mDejectionPlanList.get(i).getId())){
                                                        for (int j = 0; j<StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().size();j++){
                                                            if (zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId()))) {

                                                                if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel() != null) {
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.yellow_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.yellow_selected_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_field));
                                                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.red_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.red_selected_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_field));
                                                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.orange_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.orange_selected_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_field));
                                                                    }else  if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.dark_orange_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_field));
                                                                    }else {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.map_primary_fill));
                                                                        polygon.setFillColor(getResources().getColor(R.color.selected_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.map_primary_fill));
                                                                    }
                                                                }else {
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel() != null){
                                                                        if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                                            polygon.setStrokeColor(getResources().getColor(R.color.yellow_field));
                                                                            polygon.setFillColor(getResources().getColor(R.color.yellow_selected_field));
                                                                            zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_selected_field));
                                                                            zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_field));
                                                                        } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                                                            polygon.setStrokeColor(getResources().getColor(R.color.red_field));
                                                                            polygon.setFillColor(getResources().getColor(R.color.red_selected_field));
                                                                            zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_selected_field));
                                                                            zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_field));
                                                                        } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                                                            polygon.setStrokeColor(getResources().getColor(R.color.orange_field));
                                                                            polygon.setFillColor(getResources().getColor(R.color.orange_selected_field));
                                                                            zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_selected_field));
                                                                            zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_field));
                                                                        }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                                                            polygon.setStrokeColor(getResources().getColor(R.color.dark_orange_field));
                                                                            polygon.setFillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                            zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                            zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_field));
                                                                        }else {
                                                                            polygon.setStrokeColor(getResources().getColor(R.color.map_primary_fill));
                                                                            polygon.setFillColor(getResources().getColor(R.color.selected_field));
                                                                            zone.polygons.get(0).fillColor(getResources().getColor(R.color.selected_field));
                                                                            zone.polygons.get(0).strokeColor(getResources().getColor(R.color.map_primary_fill));
                                                                        }
                                                                    }
                                                                }

                                                            }

                                                        }

                                                    }
                                                }

                                                // The totals change before the database lookup, so
                                                // they change even when the enclosure is not known
                                                // locally.
                                                totalArea += Float.parseFloat(zone.area);
                                                totalEnclosures++;

                                                Enclosure enclosure = null;

                                                try {
                                                    // The enclosure is read from the local database by
                                                    // zoneable_id. Any exception is printed and leaves
                                                    // it null, which skips the detail strip and the
                                                    // redraw.
                                                    DataBaseHelper dbHelper = new DataBaseHelper(mActivity);
                                                    dbHelper.open();
                                                    enclosure = dbHelper.getEnclosure(zone.zoneable_id);
                                                    dbHelper.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                if (enclosure != null) {

                                                    // The detail strip is filled from the current plan's
                                                    // entry for this zone; the break below stops at the
                                                    // first matching entry.
                                                    for (int i = 0;i<StocksMapPresenter.mDejectionPlanList.size();i++){
                                                        if (StocksMapPresenter.mDejectionPlanList.get(i).getId().equals(selctedPlan.getId())){
                                                            for (int j = 0;j<StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().size();j++){
                                                                if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId().equalsIgnoreCase(zone.zoneable_id)){
                                                                StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId();

                                                                // The strip becomes visible and shows the entry's
                                                                // enclosure name.
                                                                horizontalScrollView.setVisibility(View.VISIBLE);
                                                                enclosureNameTxtview.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureName());

                                                                    // The organic, mineral and global swatches are each
                                                                    // coloured from their own level. An unrecognised
                                                                    // string shows green, and a null level leaves the
                                                                    // previous colour.
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel() != null) {
                                                                        if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                                            color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.yellow_field));
                                                                        } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                                                            color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.red_field));
                                                                        } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                                                            color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.orange_field));
                                                                        }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                                                            color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.dark_orange_field));
                                                                        }else {
                                                                            color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.green_field));
                                                                        }
                                                                    }

                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineralLevel() != null) {
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineralLevel().equalsIgnoreCase("yellow")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.yellow_field));

                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineralLevel().equalsIgnoreCase("red")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.red_field));

                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineralLevel().equalsIgnoreCase("orange")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.orange_field));
                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineralLevel().equalsIgnoreCase("darkorange")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.dark_orange_field));
                                                                    }
                                                                    else {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.green_field));
                                                                    }
                                                                }
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel() != null) {
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.yellow_field));

                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.red_field));

                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.orange_field));
                                                                    }else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.dark_orange_field));
                                                                    }
                                                                    else{
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.green_field));
                                                                    }
                                                                }

                                                                // The fields label is hidden for an empty fields
                                                                // list and shown for a non-empty one. A null list
                                                                // leaves the label as it was, while the adapter
                                                                // below still receives that list.
                                                                if (StocksMapPresenter.mDejectionPlanList.get(i).fields != null){
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).fields.size() == 0){
                                                                        fieldsLabel.setVisibility(View.GONE);
                                                                    }else{
                                                                        fieldsLabel.setVisibility(View.VISIBLE);
                                                                    }
                                                                }

                                                                FieldsAdapter adapter = new FieldsAdapter(requireContext(), StocksMapPresenter.mDejectionPlanList.get(i).fields);
                                                                fieldsRecyclerview.setAdapter(adapter);
                                                                // Horizontal layout with reverseLayout true, so
                                                                // items are laid out from the right.
                                                                fieldsRecyclerview.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, true));

                                                                // The dates read "<start> <to> <end>", with the
                                                                // localised joining word.
                                                                dates_txtview_value.setText(StocksMapPresenter.mDejectionPlanList.get(i).getStartDate() + " " +requireContext().getString(R.string.to)+ " " + StocksMapPresenter.mDejectionPlanList.get(i).getEndDate());
                                                                area_txtview_value.setText(StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getArea() + " ha");
                                                                ufn_mineral_level_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnMineral());
                                                                ufn_global_level_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnGlobal());
                                                                ufn_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnHa());
                                                                ufn_ha_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnHa());
                                                                max_ufn_ha_global_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobal());
                                                                ufn_ha_mineral_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnMineralHa());
                                                                ufn_ha_global_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnGlobalHa());
                                                                max_ufn_ha_mineral_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineral());
                                                                max_ufn_ha_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfn());
                                                                ufn_ha_global_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnGlobalHa());

                                                                ufn_organic_level_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfn());
                                                                ufn_mineral_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineralHa());
                                                                ufn_global_txtview_value.setText(""+ StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalHa());

                                                                // Remaining amounts are maximum minus used: with
                                                                // getMaxUfnHa 170 and getUfnHa 120 the view shows
                                                                // "50.0". A used value above the maximum shows a
                                                                // negative number.
                                                                float ufnOrg = StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnHa() - StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnHa();
                                                                max_ufn_txtview_value.setText(""+ ufnOrg);

                                                                float ufnMin = StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnMineralHa() - StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineralHa();
                                                                max_ufn_mineral_txtview_value.setText(""+ ufnMin);

                                                                float ufnGlb = StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnGlobalHa() - StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalHa();
                                                                max_ufn_global_txtview_value.setText(""+ ufnGlb);

                                                                float ufnGlbHa = StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnHa() - StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnHa();
                                                                max_ufn_txtview_value.setText(""+ ufnGlbHa);

                                                                // The percentage views also show differences:
                                                                // getMaxUfn minus getUfn, getMaxUfnMineral minus
                                                                // getUfnMineral, and getMaxUfnGlobal minus
                                                                // getUfnGlobal.
                                                                float ufnOrgPer = StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfn() - StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfn();
                                                                ufn_organic_percentage_txtview_value.setText(""+ ufnOrgPer);

                                                                float ufnMinPer = StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnMineral() - StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnMineral();
                                                                ufn_mineral_percentage_txtview_value.setText(""+ ufnMinPer);

                                                               float ufnGlbPer = StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getMaxUfnGlobal() - StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobal();
                                                                ufn_global_percentage_txtview_value.setText(""+ ufnGlbPer);

                                                                break;
                                                            }
                                                        }

                                                    }

                                                }

                                                    // The map is redrawn from the zones' stored options
                                                    // only when the enclosure was found locally.
                                                    refreshMap();
                                                }
                                            } else {

                                            // Unselecting hides the detail strip and restores the
                                            // unselected colours. For red that is a
                                            // red_selected_field stroke with a red_field fill; a
                                            // yellow global level uses yellow_field for both
                                            // stroke and fill.
                                            horizontalScrollView.setVisibility(View.GONE);

                                            for (int i = 0;i<StocksMapPresenter.mDejectionPlanList.size();i++){

                                                if (StocksMapPresenter.mDejectionPlanList.get(i).getId().equals(selctedPlan.getId())){
                                                    for (int j = 0; j<StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().size();j++){
                                                        if (zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getEnclosureId()))) {

                                                            if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel() != null) {

                                                                if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.yellow_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.yellow_field));
                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_field));
                                                                } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.red_field));
                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));
                                                                } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.orange_field));
                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                }else  if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                                                    polygon.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.dark_orange_field));
                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                }
                                                                else {

                                                                    polygon.setStrokeColor(getResources().getColor(R.color.selected_field));
                                                                    polygon.setFillColor(getResources().getColor(R.color.green_field));
                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));

                                                                }
                                                            }else {
                                                                if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel() != null){
                                                                    if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.yellow_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.red_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));
                                                                    } else if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.orange_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                    }else  if (StocksMapPresenter.mDejectionPlanList.get(i).getNitrogenPerEnclosure().get(j).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                                                        polygon.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.dark_orange_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                    }else {

                                                                        polygon.setStrokeColor(getResources().getColor(R.color.selected_field));
                                                                        polygon.setFillColor(getResources().getColor(R.color.green_field));
                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));

                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                            // The tapped zone's area leaves the totals.
                                            totalArea -= Float.parseFloat(zone.area);
                                            totalEnclosures--;
                                        }
                                        break;
                                    }
                                }
                                }
                                // msg must exist here; the totals line is refreshed after every
                                // tap, whether or not a zone matched.
                                showMessageInfo();
                            }
                        }
                    });
                } else if (mode != 4) { // show enclosure detail
                    // Tapping a drawn zone looks up its enclosure in the local database and opens
                    // its detail. A failed lookup is printed and nothing opens.
                    mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
                        @Override
                        public void onPolygonClick(Polygon polygon) {
                            if (getActivity() != null && isAdded()) {
                                for (Zone zone : mSelectedEnclosures) {
                                    if (zone.polygonsMap != null && zone.polygonsMap.size() > 0) {
                                        if (polygon.equals(zone.polygonsMap.get(0))) {
                                            Enclosure enclosure = null;

                                            try {
                                                DataBaseHelper dbHelper = new DataBaseHelper(mActivity);
                                                dbHelper.open();
                                                enclosure = dbHelper.getEnclosure(zone.zoneable_id);
                                                dbHelper.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (enclosure != null) {
                                                mActivity.showEnclosureDetail(enclosure);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

    }//cierra el update


    @Override
    public void onItemClick(FetchStocksResponse.Plan plan) {

    }

    @Override
    public void onConfirmClick(FetchStocksResponse.Plan plan) {
        // Makes the confirmed plan current and shows its enclosures. The filter panel toggles, and
        // every enclosure whose id matches a per-enclosure entry ignoring case is collected. The
        // map is then redrawn, recentred and rewired, and the zones are rebuilt.
        // mEnclosureProjectionList must be set, since its size is read directly. As in showData,
        // refreshMap draws the zones held before updateData rebuilds them.
        selctedPlan = plan;
        showHideFilter();
        List<Enclosure> mLocalEnclosures = new ArrayList<>();
        List<Enclosure> mFilteredEnclosures = new ArrayList<>();

        if (plan.getNitrogenPerEnclosure() != null) {
            for (int j = 0; j < plan.getNitrogenPerEnclosure().size(); j++) {
                for (int k = 0; k < StocksMapPresenter.mEnclosureProjectionList.size(); k++) {
                    if (StocksMapPresenter.mEnclosureProjectionList.get(k).id.equalsIgnoreCase(plan.getNitrogenPerEnclosure().get(j).getEnclosureId())) {
                        mFilteredEnclosures.add(StocksMapPresenter.mEnclosureProjectionList.get(k));
                        mLocalEnclosures.add(StocksMapPresenter.mEnclosureProjectionList.get(k));
                    }
                }
            }
        }

            refreshMap();
            tempEnclosures = new ArrayList<>();
            tempEnclosures = mLocalEnclosures;


            // The recentre is animated unless syncStatus equals "yes".
            centerMap(mLocalEnclosures);
            updateMap();
            updateData(mLocalEnclosures);

    }

    @Override
    public void onMapZoomIn(LatLng latLng, float radius, float fovDegrees) {

    }

    @Override
    public void onMapZoomOut(float radius, float fovDegrees) {

    }

    @Override
    public void onMapScroll(LatLng latLng, float radius) {

    }

    @Override
    public void onSingleLocation(Location location) {
        // Handles a one-shot location fix. With fine or coarse location granted, it shows the
        // my-location layer and animates to the fix at zoom 12; mMap must be set.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        LatLng userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 12));
    }

    @Override
    public void onGpsPermissionGranted() {
        // Permission is in place, so the GpsClient goes on to check that location is switched on;
        // its result arrives through the callbacks below.
        gpsClient.checkLocation(getActivity());
    }

    @Override
    public void onGpsPermissionNotGranted() {
        // Following stays off when permission is refused.
        gpsEnabled = false;
    }

    @Override
    public void onGpsLocationNotGranted() {
    }

    @Override
    public void onGpsLocationEnabled() {
        // Location is on, so following starts; this callback leaves the menu icon as it is.
        gpsEnabled = true;
        gpsClient.startLocationUpdates();
    }

    @Override
    public void onGpsLocationDisabled() {
        // Stops following and resets the menu icon; menu must already exist.
        gpsEnabled = false;
        gpsClient.stopLocationUpdates();
        menu.findItem(R.id.action_bales_gps).setIcon(R.drawable.ic_gps_disabled);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press centres the bale map on the pressed point and stops following, without
        // changing the menu icon.
        balesMapManager.centerOnLatLng(latLng);
        gpsClient.stopLocationUpdates();
        gpsEnabled = false;
    }

    @Override
    public void onCameraMove() {
        // A camera move reported by the bale map manager turns following off, icon included.
        onGpsLocationDisabled();
    }

    @Override
    public void onBaleMarkerClick(Bale bale) {

    }

    @Override
    public void onUpdateLocation(Location location) {
        // Each GPS update recentres the bale map on the new position at zoom 17.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        balesMapManager.centerOnLatLng(latLng, 17f);
    }

    @Override
    public void onGetLastLocation(Location location) {
        // The last known position is centred the same way, at zoom 17.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        balesMapManager.centerOnLatLng(latLng, 17f);
    }

    @Override
    public void onSaveSuccess(Explotation explotation) {

    }

    @Override
    public void onSaveSuccess(FetchStocksResponse.Plan explotation) {

    }

    @Override
    public void onSaveError(String error) {

    }
}
