/*
 * Shows a map of enclosures for a plan picked from the static
 * StocksListPresenter.mDejectionPlanList, colours each enclosure by its level strings, and fills a
 * scrolling detail panel when one is tapped. When no plan is chosen on entry, displayEnclosures
 * shows the enclosures the presenter passes; once selctedPlan is set, the plan's matches in
 * StocksMapPresenter.mEnclosureProjectionList are used instead. updateData turns these into Zone
 * objects in mSelectedEnclosures, which refreshMap draws as polygons above zoom 13.5 and as a heat
 * map otherwise. In sigpac mode, camera moves at zoom 14 or more start DataDownloadTask, gated by
 * the update flag, and a tapped downloaded polygon can be saved through a dialog.
 */
package com.zaldafen.ui.stocks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.zaldafen.ui.presenter.StocksListPresenter;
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
import com.google.gson.GsonBuilder;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as the view for StocksMapPresenter and as listener for the plan list, the GPS client and
 * BalesMapManager. mMap is assigned only in the two-argument onMapReady; the one-argument overload
 * near the end is empty, so map-dependent methods such as refreshMap and centerMap need that
 * callback to have run first.
 */
public class StocksListFragment extends BaseFragment implements
        DataPresenter, StocksMapContract.View,
        OnMapReadyCallback, FilterConfirmClick, SingleLocationManagerListener, GpsClientListener, BalesMapManagerListener {

    /**
     * Created in setupMap on the same SupportMapFragment; GPS fixes, last-known locations and long
     * clicks move the camera through its centerOnLatLng rather than through mMap.
     */
    BalesMapManager balesMapManager;
    /**
     * Request code passed to requestPermissions in onCreate; onRequestPermissionsResult acts only
     * on results carrying this value.
     */
    private static final int LOCATION = 57;
    /**
     * Log tag used by centerMapAtUserLocation.
     */
    private static final String TAG = "APP/StockMap";
    /**
     * Zoom used when centring on the user's position after a permission grant or a first location
     * fix; onSingleLocation uses the literal 12 instead.
     */
    private static final int STARTING_ZOOM_LEVEL = 12;
    /**
     * refreshMap draws polygons only when zoom is strictly above this value, so 13.5 itself gives
     * the heat map and 13.6 gives polygons. Downloads in sigpac mode use a separate 14.0 limit, so
     * between 13.5 and 14 polygons already held are drawn but no new ones are fetched.
     */
    private static final float ZOOM_THRESHOLD = 13.5f;

    /**
     * Root view kept across onCreateView calls; it is detached from its old parent before
     * re-inflation and returned unchanged when inflation throws. startLoading and stopLoading
     * check it for null.
     */
    private View _v;
    private MainActivity mActivity;
    private GoogleMap mMap;
    private TextView msg;
    /**
     * Explotations offered in the save dialog's spinner; replaced by updateExplotations, which
     * refills the spinner if the dialog is open.
     */
    private List<Explotation> mExplotations = new ArrayList<>();
    /**
     * Explotation preselected in the spinner through indexOf, so it must be equal to an element of
     * mExplotations; set after a save or a newly created explotation, and by the presenter only
     * while no dialog is shown.
     */
    private Explotation lastExplotationUsed = null;
    /**
     * Id of the explotation chosen in the dialog, passed to presenter.onSaveEnclosure; null when
     * nothing was chosen or after onNothingSelected.
     */
    private String explotation_id = null;
    /**
     * Enclosures returned by the last successful DataDownloadTask, assigned in doInBackground.
     * Each element keeps its drawn polygon in polygonMap, which paintPolygons uses to add it at
     * most once.
     */
    private ArrayList<Enclosure> mSigpacEnclosures = new ArrayList<>();
    /**
     * Zones shown on the map: rebuilt by updateData from the plan's enclosures, drawn by
     * paintPolygons, counted by the click handlers, and handed as the same list object to
     * mActivity.allZones when accept is pressed.
     */
    private ArrayList<Zone> mSelectedEnclosures = new ArrayList<>();
    /**
     * Marker placed at the centre of the last tapped downloaded polygon; removed on the next tap,
     * in updateMap, before a camera-triggered download and after a save.
     */
    private Marker mMarker;
    /**
     * Downloaded enclosure picked by the last polygon tap in sigpac mode; the info window opens
     * the save dialog only while it is non-null, and onEnclosureCreated sets it back to null.
     */
    private Enclosure selectedEnclosure;
    private LocationManager mLocationManager;
    private SingleLocationManager mSingleLocationManager;
    /**
     * Last known user position, taken from the activity or from mLocationCallback.
     */
    private LatLng mLastUserLocation = null;


    /**
     * Sliding panel listing the plans; shown with slide_up and hidden with slide_down. The filter
     * menu item will not close it while there are zero or several plans and none is chosen.
     */
    RelativeLayout filterView;
    Button filterConfirmBtn;
    Button clearFilterBtn;
    Button hideBtn;
    RecyclerView stocksRecyclerView, fieldsRecyclerview;
    /**
     * Detail panel shown when a zone is selected in modes 1, 5 and 7; hidden on deselect, by
     * hideBtn, and by the filter and sync menu items.
     */
    HorizontalScrollView horizontalScrollView;
    /**
     * Views of the detail panel, filled from one nitrogen entry of the chosen plan in the polygon
     * click handler; the setText calls there decide which figure each view shows, not the view's
     * name, so check them before relabelling.
     */
    TextView ufn_ha_global_txtview_value, ufn_global_level_txtview_value, ufn_global_percentage_txtview_value, enclosureNameTxtview,
            ufn_ha_txtview_value, area_txtview_value, color_organic_txtview_value, color_mineral_txtview_value, dates_txtview_value,color_global_txtview_value,
            ufn_ha_mineral_txtview_value, max_ufn_ha_global_txtview_value, ufn_organic_level_txtview_value, ufn_organic_percentage_txtview_value,
            ufn_mineral_percentage_txtview_value,ufn_mineral_level_txtview_value,ufn_global_txtview_value,ufn_mineral_txtview_value,
            max_ufn_mineral_txtview_value, max_ufn_ha_mineral_txtview_value, ufn_txtview_value, max_ufn_txtview_value, ufn_mineral_ha_txtview_value,
            max_ufn_ha_txtview_value, max_ufn_global_txtview_value, max_ufn_global_ha_textview_value, max_ufn_mineral_ha_txtview_value,
            ufn_global_ha_txtview_value;
    /**
     * Plans matching the search text; the same list object as
     * StocksListPresenter.mDejectionPlanList when the text is blank.
     */
    List<FetchStocksResponse.Plan> mDejectionPlanFilteredList;

    EditText mFilterTxt;
    Button fieldsBtn;
    InstantAutoComplete spinner;
    /**
     * Plan whose enclosures are shown and whose entries colour the polygons; null until a plan is
     * confirmed or displayEnclosures finds exactly one plan. The colour helpers leave polygons
     * unchanged while it is null.
     */
    private FetchStocksResponse.Plan selctedPlan;
    /**
     * Last enclosure list put on the map; the clear-filter button recentres on it and displays it
     * again.
     */
    List<Enclosure> tempEnclosures;

    private Menu menu;
    /**
     * When true, downloaded enclosures are drawn and tapping one offers to save it; when false,
     * only the plan's zones are drawn and taps select or open them. Starts true in mode 3 and is
     * flipped by the add button.
     */
    private boolean sigpacEnabled = false;
    /**
     * Read from the arguments; decides which buttons and message are visible and which polygon
     * click listener updateMap installs outside sigpac mode.
     */
    private int mode = 1;
    /**
     * Zones passed in the arguments; updateData copies selected, enabled and id from equal zones
     * onto the rebuilt ones, and the message line shows counts early only when this is non-null.
     */
    private ArrayList<Zone> previouslySelectedEnclosures;
    /**
     * Area sum and count of selected zones, printed by showMessageInfo. updateData recomputes
     * them; taps and saves adjust them in place by parsing Zone.area as a float.
     */
    private float totalArea = 0.0f;
    private int totalEnclosures = 0;
    /**
     * Download gate: cleared when a DataDownloadTask starts and set again in onPostExecute, so
     * while it is respected at most one download is in flight.
     */
    private boolean update = true;
    /**
     * Makes the get-closer toast appear once per fragment instance rather than on every updateMap.
     */
    private boolean msg_sent = false;
    /**
     * Set just before the camera move caused by tapping a downloaded polygon, so the camera change
     * it triggers does not start a download that would clear mSigpacEnclosures and the marker;
     * reset by that same change.
     */
    private boolean autoCenter = false;
    /**
     * True while the save dialog is open; lets updateExplotations refresh its spinner and stops
     * setLastExplotationUsed from replacing the dialog's choice.
     */
    private boolean mDialogVisible = false;
    /**
     * Whether GPS following is on; onResume restarts updates only when true.
     */
    private boolean gpsEnabled = false;
    private TextView fieldsLabel;
    /**
     * Set to "yes" by the sync menu item so centerMap does not animate the camera; cleared by
     * onPause and by the filter menu item.
     */
    String syncStatus="";

    private StocksMapContract.Presenter presenter;

    /**
     * Waiting dialog from showWaitingMessage; each call creates a new one and hideWaitingMessage
     * hides only the newest.
     */
    private AlertDialog dialog;
    /**
     * Save dialog built by showSaveFieldDialog; accept dismisses it after saving an enclosure.
     */
    AlertDialog enclosureDialog = null;

    /**
     * Reads mode and prior selection, creates the GPS client and presenter, and either asks for
     * location permission or takes the activity's last location. mActivity is already set here
     * because onAttach runs before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read on a fresh create and again after a restore, so mode and
        // previouslySelectedEnclosures survive it. getArguments() must be non-null here,
        // otherwise getInt throws.
        if (savedInstanceState == null) {
            setHasOptionsMenu(true);
            Bundle data = getArguments();
            mode = data.getInt("mode");
            previouslySelectedEnclosures = (ArrayList<Zone>) data.getSerializable("mSelectedEnclosures");

            // Enable sigpac mode
            if (this.mode == 3) {
                sigpacEnabled = true;
            }
        } else {
            setHasOptionsMenu(true);
            mode = getArguments().getInt("mode");
            previouslySelectedEnclosures = (ArrayList<Zone>) getArguments().getSerializable("mSelectedEnclosures");
            // Same rule as the first branch: only mode 3 starts in sigpac mode.
            sigpacEnabled = mode == 3;
        }

        // Created here so onResume, onPause and the GPS menu item can use it; its listener
        // receives permission, location-setting and position callbacks.
        gpsClient = new GpsClient(getContext());
        gpsClient.setListener(this);

        // onDestroy nulls the presenter and onStart builds a fresh one, so lifecycle code after
        // onStart can expect it non-null.
        presenter = new StocksMapPresenter(this, getContext());
        // The answer arrives in onRequestPermissionsResult with request code LOCATION.
        if (!PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
            this.requestPermissions(PermissionsManager.LOCATION_PERMISSIONS, LOCATION);
        } else {
            // Coarse permission alone is enough to read the activity's stored location here.
            if (PermissionsManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION, getContext())) {
                Location location = mActivity.getLocation();
                if (location != null) {
                    mLastUserLocation = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        }
    }

    /**
     * Releases the presenter and clears the colour filter on a drawable loaded from the same add
     * icon resource that updateMap tints grey in sigpac mode.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
            // Nulling lets onStart see that a new presenter is needed.
            presenter = null;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.ic_add);
        if (drawable != null) {
            drawable.clearColorFilter();
        }
        super.onDestroy();
    }


    /**
     * Rebuilds the presenter if onDestroy released it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (presenter == null) {
            presenter = new StocksMapPresenter(this, getContext());
        }
    }

    /**
     * Stops the presenter's running tasks when the fragment leaves the screen; the presenter
     * object is kept.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.cancelTasks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Given to the presenter before its onResume, so that call already sees the arguments'
        // selection.
        this.presenter.setSelectedEnclosures(previouslySelectedEnclosures);
        this.presenter.onResume();

        trackScreen("Stocks");
        // Updates the GPS menu title; acts only below API 23 and once the menu exists.
        setupMenu();

        // onPause stops updates unconditionally, so they are restarted here only if following was
        // left on.
        if (gpsEnabled) {
            gpsClient.startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing syncStatus lets centerMap animate again after returning.
        syncStatus="";
        gpsClient.stopLocationUpdates();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be a MainActivity: any other Activity passes the instanceof test and
            // then fails this cast with ClassCastException.
            this.mActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to the detached activity; code reading
        // mActivity afterwards sees null.
        mActivity = null;
        super.onDetach();
    }

    /**
     * Inflates the layout, binds the panel views, wires buttons according to mode and starts map
     * setup; on InflateException the previous root is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A root from an earlier call may still be attached; removing it keeps the view from
        // having two parents if it is returned again.
        if (_v != null) {
            ViewGroup parent = (ViewGroup) _v.getParent();
            if (parent != null)
                parent.removeView(_v);
        }
        try {
            _v = inflater.inflate(
                    R.layout.fragment_stock_list, container,
                    false);

            horizontalScrollView = (HorizontalScrollView) _v.findViewById(R.id.horizontalScrollView);
            filterView = (RelativeLayout) _v.findViewById(R.id.filterView);
            fieldsBtn = (Button) _v.findViewById(R.id.fieldsBtn);
            area_txtview_value = (TextView) _v.findViewById(R.id.area_txtview_value);
            hideBtn = (Button) _v.findViewById(R.id.hideBtn);
            color_organic_txtview_value = (TextView) _v.findViewById(R.id.color_organic_txtview_value);
            dates_txtview_value = (TextView) _v.findViewById(R.id.dates_txtview_value);
            color_mineral_txtview_value = (TextView) _v.findViewById(R.id.color_mineral_txtview_value);
            color_global_txtview_value = (TextView) _v.findViewById(R.id.color_global_txtview_value);
            ufn_ha_mineral_txtview_value = (TextView) _v.findViewById(R.id.ufn_ha_mineral_txtview_value);
            ufn_ha_global_txtview_value = (TextView) _v.findViewById(R.id.ufn_ha_global_txtview_value);
            max_ufn_ha_mineral_txtview_value = (TextView) _v.findViewById(R.id.max_ufn_ha_mineral_txtview_value);
            ufn_txtview_value = (TextView) _v.findViewById(R.id.ufn_txtview_value);
            ufn_mineral_level_txtview_value = (TextView) _v.findViewById(R.id.ufn_mineral_level_txtview_value);
            ufn_global_level_txtview_value = (TextView) _v.findViewById(R.id.ufn_global_level_txtview_value);
            ufn_mineral_percentage_txtview_value = (TextView) _v.findViewById(R.id.ufn_mineral_percentage_txtview_value);
            ufn_global_percentage_txtview_value = (TextView) _v.findViewById(R.id.ufn_global_percentage_txtview_value);
            enclosureNameTxtview = (TextView) _v.findViewById(R.id.enclosureNameTxtview);
            ufn_ha_txtview_value = (TextView) _v.findViewById(R.id.ufn_ha_txtview_value);
            max_ufn_ha_global_txtview_value = (TextView) _v.findViewById(R.id.max_ufn_ha_global_txtview_value);
            max_ufn_txtview_value = (TextView) _v.findViewById(R.id.max_ufn_txtview_value);
            max_ufn_ha_txtview_value = (TextView) _v.findViewById(R.id.max_ufn_ha_txtview_value);
            stocksRecyclerView = (RecyclerView) _v.findViewById(R.id.stocksRecyclerView);
            fieldsRecyclerview = (RecyclerView) _v.findViewById(R.id.fieldsRecyclerview);
            fieldsLabel = (TextView) _v.findViewById(R.id.fieldsLabel);
            filterConfirmBtn=(Button) _v.findViewById(R.id.filterConfirmBtn);
            clearFilterBtn=(Button) _v.findViewById(R.id.clearFilterBtn);

            ufn_organic_level_txtview_value = (TextView) _v.findViewById(R.id.ufn_organic_level_txtview_value);
            ufn_organic_percentage_txtview_value = (TextView) _v.findViewById(R.id.ufn_organic_percentage_txtview_value);
            ufn_mineral_txtview_value = (TextView) _v.findViewById(R.id.ufn_mineral_txtview_value);
            max_ufn_mineral_txtview_value = (TextView) _v.findViewById(R.id.max_ufn_mineral_txtview_value);
            ufn_global_txtview_value = (TextView) _v.findViewById(R.id.ufn_global_txtview_value);
            max_ufn_global_txtview_value = (TextView) _v.findViewById(R.id.max_ufn_global_txtview_value);

            mFilterTxt=(EditText) _v.findViewById(R.id.search_bar);
            // Every edit reruns showDataChemical, which rebuilds the filtered list and binds a
            // fresh adapter.
            mFilterTxt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    showDataChemical();
                }
            });

            _v.findViewById(R.id.fragmentMap_addBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flipping the flag, clearing every overlay and then calling updateMap swaps
                    // in the listeners and message for the new state; polygons come back on the
                    // next refreshMap.
                    sigpacEnabled = !sigpacEnabled;
                    clearMap();
                    updateMap();
                }
            });

            hideBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only hides the detail panel; selection state and totals are left as they
                    // are.
                    horizontalScrollView.setVisibility(View.GONE);
                }
            });

            fieldsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens FieldsActivity with no extras.
                    Intent intent=new Intent(requireContext(), FieldsActivity.class);
                    startActivity(intent);
                }
            });

            clearFilterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the plan panel, then clears and repaints for the current zoom,
                    // recentres on the last enclosure list and shows it again.
                    showHideFilter();

                    refreshMap();

                    centerMap(tempEnclosures);
                    displayEnclosures(tempEnclosures);
                }
            });



            // Labels
            View materialIcon = _v.findViewById(R.id.enclosuremap);
            materialIcon.setVisibility(View.VISIBLE);

            // Add sigpac button
            if (mode != 4 && mode != 5 && mode != 7) {
                View addBtn = _v.findViewById(R.id.fragmentMap_addBtn);
                addBtn.setVisibility(View.VISIBLE);
            } else {
                View addBtn = _v.findViewById(R.id.fragmentMap_addBtn);
                addBtn.setVisibility(View.GONE);
            }

            // Setup message info text view
            msg = _v.findViewById(R.id.enclosure_msg);
            // The message line is made visible only in modes 1, 4 and 5; its text is still set in
            // other modes.
            if (mode == 1 || mode == 4 || mode == 5) {
                msg.setVisibility(View.VISIBLE);
            }
            // With a passed-in selection the message shows counts at once; they stay zero until
            // updateData runs.
            if (previouslySelectedEnclosures != null) {
                showMessageInfo();
            }

            // Hide accept btn
            if (mode == 2 || mode == 3 || mode == 4 || mode == 7) {
                View btn = _v.findViewById(R.id.acceptButton);
                btn.setVisibility(View.GONE);
            }

            // Accept btn
            View button = _v.findViewById(R.id.acceptButton);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Hands over the live list, not a copy, then goes back to the previous
                    // fragment.
                    mActivity.allZones = mSelectedEnclosures;
                    mActivity.goBackFragment(false);
                }
            });

            // Runs on every inflation, so a recreated view requests the map again.
            setupMap();

            _v.setFocusableInTouchMode(true);
            _v.requestFocus();
        } catch (InflateException e) {
            // Keep the previously inflated view
        }
        return _v;
    }

    /**
     * Filters the plans by the search text and rebinds stocksRecyclerView. A plan matches when its
     * start date, end date and explotation names, joined without separators, contain the text
     * ignoring case; Pattern.quote makes characters such as '.' or '*' literal. For example "ab"
     * matches a plan whose names include "Abc". Because no separator is used, a match can also
     * span the end of one field and the start of the next.
     */
    protected void showDataChemical() {
        // The text watcher can fire while the fragment is not attached; getActivity would then be
        // null for the adapter.
        if (!isAdded()) return;

        if (mFilterTxt != null) {
            String strInputText = mFilterTxt.getText().toString();
            // Blank or whitespace-only text shows every plan by sharing the presenter's list.
            if ("".equals(strInputText.trim())) {
                mDejectionPlanFilteredList = StocksListPresenter.mDejectionPlanList;
            } else {
                mDejectionPlanFilteredList = new ArrayList<>();
                // With no plan list yet, the filtered list stays empty and an empty adapter is
                // bound.
                if (StocksListPresenter.mDejectionPlanList != null) {
                    Pattern pat = Pattern.compile(Pattern.quote(strInputText), Pattern.CASE_INSENSITIVE);
                    for (FetchStocksResponse.Plan beanChemical : StocksListPresenter.mDejectionPlanList) {
                        String parsedVal = "";
                        boolean hasMatch = false;
                        if (beanChemical.toString() != null) {
                            parsedVal = beanChemical.getStartDate().toString()
                                    + beanChemical.getEndDate()
                                    + beanChemical.getExplotation_names();
                            Matcher mc = pat.matcher(parsedVal);
                            hasMatch = mc.find();
                        }
                        if (hasMatch) {
                            mDejectionPlanFilteredList.add(beanChemical);
                        }
                    }
                }
            }

            if(mDejectionPlanFilteredList!=null){
                // A new adapter is built on each call and receives this fragment as its listener
                // together with filterConfirmBtn.
                StocksAdapter stocksAdapter = new StocksAdapter(getActivity(),
                        mDejectionPlanFilteredList, this, filterConfirmBtn);
                stocksRecyclerView.setAdapter(stocksAdapter);
                stocksRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        } else {
            // Without the search field the full list is used unfiltered and nothing is rebound.
            mDejectionPlanFilteredList = StocksListPresenter.mDejectionPlanList;
        }
    }

    /**
     * Fits the camera to the centres of the given enclosures, skipping those without one. For
     * centres (1, 2) and (3, 4) the bounds grow from a single point to south-west (1, 2) and
     * north-east (3, 4). With no centres at all the camera is not moved; a null list throws.
     */
    private void centerMap(List<Enclosure> enclosureitems) {
        LatLngBounds bounds = null;

        for (Enclosure recylist : enclosureitems) {
            if (recylist.getCenter() != null) {
                LatLng pos = recylist.getCenter();
                if (bounds == null) {
                    bounds = new LatLngBounds(pos, pos);
                } else {
                    bounds = bounds.including(pos);
                }
            }
        }

        if (bounds != null) {
            centerMap(bounds);
        }
    }

    /**
     * Entry point for enclosures from the presenter. With no plan chosen it auto-picks a sole plan
     * or opens the plan panel, then shows the passed enclosures; with a plan chosen it ignores the
     * argument and collects the plan's enclosures from the projection list.
     */
    @Override
    public void displayEnclosures(final List<? extends Enclosure> enclosures) {
        if (selctedPlan == null) {
            // Nothing is stored when the map is not ready, so tempEnclosures and the zones stay as
            // before.
            if (this.mMap == null) {
                return;
            }

            // A single plan is taken as chosen so the colour helpers can find it; the passed
            // enclosures are still the ones shown. mDejectionPlanList must be non-null here.
            if(StocksListPresenter.mDejectionPlanList.size()==1){
                selctedPlan=StocksListPresenter.mDejectionPlanList.get(0);
            }else{
                // Several plans open the panel so the user can pick one; an empty list leaves the
                // panel as it is.
                if(StocksListPresenter.mDejectionPlanList.size()>0){
                    Animation slideupAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                    filterView.setAnimation(slideupAnimation);
                    filterView.setVisibility(View.VISIBLE);
                }
            }

            // Installs the listeners for the current mode before the zones exist; the polygons
            // appear when refreshMap next runs, for example from the camera change listener
            // installed here.
            updateMap();

            tempEnclosures=new ArrayList<>();
            // Holds the caller's list itself, cast to List<Enclosure>, for the clear-filter
            // button.
            tempEnclosures= (List<Enclosure>) enclosures;

            if(StocksListPresenter.mDejectionPlanList!=null){
                StocksAdapter stocksAdapter = new StocksAdapter(getActivity(),
                        StocksListPresenter.mDejectionPlanList, this, filterConfirmBtn);
                stocksRecyclerView.setAdapter(stocksAdapter);
                stocksRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            }

            // Rebuilds mSelectedEnclosures and their polygon options from the passed enclosures.
            this.updateData((List<Enclosure>) enclosures);
        } else {
            List<Enclosure> enclosure = new ArrayList<Enclosure>();

            // For the chosen plan, each nitrogen entry is matched to every projection whose id
            // equals its enclosure id ignoring case; an id listed twice in the plan adds the
            // projection twice. Example: entries "A7" and "b2" against projections "a7", "B2" and
            // "C1" give a7 and B2.
            for (int k = 0; k < StocksListPresenter.mDejectionPlanList.size(); k++) {
                if (selctedPlan != null)
                    if (StocksListPresenter.mDejectionPlanList.get(k).getId().equals(selctedPlan.getId())) {


                        if(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure()!=null){
                            for (int l = 0; l < StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().size(); l++) {
                                if (StocksMapPresenter.mEnclosureProjectionList != null) {
                                    for (int m = 0; m < StocksMapPresenter.mEnclosureProjectionList.size(); m++) {
                                        if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId().equalsIgnoreCase(StocksMapPresenter.mEnclosureProjectionList.get(m).id)) {
                                            enclosure.add(StocksMapPresenter.mEnclosureProjectionList.get(m));
                                        }
                                    }
                                }
                            }
                        }


                    }


            }

            // Runs before updateData, so it clears and repaints with the previous zones; the
            // camera animation from centerMap then triggers a repaint with the new ones through
            // the camera change listener.
            refreshMap();

            tempEnclosures=new ArrayList<>();
            tempEnclosures= enclosure;
            // Leaves the camera alone when no collected enclosure has a centre or syncStatus is
            // "yes".
            centerMap(enclosure);
            updateMap();
            this.updateData(enclosure);
        }
    }

    @Override
    public void startLoading() {
        // The root may not exist yet when the presenter reports loading; stopLoading has the same
        // guard.
        if(_v!=null) {
            _v.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopLoading() {
        if(_v!=null) {
            _v.findViewById(R.id.progress).setVisibility(View.GONE);
        }
    }

    @Override
    public void showWaitingMessage() {
        // Needs the fragment attached, since mActivity is the dialog's context.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(mActivity);
        builder1.setTitle(getString(R.string.loading));
        builder1.setMessage(getString(R.string.wait_enclosure));
        dialog= builder1.create();
        dialog.show();
    }
    @Override
    public void hideWaitingMessage() {
        if (dialog != null) {
            // hide keeps the dialog object; the next showWaitingMessage creates a new one instead
            // of reusing it.
            dialog.hide();
        }
    }

    /**
     * Called after the presenter saves the downloaded enclosure chosen in the dialog. Needs
     * selectedEnclosure still set: its polygon options are recoloured as selected and become the
     * new zone's only polygon. The zone replaces the whole selection while the area and count grow
     * by its values.
     */
    @Override
    public void onEnclosureCreated(Enclosure e) {
        trackAction("Enclosure created (MAP)", getCurrentUser().email);
        Zone zone = Util.getZoneFrom(e);
        zone.polygons = new ArrayList<>();
        selectedEnclosure.polygonOptions.fillColor(getResources().getColor(R.color.selected_field));
        selectedEnclosure.polygonOptions.strokeColor(getResources().getColor(R.color.map_primary_fill));
        zone.selected = true;
        // Zone.area is parsed as a float; text that is not a number throws NumberFormatException.
        totalArea += Float.parseFloat(zone.area);
        totalEnclosures += 1;
        if (msg != null) {
            showMessageInfo();
        }
        zone.polygons.add(selectedEnclosure.polygonOptions);
        mSelectedEnclosures.clear();
        mSelectedEnclosures.add(zone);
        presenter.setSelectedEnclosures(mSelectedEnclosures);
        // Clearing it stops the info window from reopening the save dialog for an enclosure
        // already saved.
        selectedEnclosure = null;

        // Remove marker
        if (mMarker != null) {
            mMarker.remove();
        }

        // Hide keyboard
        View view = mActivity.getCurrentFocus();
        // Only a view holding focus supplies a window token to close the keyboard with; with
        // nothing focused this step is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        showInfoMessage(getString(R.string.general_entity_saved));
    }

    /**
     * Redraws for the current zoom and marks the activity as edited on every call. Above zoom 13.5
     * the map is cleared, except in sigpac mode where downloaded polygons stay, and polygons
     * inside the visible bounds are added; at 13.5 or below everything is cleared and the selected
     * zones' first points feed a heat map. mMap must be set.
     */
    @Override
    public void refreshMap() {
        mActivity.setEdited(true);
        // Example: zoom 14.2 paints polygons, zoom 12 shows the heat map.
        if (this.mMap.getCameraPosition().zoom > ZOOM_THRESHOLD) {
            if (!this.sigpacEnabled) {
                this.clearMap();
            }
            this.paintPolygons(this.mMap.getProjection().getVisibleRegion().latLngBounds);
        } else {
            this.clearMap();
            this.displayHeatMap(this.mSelectedEnclosures);
        }
    }

    @Override
    public void updateExplotations(List<Explotation> explotations) {
        // Replaces the list; an open dialog's spinner is refilled so a newly created explotation
        // appears in it.
        this.mExplotations = explotations;
        if (mDialogVisible) {
            loadDialogExplotationsSpinner();
        }
    }

    @Override
    public void setLastExplotationUsed(Explotation explotation) {
        if (!mDialogVisible) {
            this.lastExplotationUsed = explotation;
        }
    }

    @Override
    public void enableSigpac() {
        this.sigpacEnabled = true;
    }

    @Override
    public void disableSigpac() {
        this.sigpacEnabled = false;
    }

    /**
     * Adds map polygons for zones whose anchor point lies inside bounds, using only the first
     * PolygonOptions of each zone. In sigpac mode the anchor is firstPoint, the zone's old
     * polygons are removed first, and downloaded enclosures not yet drawn are added. Otherwise
     * downloaded polygons are removed and forgotten, missing options are built, and the anchor is
     * getCenter.
     */
    private void paintPolygons(LatLngBounds bounds) {
        // Returns quietly when the map is not ready.
        if (this.mMap == null) {
            return;
        }

        if (this.sigpacEnabled) {
            for (Zone zone : this.mSelectedEnclosures) {
                if (zone.polygons != null && zone.polygons.size() > 0 && zone.firstPoint != null && bounds.contains(zone.firstPoint)) {
                    if (zone.polygonsMap != null) {
                        // Old polygons are removed before redrawing so repeated refreshes do not
                        // stack copies of the same zone.
                        for (Polygon old : zone.polygonsMap) {
                            old.remove();
                        }
                    }
                    zone.polygonsMap = new ArrayList<>();
                    zone.polygonsMap.add(mMap.addPolygon(zone.polygons.get(0)));
                }
            }

            for (Enclosure e : this.mSigpacEnclosures) {
                // A non-null polygonMap marks an enclosure as already drawn, so it is added once.
                if (e.polygonOptions != null && e.polygonMap == null) {
                    e.polygonMap = mMap.addPolygon(e.polygonOptions);
                }
            }
        } else {
            for (Enclosure e : this.mSigpacEnclosures) {
                if (e.polygonMap != null) {
                    e.polygonMap.remove();
                }
            }
            // Leaving sigpac mode drops the downloaded list, so returning to it needs a new
            // download.
            mSigpacEnclosures.clear();

            for (Zone z : this.mSelectedEnclosures) {
                if (z.polygons == null) {
                    // Zones that arrive without options build them here from their own data.
                    z.buildPolygons();
                }

                if (z.polygons != null && z.polygons.size() > 0 && z.getCenter() != null && bounds.contains(z.getCenter())) {
                    // A fresh list replaces any earlier one without removing its polygons;
                    // refreshMap has already cleared the map before this branch runs.
                    z.polygonsMap = new ArrayList<>();
                    z.polygonsMap.add(mMap.addPolygon(z.polygons.get(0)));
                }
            }
        }
    }

    /**
     * Adds one heat-map tile overlay from the zones' first points, leaving out zones without a
     * firstPoint. HeatmapTileProvider.Builder rejects an empty data list, so nothing is added when
     * no point remains, and a null or empty argument does nothing.
     */
    private void displayHeatMap(List<Zone> enclosures) {
        if (enclosures != null && enclosures.size() != 0) {
            List<LatLng> list = new ArrayList<>();
            for (Zone e : enclosures) {
                if (e.firstPoint != null) {
                    list.add(e.firstPoint);
                }
            }

            if (!list.isEmpty()) {
                mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new HeatmapTileProvider.Builder().data(list).build()));
            }

        }
    }

    /**
     * Rebuilds mSelectedEnclosures from the given enclosures, restores flags from the passed-in
     * selection, recounts totals and prepares coloured PolygonOptions. Drawing itself is left to
     * paintPolygons.
     */
    private void updateData(List<Enclosure> enclosures) {

        // Update selected enclosures array
        mSelectedEnclosures.clear();
        // Order is kept, so index i of the zones matches index i of enclosures in the loop below.
        for (Enclosure e : enclosures) {
            mSelectedEnclosures.add(e.getZone());
        }

        if (this.previouslySelectedEnclosures != null && !this.previouslySelectedEnclosures.isEmpty()) {
            for (Zone z1 : mSelectedEnclosures) {
                for (Zone z2 : this.previouslySelectedEnclosures) {
                    // Matching uses Zone.equals; when several earlier zones are equal to one zone,
                    // the last one's flags win.
                    if (z2.equals(z1)) {
                        z1.selected = z2.selected;
                        z1.enabled = z2.enabled;
                        z1.id = z2.id;
                    }
                }
            }
        }

        // Count selected enclosures and their area
        this.totalEnclosures = 0;
        this.totalArea = 0.0f;
        // Only zones both enabled and selected count. Example: areas "1.5", "2.0" and "0.5" with
        // the first two enabled and selected give 2 enclosures and 3.5 ha.
        for (Zone z : mSelectedEnclosures) {
            if (z.enabled && z.selected) {
                totalEnclosures += 1;
                totalArea += Float.parseFloat(z.area);
            }
        }
        if (previouslySelectedEnclosures != null && msg != null) {
            showMessageInfo();
        }

        if (mSelectedEnclosures != null) {
            // Assigning active selected polygons
            for (int i = 0; i < enclosures.size(); i++) {
                if (i < mSelectedEnclosures.size()) {
                    Zone zone = mSelectedEnclosures.get(i);
                    if (zone.polygonsMap != null) {
                        // Clearing only drops the references; polygons already on the map stay
                        // until the map is cleared.
                        zone.polygonsMap.clear();
                    }

                    // Zones that already carry options keep them and their colours; only empty
                    // ones are rebuilt.
                    if (zone.polygons == null || zone.polygons.size() == 0) {
                        zone.polygons = new ArrayList<>();

                        // A zone without a path gets an empty options list and paintPolygons then
                        // draws nothing for it.
                        if (zone.path != null && !zone.path.equals("")) {
                            List<PolygonOptions> polygons = zone.buildPolygons();

                            for (PolygonOptions polyOp : polygons) {
                                // Enabled zones are clickable with width 5 and take plan colours;
                                // disabled ones are not clickable, with width 3, a white stroke
                                // and the disabled fill.
                                if (zone.enabled) {
                                    polyOp.clickable(true);
                                    polyOp.strokeWidth(5.0f);

                                    if (zone.selected) {
                                        selectedPolygonColors(polyOp, zone);
                                    } else {
                                        setPolygonColors(polyOp, zone);
                                    }
                                } else {
                                    polyOp.clickable(false);
                                    polyOp.strokeWidth(3.0f);
                                    polyOp.strokeColor(getResources().getColor(R.color.white));
                                    polyOp.fillColor(getResources().getColor(R.color.disabled_field));
                                }

                                zone.polygons.add(polyOp);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Colours a selected zone from the chosen plan's nitrogen entry whose enclosure id equals
     * zone.zoneable_id ignoring case. The global level decides when present, else the organic
     * level; yellow, red, orange and darkorange match ignoring case, other text gives the default.
     * Stroke takes the *_field colour and fill the *_selected_field colour, so "Red" gives stroke
     * red_field and fill red_selected_field. With no chosen plan, no matching entry or both levels
     * null, polyOp keeps its colours; with several matches the last wins.
     */
    private void selectedPolygonColors(PolygonOptions polyOp, Zone zone) {
        if (StocksListPresenter.mDejectionPlanList != null) {
            for (int k = 0; k < StocksListPresenter.mDejectionPlanList.size(); k++) {
                if (selctedPlan != null)
                    if (StocksListPresenter.mDejectionPlanList.get(k).getId().equals(selctedPlan.getId()) ) {
                        if(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure()!=null){
                            for (int l = 0; l < StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().size(); l++) {
                                if (zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId()))) {

                                       if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel() != null) {
                                        if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                            polyOp.strokeColor(getResources().getColor(R.color.yellow_field));
                                            polyOp.fillColor(getResources().getColor(R.color.yellow_selected_field));

                                        } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("red")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.red_field));
                                            polyOp.fillColor(getResources().getColor(R.color.red_selected_field));

                                        } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("orange")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.orange_field));
                                            polyOp.fillColor(getResources().getColor(R.color.orange_selected_field));

                                        }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.dark_orange_field));
                                            polyOp.fillColor(getResources().getColor(R.color.dark_orange_selected_field));

                                        }else {
                                            polyOp.strokeColor(getResources().getColor(R.color.map_primary_fill));
                                            polyOp.fillColor(getResources().getColor(R.color.selected_field));
                                        }

                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel() != null) {
                                        if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                            polyOp.strokeColor(getResources().getColor(R.color.yellow_field));
                                            polyOp.fillColor(getResources().getColor(R.color.yellow_selected_field));
                                        } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("red")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.red_field));
                                            polyOp.fillColor(getResources().getColor(R.color.red_selected_field));

                                        } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("orange")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.orange_field));
                                            polyOp.fillColor(getResources().getColor(R.color.orange_selected_field));

                                        }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.dark_orange_field));
                                            polyOp.fillColor(getResources().getColor(R.color.dark_orange_selected_field));

                                        } else {
                                            polyOp.strokeColor(getResources().getColor(R.color.map_primary_fill));
                                            polyOp.fillColor(getResources().getColor(R.color.selected_field));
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
     * Same lookup as selectedPolygonColors for unselected zones, with the pair swapped: stroke
     * *_selected_field and fill *_field, so "yellow" gives stroke yellow_selected_field and fill
     * yellow_field. Unrecognised levels get stroke selected_field and fill green_field.
     */
    private void setPolygonColors(PolygonOptions polyOp, Zone zone) {
        if (StocksListPresenter.mDejectionPlanList != null) {
            for (int k = 0; k < StocksListPresenter.mDejectionPlanList.size(); k++) {
                if (selctedPlan != null)
                    if (StocksListPresenter.mDejectionPlanList.get(k).getId().equals(selctedPlan.getId())) {
                        if(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure()!=null){
                            for (int l = 0; l < StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().size(); l++) {
                                if (zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId()))) {

                                    // Global level first; the organic level is consulted only when
                                    // the global one is null.
                                    if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel() != null) {
                                        if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                            polyOp.strokeColor(getResources().getColor(R.color.yellow_selected_field));
                                            polyOp.fillColor(getResources().getColor(R.color.yellow_field));

                                        } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("red")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.red_selected_field));
                                            polyOp.fillColor(getResources().getColor(R.color.red_field));

                                        } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("orange")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.orange_selected_field));
                                            polyOp.fillColor(getResources().getColor(R.color.orange_field));
                                        }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {

                                            polyOp.strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                            polyOp.fillColor(getResources().getColor(R.color.dark_orange_field));
                                        }else {
                                            polyOp.strokeColor(getResources().getColor(R.color.selected_field));
                                            polyOp.fillColor(getResources().getColor(R.color.green_field));
                                        }

                                    } else {
                                        if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel() != null) {
                                            if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                polyOp.strokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                polyOp.fillColor(getResources().getColor(R.color.yellow_field));
                                            } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("red")) {

                                                polyOp.strokeColor(getResources().getColor(R.color.red_selected_field));
                                                polyOp.fillColor(getResources().getColor(R.color.red_field));

                                            } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("orange")) {

                                                polyOp.strokeColor(getResources().getColor(R.color.orange_selected_field));
                                                polyOp.fillColor(getResources().getColor(R.color.orange_field));

                                            }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {

                                                polyOp.strokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                polyOp.fillColor(getResources().getColor(R.color.dark_orange_field));

                                            } else {
                                                polyOp.strokeColor(getResources().getColor(R.color.selected_field));
                                                polyOp.fillColor(getResources().getColor(R.color.green_field));
                                            }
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
     * Moves the camera to the location at the current zoom, without animation; mMap must be ready.
     */
    @Override
    public void refreshPosition(Location location) {
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        this.mMap.moveCamera(mCameraUpdate);
    }

    /**
     * Keeps the map, defers presenter.onMapReady until the map has loaded, switches to hybrid with
     * a compass when MapUtilities allows, and turns on the my-location layer when location
     * permission is held.
     */
    @Override
    public void onMapReady(GoogleMap googleMap, String mapId) {
        mMap = googleMap;
        // The presenter is told only once the map has finished rendering, not when the map object
        // arrives; a presenter released by onDestroy is skipped.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (presenter != null) {
                    presenter.onMapReady();
                }
            }
        });

        if (MapUtilities.hasPlayServicesVersion(getContext(), -1)) {
            this.mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            this.mMap.getUiSettings().setCompassEnabled(true);
        }

        if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, getContext())) {
            // The explicit checkSelfPermission test stands before setMyLocationEnabled, which
            // throws SecurityException without fine or coarse permission.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            this.mMap.setMyLocationEnabled(true);
        }

        // Setup message info text view
        if (msg != null && previouslySelectedEnclosures == null) {
            // With a passed-in selection this prompt is not set, leaving the counts from
            // showMessageInfo.
            msg.setText(getString(R.string.select_enclosure));
        }
    }

    /**
     * Prints count and area with two decimals using the default locale, so a total of 3.456 shows
     * as 3.46, or 3,46 where a decimal comma is used. msg must be non-null.
     */
    private void showMessageInfo() {
        String message = getString(R.string.enclosures) + ": " + this.totalEnclosures + " | " + getString(R.string.total_area) + ": " + String.format("%.2f", this.totalArea) + " ha.";
        msg.setText(message);
    }

    @Override
    public void clearMap() {
        if(mMap!=null) {
            // clear removes all markers, polygons and tile overlays, the heat map included, but
            // keeps the listeners.
            mMap.clear();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept for setupMenu and onGpsLocationDisabled, which change its items later.
        inflater.inflate(R.menu.stocks, menu);
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupMenu() {
        android.location.LocationManager locationManager = (android.location.LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Acts only below API 23 and only when the menu already has a first item; that item's
        // title then reflects whether the GPS provider is on.
        if (menu != null && menu.size() > 0 && menu.getItem(0) != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                menu.getItem(0).setTitle(getString(R.string.enable_gps));
            } else {
                menu.getItem(0).setTitle(getString(R.string.disable_gps));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handles GPS following, the plan panel and sync. The first two return true; sync falls
        // through to the superclass.
        switch (item.getItemId()) {

            case R.id.action_bales_gps:
                // When following is off and permission or the location setting is missing,
                // gpsClient.checkPermissions is asked instead and the state is left unchanged
                // here.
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

            case R.id.action_activities_filter:

                syncStatus="";
                horizontalScrollView.setVisibility(View.GONE);

                // A visible panel closes when the list holds exactly one plan, when a plan is
                // chosen, or when the list is null; with zero or several plans and none chosen it
                // stays open, so the user must pick a plan first.
                if (filterView.getVisibility() == View.VISIBLE) {
                    if(StocksListPresenter.mDejectionPlanList!=null){
                        if(StocksListPresenter.mDejectionPlanList.size()==1){
                            Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                            filterView.setAnimation(slideDownAnimation);
                            filterView.setVisibility(View.GONE);
                        }else{
                            if(selctedPlan!=null){
                                Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                                filterView.setAnimation(slideDownAnimation);
                                filterView.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                        filterView.setAnimation(slideDownAnimation);
                        filterView.setVisibility(View.GONE);
                    }
                } else {
                    // Opening needs at least one plan; otherwise a toast reports that no data was
                    // found.
                    if(StocksListPresenter.mDejectionPlanList!=null && StocksListPresenter.mDejectionPlanList.size()>0){
                        Animation slideupAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                        filterView.setAnimation(slideupAnimation);
                        filterView.setVisibility(View.VISIBLE);
                    }else{
                        Toast.makeText(getContext(), "No data found", Toast.LENGTH_SHORT).show();
                    }

                }
                return true;

            case R.id.action_sync:
                // Marks the sync so centerMap stops animating, hides the detail panel and asks the
                // presenter to call the API.
                syncStatus="yes";
                horizontalScrollView.setVisibility(View.GONE);
                presenter.onApiCall();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the plan panel with the slide animations, without the checks the filter menu item
     * applies.
     */
    private void showHideFilter(){
        if (filterView.getVisibility() == View.VISIBLE) {
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            filterView.setAnimation(slideDownAnimation);
            filterView.setVisibility(View.GONE);

        }else{
            Animation slideupAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            filterView.setAnimation(slideupAnimation);
            filterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on request code LOCATION and only once the map exists; otherwise the grant is left
     * for onMapReady to use. Only the first result is examined. With nothing selected it centres
     * on the activity's location, or starts location updates when none is stored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == LOCATION) {
            if (mMap == null) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.setMyLocationEnabled(true);
                if (mSelectedEnclosures.isEmpty()) {
                    Location location = mActivity.getLocation();
                    if (location != null) {
                        mLastUserLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        centerMapAtUserLocation(mLastUserLocation, STARTING_ZOOM_LEVEL);
                    } else {
                        initLocationManager();
                    }
                }
            }
        }
    }

    /**
     * Connects a location client and, once connected, requests periodic fixes delivered to
     * mLocationCallback, with settings from MapUtilities.newLocationRequest.
     */
    private void initLocationManager() {
        mLocationManager = new LocationManager(mActivity);
        mLocationManager.init(new GoogleApiClient.ConnectionCallbacks() {
            @SuppressLint("MissingPermission")
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                LocationRequest locationRequest = MapUtilities.newLocationRequest();
                if (mLocationCallback != null) {
                    // Permission was checked by the caller; the null Looper makes the client
                    // deliver results on the calling thread's looper.
                    mLocationManager.getClient().requestLocationUpdates(locationRequest, mLocationCallback, null);
                }
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        });
    }

    /**
     * Receives fixes requested in initLocationManager. While nothing is selected, the first fix
     * stops updates and centres the map at STARTING_ZOOM_LEVEL; once enclosures are selected,
     * fixes only refresh mLastUserLocation.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                for (Location location : locationResult.getLocations()) {
                    mLastUserLocation = new LatLng(location.getLatitude(), location.getLongitude());

                    // If there aren't selected enclosures center at user location
                    if (mSelectedEnclosures.isEmpty()) {
                        stopLocationUpdates();
                        centerMapAtUserLocation(mLastUserLocation, STARTING_ZOOM_LEVEL);
                    }
                }
            }
        }
    };

    /**
     * Removes mLocationCallback from the client when one was set up; with no manager it does
     * nothing.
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
     * Map callbacks are requested on every view creation, so a recreated map fragment replaces
     * mMap with its own map.
     */
    private void setupMap() {
        // The layout must contain a SupportMapFragment with id map; without it mapFragment is null
        // and getMapAsync throws.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // A new BalesMapManager is created on each view creation and bound to the same map
        // fragment.
        balesMapManager = new BalesMapManager(getContext(), this);
        balesMapManager.getMapAsync(mapFragment);


    }

    /**
     * Animates the camera to fit bounds within the full screen size, not the map view size, with
     * padding of 10% of the screen width; a 1080-pixel-wide screen gives 108 pixels. Null bounds,
     * or syncStatus "yes", leave the camera unchanged. mMap must be set.
     */
    @Override
    public void centerMap(LatLngBounds bounds) {
        if (bounds != null) {

            Resources r = getResources();

            // Get screen dimensions
            DisplayMetrics metrics = r.getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int padding = (int) (width * 0.10); // offset from edges of the map 10% of screen

            CameraUpdate camera = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            if(!syncStatus.equalsIgnoreCase("yes")) {
                mMap.animateCamera(camera);
            }

        }
    }

    /**
     * Moves without animation to the location at the given zoom; exceptions, such as one from a
     * null mMap, are printed and ignored.
     */
    private void centerMapAtUserLocation(LatLng location, int zoom) {
        Log.i(TAG, "Center map near user current location");
        float zoomLevel = zoom;
        try {
            CameraUpdate updateLocation = CameraUpdateFactory.newLatLngZoom(location, zoomLevel);
            mMap.moveCamera(updateLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Ray casting point-in-polygon test, closing the polygon from the last vertex to the first
    public boolean contains(LatLng point, List<LatLng> vertices) {
        // An empty list makes previous -1, the loop never runs and the result is false.
        int previous = vertices.size() - 1;
        boolean inside = false;

        for (int i = 0; i < vertices.size(); i++) {
            LatLng vertex1 = vertices.get(i);
            LatLng vertex2 = vertices.get(previous);
            // An edge counts when it straddles the point's latitude and the point lies west of
            // where the edge crosses that latitude; the straddle test also rules out division by
            // zero. Example for the square (0,0), (0,2), (2,2), (2,0) and point (1,1): only the
            // edge from (0,2) to (2,2) crosses east of it, at longitude 2, so the result is true.
            if ((vertex1.latitude > point.latitude) != (vertex2.latitude > point.latitude)
                    && point.longitude < (vertex2.longitude - vertex1.longitude) * (point.latitude - vertex1.latitude) / (vertex2.latitude - vertex1.latitude) + vertex1.longitude) {
                inside = !inside;
            }
            previous = i;
        }
        return inside;
    }

    /**
     * Returns the centre of the points' bounding box, not their centroid; latitudes 1 to 3 and
     * longitudes 10 to 14 give (2, 12). LatLngBounds.Builder.build throws IllegalStateException on
     * an empty list.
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


    private void dismissKeyboard(View view) {
        // Needs the fragment attached, since getActivity supplies the input method service.
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Gson converter whose Enclosure objects come from RetrofitSampleConverter, so the download's
     * list body is parsed by that adapter.
     */
    private Converter.Factory buildGsonConverter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Enclosure.class, new RetrofitSampleConverter());
        return GsonConverterFactory.create(gsonBuilder.create());
    }

    /**
     * Installs map listeners and the message for the current sigpac state, and in sigpac mode may
     * start a download. Called after each plan change and from the add button, so it replaces
     * earlier listeners each time. Returns when the map is not ready.
     */
    private void updateMap() {
        if (this.mMap == null) {
            return;
        }
        if (this.mMarker != null) {
            // The previous marker is removed whatever the mode.
            this.mMarker.remove();
        }
        if (this.sigpacEnabled) {

            if(_v != null) {
                // Below zoom 14 no download starts, so a toast asks the user to zoom in, once per
                // instance.
                if (this.mMap.getCameraPosition() !=null && this.mMap.getCameraPosition().zoom < 14.0f && !msg_sent) {
                    msg_sent = true;
                    Util.showToast(mActivity, getString(R.string.get_closer));
                }

                // Adjust floating button icon
                Drawable drawable = getResources().getDrawable(R.drawable.ic_add);
                // The add icon is tinted grey while sigpac mode is on; the else branch and
                // onDestroy clear the tint.
                drawable.setColorFilter(new LightingColorFilter(Color.GRAY, Color.GRAY));
                ImageView addbtn = _v.findViewById(R.id.fragmentMap_addBtn);
                addbtn.setImageDrawable(drawable);
            }

            // Immediate fetch when the map is already close enough; later fetches come from the
            // camera change listener. update is cleared first so a camera change during the
            // download does not start a second one.
            if (this.mMap.getCameraPosition() != null && this.update && this.mMap.getCameraPosition().zoom >= 14.0f) {
                // Fetch enclosures
                this.update = false;
                VisibleRegion vr = this.mMap.getProjection().getVisibleRegion();
                // Corners are sent as "longitude,latitude" text, so longitude 3.5 and latitude
                // 40.25 give "3.5,40.25". nearLeft and farRight are the south-west and north-east
                // corners only while the map is neither rotated nor tilted.
                LatLng swap = vr.nearLeft;
                LatLng neap = vr.farRight;

                startLoading();
                DataDownloadTask dataDownloadTask = new DataDownloadTask();
                // Constants.host builds the download address; onPostExecute compares against the
                // result of the same call.
                String host = com.zaldafen.Constants.host("https://tools4.fieldmaps.example/enclosures/polygons.json");
                dataDownloadTask.execute(
                        host,
                        "" + swap.longitude + "," + swap.latitude,
                        "" + neap.longitude + "," + neap.latitude
                );
            }

            // Setup message info text view
            if (this.msg != null) {
                this.msg.setText(getString(R.string.sigpac_search));
            }

            // Info window click listener
            this.mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker arg0) {
					// Map callbacks can arrive after the fragment is detached, when resources and
					// mActivity are no longer usable.
					if (getActivity() == null || !isAdded()) return;

                    // Without a pending selection, for instance right after a save, the tap does
                    // nothing.
                    if (selectedEnclosure == null) return;

                    showSaveFieldDialog();
				}
			});

            // Marker click listener
            this.mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker arg0) {
                    // Returning true consumes marker taps, so the map neither recentres nor
                    // toggles the info window on them.
                    return true;
                }

            });

            // Polygon click listener
            this.mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {

                @Override
                public void onPolygonClick(Polygon p) {
                    if (getActivity() == null || !isAdded()) return;

                    if(mMarker != null) {
                        mMarker.remove();
                    }

                    // A tap counts as new unless it hits a downloaded polygon whose reference
                    // matches a drawn selected zone, or hits a selected zone's own drawn polygon.
                    boolean newSelection = true;

                    for (Enclosure e : mSigpacEnclosures) {
                        if (e.polygonMap != null) {
                            if (p.equals(e.polygonMap)) {
                                for (Zone z : mSelectedEnclosures) {
                                    if (z.polygonsMap != null && z.polygonsMap.size() > 0){
                                        if (e.reference.equals(z.reference)) {
                                            newSelection = false;
                                            break;
                                        }
                                    }
                                }
                                // Stops scanning once the tapped downloaded polygon has been
                                // found.
                                break;
                            }
                        }
                    }

                    if (newSelection) {
                        for (Zone z : mSelectedEnclosures) {
                            if (z.polygonsMap != null && z.polygonsMap.size() > 0) {
                                if (z.polygonsMap.get(0).equals(p)) {
                                    newSelection = false;
                                    break;
                                }
                            }
                        }
                    }


                    if (newSelection) {
                        // The tapped enclosure is marked and filled as selected; every other drawn
                        // one is unmarked and loses its fill only when it still has the selected
                        // colour.
                        for (Enclosure e : mSigpacEnclosures) {
                            if (e.polygonMap != null) {
                                if (p.equals(e.polygonMap)) {
                                    e.polygonMap.setFillColor(getResources().getColor(R.color.selected_field));
                                    e.selected = true;

                                    // Get polygon center
                                    LatLng center = getPolygonCenterPoint(e.polygonMap.getPoints());

                                    // Add click info-window
                                    Marker m = mMap.addMarker(new MarkerOptions().position(center));
                                    // The marker sits at the bounding-box centre of the polygon's
                                    // points, and the camera moves there without changing zoom.
                                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(center);
                                    // Set before moving so the resulting camera change skips the
                                    // download that would clear mSigpacEnclosures and this marker.
                                    autoCenter = true;
                                    mMap.moveCamera(cameraUpdate);

                                    // The adapter captures this enclosure, so info windows show
                                    // its reference and area until another tap installs a new
                                    // adapter.
                                    mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                        @Override
                                        public View getInfoWindow(Marker arg0) {
                                            // Null keeps the default frame and asks
                                            // getInfoContents for the body.
                                            return null;
                                        }

                                        @Override
                                        public View getInfoContents(Marker marker) {

                                            // Getting view from the layout file map_window.xml
                                            View v = mActivity.getLayoutInflater().inflate(R.layout.map_window, null);

                                            // Getting reference to the TextView to set the reference
                                            TextView tvRef = v.findViewById(R.id.window_ref);

                                            // Getting reference to the TextView to set the area
                                            TextView tvArea = v.findViewById(R.id.window_area);

                                            // Setting the info window data
                                            tvRef.setText(getString(R.string.enclosureDetail_referenceTxt) + ": " + e.reference);
                                            tvArea.setText(getString(R.string.area) + ": " + e.area + " ha.");

                                            // Returning the view containing info window data
                                            return v;
                                        }

                                    });


                                    // mMarker and selectedEnclosure are set last, after which the
                                    // info window click can open the save dialog for this
                                    // enclosure.
                                    m.showInfoWindow();
                                    mMarker = m;
                                    selectedEnclosure = e;
                                } else {
                                    e.selected = false;
                                    // Only the selected colour is reset; any other fill is left
                                    // alone.
                                    if (e.polygonMap.getFillColor() == getResources().getColor(R.color.selected_field)) {
                                        e.polygonMap.setFillColor(Color.TRANSPARENT);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Camera change listener
            this.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                    if (getActivity() == null || !isAdded()) return;

                    // Every camera change repaints for the new zoom before the download decision.
                    refreshMap();
                    // A download needs the gate open, a change not caused by a polygon tap, and
                    // zoom 14 or more. Old downloaded polygons and the marker are removed first
                    // because the new list replaces mSigpacEnclosures.
                    if (update && !autoCenter && arg0.zoom >= 14.0f) {
                        update = false;
                        VisibleRegion vr = mMap.getProjection().getVisibleRegion();
                        LatLng swap = vr.nearLeft;
                        LatLng neap = vr.farRight;

                        startLoading();

                        // Clear enclosures view
                        for (Enclosure e : mSigpacEnclosures) {
                            if (e.polygonMap != null) {
                                e.polygonMap.remove();
                            }
                        }
                        mSigpacEnclosures.clear();
                        if (mMarker != null) {
                            mMarker.remove();
                        }

                        // Fetch enclosures
                        DataDownloadTask dataDownloadTask = new DataDownloadTask();
                        String host = com.zaldafen.Constants.host("https://tools4.fieldmaps.example/enclosures/polygons.json");
                        dataDownloadTask.execute(
                                host,
                                "" + swap.longitude + "," + swap.latitude,
                                "" + neap.longitude + "," + neap.latitude
                        );

                    }

                    // The flag covers a single camera change.
                    if (autoCenter) {
                        autoCenter = false;
                    }

                }
            });
        } else {

            // Adjust floating button icon
            if(_v != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_add);
                drawable.clearColorFilter();
                ImageView addbtn = _v.findViewById(R.id.fragmentMap_addBtn);
                addbtn.setImageDrawable(drawable);
            }

            // Setup message info text view
            if (this.msg != null) {
                // Outside sigpac mode the message line shows count and area.
                showMessageInfo();
            }

            if (this.mMap != null) {

                // Camera change listener
                this.mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                    @Override
                    public void onCameraChange(CameraPosition arg0) {
                        // Outside sigpac mode camera changes only repaint; no download starts.
                        refreshMap();
                    }
                });

                // Polygon click listeners depending of the mode
                if (mode == 1 || mode == 5 || mode == 7) {
                    // In modes 1, 5 and 7 a tap selects or deselects a zone of the chosen plan,
                    // shows its figures and recolours it.
                    this.mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {

                        @Override
                        public void onPolygonClick(Polygon p) {
                            if (getActivity() == null || !isAdded()) return;

                            if (mSelectedEnclosures != null) {
                                for (int i = 0; i < mSelectedEnclosures.size(); i++) {
                                    // First pass: every other selected zone gets the unselected
                                    // palette in its stored options, is deducted from the totals
                                    // and is unselected, so at most the tapped zone stays
                                    // selected. selctedPlan must be set here, since getId is
                                    // called on it.
                                    if (mSelectedEnclosures.get(i).selected && !(mSelectedEnclosures.get(i).polygonsMap != null && mSelectedEnclosures.get(i).polygonsMap.size() > 0 && p.equals(mSelectedEnclosures.get(i).polygonsMap.get(0)))) {

                                        for(int k=0; k < StocksListPresenter.mDejectionPlanList.size(); k++){
                                            if(StocksListPresenter.mDejectionPlanList.get(k).getId().equals(selctedPlan.getId())){

                                                for(int l=0; l < StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().size(); l++) {
                                                    if (mSelectedEnclosures.get(i).zoneable_id.equalsIgnoreCase(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId())) {


                                                        if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel() != null) {
                                                            if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                                                p.setStrokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                p.setFillColor(getResources().getColor(R.color.yellow_field));

                                                                // Stored options are recoloured along with the drawn
                                                                // polygon because paintPolygons redraws from
                                                                // zone.polygons on the next refresh; a change made
                                                                // only to the drawn polygon would be lost.
                                                                mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_selected_field));



                                                            } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                                                p.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                p.setFillColor(getResources().getColor(R.color.red_field));

                                                                mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));



                                                            } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                                                p.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                p.setFillColor(getResources().getColor(R.color.orange_field));

                                                                mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));



                                                            } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                                                p.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                p.setFillColor(getResources().getColor(R.color.dark_orange_field));

                                                                mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));



                                                            }else {
                                                                p.setStrokeColor(getResources().getColor(R.color.selected_field));
                                                                p.setFillColor(getResources().getColor(R.color.green_field));

                                                                mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));



                                                            }
                                                        } else {
                                                            if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel() != null) {
                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.yellow_field));

                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_selected_field));



                                                                } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.red_field));

                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));



                                                                } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.orange_field));

                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));



                                                                }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.dark_orange_field));

                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));



                                                                } else {
                                                                    p.setStrokeColor(getResources().getColor(R.color.selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.green_field));

                                                                    mSelectedEnclosures.get(i).polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                    mSelectedEnclosures.get(i).polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));



                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Area is parsed from the same Zone.area text that was
                                        // added on selection, so the totals return to their
                                        // earlier value.
                                        totalArea -= Float.parseFloat(mSelectedEnclosures.get(i).area);
                                        totalEnclosures -= 1;
                                        mSelectedEnclosures.get(i).selected = false;

                                    }
                                }
                            }

                            // Second pass: the tapped zone, if enabled and drawn, flips its
                            // selected flag; disabled zones ignore taps.
                            for (Zone zone : mSelectedEnclosures) {
                                if (zone.enabled && zone.polygonsMap != null && zone.polygonsMap.size() > 0) {
                                    if (p.equals(zone.polygonsMap.get(0))) {
                                        zone.selected = !zone.selected;

                                        // Selecting applies the selected palette: stroke *_field
                                        // and fill *_selected_field, with map_primary_fill and
                                        // selected_field for unrecognised levels.
                                        if (zone.selected) {
                                            // Set polygon selected style
                                            for(int k=0; k < StocksListPresenter.mDejectionPlanList.size(); k++){
                                                if(selctedPlan.getId().equals(StocksListPresenter.mDejectionPlanList.get(k).getId())){
                                                    for(int l=0; l < StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().size(); l++){
                                                        if(zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId()))){

                                                            if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel() != null) {
                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.yellow_field));
                                                                    p.setFillColor(getResources().getColor(R.color.yellow_selected_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_selected_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_field));

                                                                } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.red_field));
                                                                    p.setFillColor(getResources().getColor(R.color.red_selected_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_selected_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_field));



                                                                } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.orange_field));
                                                                    p.setFillColor(getResources().getColor(R.color.orange_selected_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_selected_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_field));



                                                                }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.dark_orange_field));
                                                                    p.setFillColor(getResources().getColor(R.color.dark_orange_selected_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_field));



                                                                }else {
                                                                    p.setStrokeColor(getResources().getColor(R.color.map_primary_fill));
                                                                    p.setFillColor(getResources().getColor(R.color.selected_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.selected_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.map_primary_fill));



                                                                }
                                                            } else {
                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel() != null) {
                                                                    if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.yellow_field));
                                                                        p.setFillColor(getResources().getColor(R.color.yellow_selected_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_field));


                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.red_field));
                                                                        p.setFillColor(getResources().getColor(R.color.red_selected_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_field));



                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.orange_field));
                                                                        p.setFillColor(getResources().getColor(R.color.orange_selected_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_field));



                                                                    }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.dark_orange_field));
                                                                        p.setFillColor(getResources().getColor(R.color.dark_orange_selected_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_field));



                                                                    } else {
                                                                        p.setStrokeColor(getResources().getColor(R.color.map_primary_fill));
                                                                        p.setFillColor(getResources().getColor(R.color.selected_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.selected_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.map_primary_fill));



                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }


                                            // Selection adds the zone's area and one to the count.
                                            totalArea += Float.parseFloat(zone.area);
                                            totalEnclosures += 1;

                                            Enclosure enc = null;
                                            try {
                                                // A database helper is opened and closed per tap;
                                                // any exception is printed and leaves enc null,
                                                // which skips the panel and the repaint.
                                                DataBaseHelper dbHelper = new DataBaseHelper(mActivity);
                                                dbHelper.open();
                                                enc = dbHelper.getEnclosure(zone.zoneable_id);
                                                dbHelper.close();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            if (enc != null) {

                                                    // Fills the detail panel from the first nitrogen
                                                    // entry of the chosen plan whose enclosure id
                                                    // matches the zone.
                                                    for(int k=0; k < StocksListPresenter.mDejectionPlanList.size(); k++){
                                                        if(StocksListPresenter.mDejectionPlanList.get(k).getId().equals(selctedPlan.getId())){

                                                            for(int l=0; l < StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().size(); l++) {

                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId().equalsIgnoreCase(zone.zoneable_id)) {

                                                                StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId();

                                                                horizontalScrollView.setVisibility(View.VISIBLE);
                                                                enclosureNameTxtview.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureName() + "");

                                                                // Each swatch is coloured from its own level; a null
                                                                // level leaves the colour from the previous tap.
                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel() != null) {
                                                                    if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                                        color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.yellow_field));
                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                                                        color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.red_field));
                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                                                        color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.orange_field));
                                                                    }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                                                        color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.dark_orange_field));
                                                                    } else {
                                                                        color_organic_txtview_value.setBackgroundColor(getResources().getColor(R.color.green_field));
                                                                    }
                                                                }

                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineralLevel() != null) {
                                                                    if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineralLevel().equalsIgnoreCase("yellow")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.yellow_field));
                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineralLevel().equalsIgnoreCase("red")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.red_field));
                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineralLevel().equalsIgnoreCase("orange")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.orange_field));
                                                                    }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineralLevel().equalsIgnoreCase("darkorange")) {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.dark_orange_field));
                                                                    } else {
                                                                        color_mineral_txtview_value.setBackgroundColor(getResources().getColor(R.color.green_field));
                                                                    }
                                                                }

                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel() != null) {
                                                                    if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.yellow_field));
                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.red_field));
                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.orange_field));
                                                                    }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.dark_orange_field));
                                                                    } else {
                                                                        color_global_txtview_value.setBackgroundColor(getResources().getColor(R.color.green_field));
                                                                    }
                                                                }


                                                                // The fields label is hidden for an empty list and
                                                                // shown otherwise; a null list leaves it unchanged
                                                                // and is still passed to FieldsAdapter.
                                                                if (StocksListPresenter.mDejectionPlanList.get(k).fields != null) {
                                                                    if (StocksListPresenter.mDejectionPlanList.get(k).fields.size() == 0) {

                                                                        fieldsLabel.setVisibility(View.GONE);

                                                                    } else {

                                                                        fieldsLabel.setVisibility(View.VISIBLE);

                                                                    }
                                                                }

                                                                FieldsAdapter fieldsAdapter = new FieldsAdapter(requireContext(), StocksListPresenter.mDejectionPlanList.get(k).fields);
                                                                fieldsRecyclerview.setAdapter(fieldsAdapter);
                                                                // Horizontal with reverseLayout true, so items are
                                                                // laid out from the end edge.
                                                                fieldsRecyclerview.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, true));


                                                                // Shows the dates as "start to end" using the text
                                                                // form of the plan's values.
                                                                dates_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getStartDate() + " to " + StocksListPresenter.mDejectionPlanList.get(k).getEndDate());
                                                                area_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getArea()+" ha");


                                                                // The setText calls decide what each view shows: for
                                                                // example ufn_mineral_level_txtview_value receives
                                                                // getMaxUfnMineral and
                                                                // max_ufn_ha_global_txtview_value receives
                                                                // getUfnGlobal.
                                                                ufn_mineral_level_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnMineral()+"");
                                                                ufn_global_level_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnGlobal()+"");

                                                                ufn_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnHa()+"");
                                                                ufn_ha_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnHa()+"");
                                                                max_ufn_ha_global_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobal()+"");

                                                                ufn_ha_mineral_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnMineralHa()+"");
                                                                ufn_ha_global_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnGlobalHa()+"");

                                                                max_ufn_ha_mineral_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineral()+"");
                                                                max_ufn_ha_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfn()+"");

                                                                ufn_ha_global_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnGlobalHa()+"");
                                                                ufn_organic_level_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfn()+"");
                                                                ufn_mineral_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineralHa()+"");
                                                                ufn_global_txtview_value.setText(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalHa()+"");


                                                                // Difference views show the per-hectare maximum
                                                                // minus the current per-hectare value as a float, so
                                                                // 170 and 120.5 give "49.5". These getters return
                                                                // objects, so a null value throws
                                                                // NullPointerException.
                                                                max_ufn_txtview_value.setText((StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnHa().floatValue()-StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnHa().floatValue())+"");

                                                                max_ufn_mineral_txtview_value.setText((StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnMineralHa().floatValue()-StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineralHa().floatValue())+"");

                                                                max_ufn_global_txtview_value.setText((StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnGlobalHa().floatValue()-StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalHa().floatValue())+"");

                                                                max_ufn_txtview_value.setText((StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnHa().floatValue()-StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnHa().floatValue())+"");

                                                                // The percentage views receive the total maximum
                                                                // minus the total current value, so 500 and 320 give
                                                                // "180.0".
                                                                ufn_organic_percentage_txtview_value.setText((StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfn().floatValue()-StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfn().floatValue())+"");

                                                                ufn_mineral_percentage_txtview_value.setText((StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnMineral().floatValue()-StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnMineral().floatValue())+"");

                                                                ufn_global_percentage_txtview_value.setText((StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getMaxUfnGlobal().floatValue()-StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobal().floatValue())+"");

                                                                // Leaves the entry loop after the first match; the
                                                                // plan loop carries on.
                                                                break;
                                                            }
                                                        }


                                                    }
                                                }

                                                // Repaints so the recoloured stored options appear
                                                // on the map.
                                                refreshMap();
                                            }
                                        } else {
                                            // Deselecting hides the detail panel, applies the
                                            // unselected palette and reduces the totals.
                                            horizontalScrollView.setVisibility(View.GONE);


                                            for (int k = 0; k < StocksListPresenter.mDejectionPlanList.size(); k++) {
                                                if (StocksListPresenter.mDejectionPlanList.get(k).getId().equals(selctedPlan.getId())) {
                                                    for (int l = 0; l < StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().size(); l++) {

                                                        if (zone.zoneable_id.equalsIgnoreCase(String.valueOf(StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getEnclosureId()))) {
                                                            if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel() != null) {
                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("yellow")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.yellow_field));
                                                                    p.setFillColor(getResources().getColor(R.color.yellow_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_field));

                                                                } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("red")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.red_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));



                                                                } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("orange")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.orange_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));



                                                                }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnGlobalLevel().equalsIgnoreCase("darkorange")) {
                                                                    p.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.dark_orange_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));



                                                                }else {
                                                                    p.setStrokeColor(getResources().getColor(R.color.selected_field));
                                                                    p.setFillColor(getResources().getColor(R.color.green_field));

                                                                    zone.polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                    zone.polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));



                                                                }
                                                            } else {
                                                                if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel() != null) {
                                                                    if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("yellow")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.yellow_selected_field));
                                                                        p.setFillColor(getResources().getColor(R.color.yellow_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.yellow_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.yellow_selected_field));



                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("red")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.red_selected_field));
                                                                        p.setFillColor(getResources().getColor(R.color.red_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.red_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.red_selected_field));



                                                                    } else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("orange")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.orange_selected_field));
                                                                        p.setFillColor(getResources().getColor(R.color.orange_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.orange_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.orange_selected_field));



                                                                    }else if (StocksListPresenter.mDejectionPlanList.get(k).getNitrogenPerEnclosure().get(l).getUfnOrganicLevel().equalsIgnoreCase("darkorange")) {
                                                                        p.setStrokeColor(getResources().getColor(R.color.dark_orange_selected_field));
                                                                        p.setFillColor(getResources().getColor(R.color.dark_orange_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.dark_orange_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.dark_orange_selected_field));



                                                                    } else {
                                                                        p.setStrokeColor(getResources().getColor(R.color.selected_field));
                                                                        p.setFillColor(getResources().getColor(R.color.green_field));

                                                                        zone.polygons.get(0).fillColor(getResources().getColor(R.color.green_field));
                                                                        zone.polygons.get(0).strokeColor(getResources().getColor(R.color.selected_field));



                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                }

                                            }

                                            totalArea -= Float.parseFloat(zone.area);
                                            totalEnclosures -= 1;
                                        }
                                        // Only the first drawn polygon matching the tap is
                                        // handled.
                                        break;
                                    }
                                }
                            }


                            // Update message info text view
                            showMessageInfo();
                        }
                    });
                } else if (mode != 4) {
                    // Open the detail of the clicked enclosure
                    this.mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {

                        // Outside modes 1, 4, 5 and 7, a tap on a drawn zone loads its Enclosure
                        // from the database and opens the activity's detail for it; when nothing
                        // is found the tap does nothing. In mode 4 this branch installs no polygon
                        // listener.
                        @Override
                        public void onPolygonClick(Polygon p) {
                            if (getActivity() == null || !isAdded()) return;

                            Enclosure enc = null;

                            for (Zone zone : mSelectedEnclosures) {
                                if (zone.polygonsMap != null && zone.polygonsMap.size() > 0){
                                    if (p.equals(zone.polygonsMap.get(0))) {
                                        try {
                                            DataBaseHelper dbHelper = new DataBaseHelper(mActivity);
                                            dbHelper.open();
                                            enc = dbHelper.getEnclosure(zone.zoneable_id);
                                            dbHelper.close();
                                        } catch(Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    }
                                }
                            }

                            if (enc != null) {
                                mActivity.showEnclosureDetail(enc);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds the save dialog for selectedEnclosure, which must be set since its reference and area
     * are shown. One layout holds two panels: the enclosure panel names and saves the enclosure,
     * and the explotation panel creates a new explotation. Accept acts on whichever panel is
     * visible.
     */
    private void showSaveFieldDialog() {
        mDialogVisible = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v = inflater.inflate(R.layout.dialog_save_enclosure, null);

        // Init layout
        LinearLayout panelEnclosure = (LinearLayout) v.findViewById(R.id.panel_enclosure);
        final EditText enclosureName = (EditText) v.findViewById(R.id.dialog_enclosure_name);
        TextView reference = (TextView) v.findViewById(R.id.dialog_enclosure_reference);
        TextView area = (TextView) v.findViewById(R.id.dialog_enclosure_area);
        // The field is pointed at this dialog's view, so loadDialogExplotationsSpinner and
        // updateExplotations fill this dialog's spinner.
        spinner = (InstantAutoComplete) v.findViewById(R.id.explotations_spinner);
        SharpButton newExplotationBtn = (SharpButton) v.findViewById(R.id.new_explotation);
        final LinearLayout panelExplotation = (LinearLayout) v.findViewById(R.id.panel_explotation);
        final EditText explotationName = (EditText) v.findViewById(R.id.explotation_name);
        Button accept = (Button) v.findViewById(R.id.accept);

        // Adding current explotations to spinner
        loadDialogExplotationsSpinner();

        newExplotationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Switches to the explotation panel; accept then creates an explotation instead of
                // saving the enclosure.
                panelEnclosure.setVisibility(View.GONE);
                panelExplotation.setVisibility(View.VISIBLE);
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (panelEnclosure.getVisibility() == View.VISIBLE) {
                    // The enclosure is saved with explotation_id, which may be null; a matching
                    // explotation becomes the next preselection.
                    if (selectedEnclosure != null && enclosureName != null) {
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
                    // Only this panel closes the dialog; after an explotation is created it stays
                    // open on the enclosure panel.
                    enclosureDialog.dismiss();
                    mDialogVisible = false;
                } else if (panelExplotation.getVisibility() == View.VISIBLE) {
                    // A new explotation goes through the repository; on success it becomes
                    // lastExplotationUsed, the presenter refetches explotations and the panels
                    // switch back, while errors are shown as a toast.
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
                        public void onCreateExplotationError(String message) {
                            Util.showToast(mActivity, message);
                        }

                        @Override
                        public void onUpdateExplotationSuccess(Explotation explotation) {

                        }

                        @Override
                        public void onUpdateExplotationError(String message) {

                        }
                    });

                    String town_id = ZaldafenStore.client(getContext()).getCurrentUser().town_id;
                    // An empty town id skips the save without feedback; a non-numeric one makes
                    // Integer.valueOf throw NumberFormatException.
                    if (!town_id.isEmpty()) {
                        repository.saveExplotation(explotationName.getText().toString(), Integer.valueOf(town_id));
                    }
                }
            }
        });

        reference.setText(": " + selectedEnclosure.reference);
        area.setText(": " + selectedEnclosure.area);

        builder.setView(v);
        enclosureDialog = builder.create();
        enclosureDialog.show();
    }

    /**
     * Fills the dialog's auto-complete with the current explotations and wires its listeners. With
     * more than ten entries, suggestions start after two typed characters. The last explotation
     * used is preselected when mExplotations holds an equal object, which also sets
     * explotation_id.
     */
    private void loadDialogExplotationsSpinner(){

        DropdownItem[] explotations =  Util.generateExplotationsArray(mExplotations);
        FilterWithSpaceAdapter<DropdownItem> adapter = new FilterWithSpaceAdapter<>(mActivity, android.R.layout.simple_spinner_item, explotations);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (mExplotations.size() > 10) {
            spinner.setThreshold(2);
        }


        if (lastExplotationUsed != null) {
            int index = mExplotations.indexOf(lastExplotationUsed);
            if (index >= 0) {
                explotation_id = mExplotations.get(index).id;
                spinner.setText(mExplotations.get(index).name);
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // The position is used as an index into mExplotations, which assumes the adapter lists
            // them in the same order; an out-of-range index is printed and ignored.
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
                try {
                    explotation_id = mExplotations.get(i).id;
                    spinner.clearFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
                // No selection clears the id and the text and reopens the list.
                explotation_id = null;
                spinner.setText("");
                spinner.clearFocus();
                spinner.showDropDown();
            }
        });

        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks read the id from the clicked DropdownItem, so they stay correct when
                // typed text has filtered the list.
                DropdownItem item = (DropdownItem) parent.getAdapter().getItem(position);
                explotation_id = (String)item.getValue();
                spinner.clearFocus();
            }
        });

        spinner.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // A tap opens the full list without typing.
                spinner.showDropDown();
            }
        });
    }

    /**
     * Downloads the enclosures inside the box spanned by two corners; params are host, near-left
     * corner and far-right corner, each corner as "longitude,latitude" text. Runs the call
     * synchronously on the background thread and stores the list in mSigpacEnclosures; the result
     * tells onPostExecute whether it worked.
     */
    public class DataDownloadTask extends AsyncTask<String, Integer, Boolean> {
        private String hostToSend;
        private String sw;
        private String ne;

        @Override
        protected Boolean doInBackground(String... params) {
            this.hostToSend = params[0];
            this.sw = params[1];
            this.ne = params[2];

            // Build the HTTP client that adds the auth token to every request
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Every request carries the X-Auth-Token header from Util.getToken, read when the
            // request is made.
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .addHeader("X-Auth-Token", Util.getToken(mActivity));

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
            OkHttpClient client = httpClient.build();

            // Base URL comes from Constants.host; the converter turns each element of the body
            // into an Enclosure.
            Retrofit.Builder builder = new Retrofit
                    .Builder()
                    .baseUrl(com.zaldafen.Constants.host("https://tools4.fieldmaps.example"))
                    .addConverterFactory(buildGsonConverter())
                    .client(client);

            Retrofit retrofit = builder.build();
            RetrofitService retrofitService = retrofit.create(RetrofitService.class);

            try {
                // A null body, as Retrofit gives for an unsuccessful HTTP status, returns false;
                // an IOException also returns false, while other exceptions are not caught here.
                ArrayList<Enclosure> body = (ArrayList<Enclosure>) retrofitService.listEnclosures(sw + "", ne+ "").execute().body();
                if (body == null) {
                    return false;
                }
                // The field is replaced on the background thread and read on the main thread in
                // onPostExecute and by later redraws.
                mSigpacEnclosures = body;

            } catch (IOException e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // A task finishing after the fragment has left does nothing.
            if (getActivity() == null || !isAdded()) return;

            String format = com.zaldafen.Constants.host("https://tools4.fieldmaps.example/enclosures/polygons.json");
            // On success the new polygons are drawn by refreshMap and downloads are allowed again;
            // on failure downloads are allowed again and an error is shown. The progress view is
            // hidden in both cases.
            if (hostToSend.contains(format) && mSigpacEnclosures != null && ok) {
                refreshMap();
                update = true;
            } else {
                if (hostToSend.contains(format)) {
                    update = true;
                }
                mActivity.showError(R.string.error_fetching_data);
            }
            stopLoading();

        }
    }

    /**
     * Called when a plan is confirmed in the list. Stores the plan, toggles the panel and collects
     * every projection whose id matches one of the plan's enclosure ids ignoring case, as
     * displayEnclosures does. StocksMapPresenter.mEnclosureProjectionList must be non-null when
     * the plan has entries. refreshMap runs on the old zones, centerMap animates, and the camera
     * change listener then paints the zones updateData builds.
     */
    @Override
    public void onConfirmClick(FetchStocksResponse.Plan stocksplan) {
        selctedPlan = stocksplan;

        showHideFilter();

        List<Enclosure> enclosure = new ArrayList<Enclosure>();
        if (stocksplan.getNitrogenPerEnclosure() != null) {
            for (int l = 0; l < stocksplan.getNitrogenPerEnclosure().size(); l++) {

                for (int m = 0; m < StocksMapPresenter.mEnclosureProjectionList.size(); m++) {
                    if (StocksMapPresenter.mEnclosureProjectionList.get(m).id.equalsIgnoreCase(stocksplan.getNitrogenPerEnclosure().get(l).getEnclosureId())) {
                        enclosure.add(StocksMapPresenter.mEnclosureProjectionList.get(m));
                    }
                }
            }
        }

        refreshMap();

        tempEnclosures=new ArrayList<>();
        tempEnclosures= enclosure;
        centerMap(enclosure);
        updateMap();
        updateData(enclosure);
    }

    /**
     * Plain item clicks change nothing; the plan changes only through onConfirmClick.
     */
    @Override
    public void onItemClick(FetchStocksResponse.Plan stocksplan) {

    }

    /**
     * Centres with animation at zoom 12 and turns on the my-location layer, but only with location
     * permission; mMap must be set.
     */
    @Override
    public void onSingleLocation(Location location) {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.mMap.setMyLocationEnabled(true);
        LatLng coords =  new LatLng(location.getLatitude(), location.getLongitude());

        final CameraUpdate center = CameraUpdateFactory.newLatLngZoom(coords, 12);
        this.mMap.animateCamera(center);
    }

    @Override
    public void onGpsLocationNotGranted() {

    }

    @Override
    public void onGpsPermissionGranted() {
        // After permission is granted, GpsClient goes on to check the location setting.
        gpsClient.checkLocation(getActivity());
    }

    @Override
    public void onGpsPermissionNotGranted() {
        gpsEnabled = false;
    }

    @Override
    public void onGpsLocationEnabled() {
        // Location turned on: following starts without touching the menu icon.
        gpsEnabled = true;
        gpsClient.startLocationUpdates();
    }

    /**
     * GPS client created in onCreate; its updates are also started and stopped by onResume,
     * onPause and the menu.
     */
    GpsClient gpsClient;
    /**
     * Turns following off and shows the disabled icon; reached from the menu toggle and from
     * onCameraMove. Needs the menu stored by onCreateOptionsMenu.
     */
    @Override
    public void onGpsLocationDisabled() {
        gpsEnabled = false;
        gpsClient.stopLocationUpdates();
        menu.findItem(R.id.action_bales_gps).setIcon(R.drawable.ic_gps_disabled);
    }

    @Override
    public void onUpdateLocation(Location location) {
        // Each GPS fix recentres at zoom 17 through balesMapManager rather than mMap.
        LatLng newpos=new LatLng(location.getLatitude(), location.getLongitude());
        balesMapManager.centerOnLatLng(newpos, 17f);
    }

    @Override
    public void onGetLastLocation(Location location) {
        LatLng lastPosition = new LatLng(location.getLatitude(), location.getLongitude());
        balesMapManager.centerOnLatLng(lastPosition, 17f);
    }

    /**
     * Any camera move reported by BalesMapManager turns following off, so panning is not undone by
     * the next fix.
     */
    @Override
    public void onCameraMove() {
        onGpsLocationDisabled();
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press centres on the pressed point and stops following; the menu icon is left as
        // it is.
        balesMapManager.centerOnLatLng(latLng);
        gpsClient.stopLocationUpdates();
        gpsEnabled = false;
    }

    /**
     * The zoom, scroll and bale marker callbacks are empty, so these events have no effect here.
     */
    @Override
    public void onMapZoomIn(LatLng position, float pos, float neg) {

    }

    @Override
    public void onMapZoomOut(float pos, float neg) {

    }

    @Override
    public void onMapScroll(LatLng position, float velocity) {

    }

    /**
     * Empty: mMap is set only by the two-argument onMapReady.
     */
    @Override
    public void onMapReady(GoogleMap mGoogleMap) {

    }

    @Override
    public void onBaleMarkerClick(Bale bale) {

    }

    /**
     * Empty, so objects passed here are ignored.
     */
    @Override
    public void refreshData(Object object) {

    }
}
