package com.zaldafen.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.zaldafen.Constants;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.ZaldafenApplication;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.APack;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.domain.model.PartialTreatment;
import com.zaldafen.domain.model.Trail;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.requests.CreateDestinationPointRequest;
import com.zaldafen.domain.requests.CreateOriginPointRequest;
import com.zaldafen.domain.response.CropColorsModel;
import com.zaldafen.domain.response.UserDetailsResponse;
import com.zaldafen.interfaces.ActivityHolder;
import com.zaldafen.interfaces.BalanceHolder;
import com.zaldafen.interfaces.BalesStoragesHolder;
import com.zaldafen.interfaces.DataPresenter;
import com.zaldafen.interfaces.EnclosureHolder;
import com.zaldafen.interfaces.ExplotationHolder;
import com.zaldafen.interfaces.FieldHolder;
import com.zaldafen.interfaces.GPSPackHolder;
import com.zaldafen.interfaces.Holder;
import com.zaldafen.interfaces.LocationHolder;
import com.zaldafen.interfaces.MachineryAddEditListener;
import com.zaldafen.interfaces.MachineryHolder;
import com.zaldafen.interfaces.MapHolder;
import com.zaldafen.interfaces.NoteHolder;
import com.zaldafen.interfaces.PersonalHolder;
import com.zaldafen.interfaces.WorkerAddEditListener;
import com.zaldafen.services.RegistrationIntentService;
import com.zaldafen.storage.api.AuthorizedUsesResponse;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.api.FetchStocksResponse;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.PermissionsManager;
import com.zaldafen.ui.applicators.add.AddApplicatorFragment;
import com.zaldafen.ui.bales.BalesFragment;
import com.zaldafen.ui.bales_transport.BalesTransportsFragment;
import com.zaldafen.ui.breeders.add.AddBreederFragment;
import com.zaldafen.ui.contracts.HomeContracts;
import com.zaldafen.ui.dejections.confirmdestination.ConfirmDestinationFragment;
import com.zaldafen.ui.dejections.confirmorigin.ConfirmOriginFragment;
import com.zaldafen.ui.dejections.createentity.CreateEntityFragment;
import com.zaldafen.ui.dejections.createorigin.CreateOriginFragment;
import com.zaldafen.ui.dejections.destinationtype.DestinationTypeFragment;
import com.zaldafen.ui.dejections.detail.OriginPointDetailFragment;
import com.zaldafen.ui.dejections.list.OriginListFragment;
import com.zaldafen.ui.dejections.livestockfarm.LiveStockFarmFragment;
import com.zaldafen.ui.fields.EnclosureListFragment;
import com.zaldafen.ui.fields.FieldsMapFragment;
import com.zaldafen.ui.fragment.ActivityDetailFragment;
import com.zaldafen.ui.fragment.ActivityEditFragment;
import com.zaldafen.ui.fragment.ActivityEditListDialogNew;
import com.zaldafen.ui.fragment.ActivityListFragment;
import com.zaldafen.ui.fragment.BalesStorageListFragment;
import com.zaldafen.ui.fragment.BalesStoragesAddFragment;
import com.zaldafen.ui.fragment.EmployerList;
import com.zaldafen.ui.fragment.EnclosureDetailFragment;
import com.zaldafen.ui.fragment.EnclosureMapFragment;
import com.zaldafen.ui.fragment.EnclosuresMapFragment;
import com.zaldafen.ui.fragment.ExplotationDetailFragment;
import com.zaldafen.ui.fragment.ExplotationEditFragment;
import com.zaldafen.ui.fragment.ExplotationsListFragment;
import com.zaldafen.ui.fragment.FarmerSelectionFragment;
import com.zaldafen.ui.fragment.FieldDetailFragment;
import com.zaldafen.ui.fragment.MachineryDetailFragment;
import com.zaldafen.ui.fragment.MachineryEditFragment;
import com.zaldafen.ui.fragment.MachineryListFragment;
import com.zaldafen.ui.fragment.Map;
import com.zaldafen.ui.fragment.MapPackGPS;
import com.zaldafen.ui.fragment.NavigationDrawerFragment;
import com.zaldafen.ui.fragment.NoteDetailFragment;
import com.zaldafen.ui.fragment.NoteEditFragment;
import com.zaldafen.ui.fragment.NotesListFragment;
import com.zaldafen.ui.fragment.NotificationList;
import com.zaldafen.ui.fragment.PartialTreatmentMapFragment;
import com.zaldafen.ui.fragment.PersonalListFragment;
import com.zaldafen.ui.fragment.SelectActivityDialog;
import com.zaldafen.ui.fragment.VademecumList;
import com.zaldafen.ui.fragment.WorkerDetailFragment;
import com.zaldafen.ui.fragment.WorkerEditFragment;
import com.zaldafen.ui.presenter.ActivityListPresenter;
import com.zaldafen.ui.presenter.HomePresenter;
import com.zaldafen.ui.stocks.BalanceEditFragment;
import com.zaldafen.ui.stocks.StockListFragment;
import com.zaldafen.ui.stocks.StockMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Home of the app and the single host of its screens: the navigation drawer on the left and every
 * screen in R.id.container. Fragments reach it through the holder interfaces; screens opened from
 * another screen go on the back stack, drawer screens replace the whole stack.
 */
public class MainActivity extends BaseActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks, HomeContracts.View,
        SelectActivityDialog.NoticeDialogListener, PartialTreatmentMapFragment.PartialTreatmentListener,
        Holder, ActivityHolder, EnclosureHolder, FieldHolder, MapHolder, LocationHolder, GPSPackHolder,
        BalanceHolder, BalesStoragesHolder, ExplotationHolder, MachineryHolder, NoteHolder,
        PersonalHolder {

    // Shared state of the filters and caches of the activities, enclosures and stock screens. All
    // start non-null; the screens replace or refill them.

    /** X-Auth-Token of the Retrofit client; set from the stored token in onCreate. */
    public static String globalToken = "";
    /**
     * Replaced in onCreate by the application context, so it never holds an activity.
     */
    public static Context mContext = ZaldafenApplication.getInstance();
    /**
     * Static, so the filter choices outlive this activity and are shared by every screen; only the
     * screens refill or reset them.
     */
    public static List<CropsResponse.EnclosureState> cropPolygonsList = new ArrayList<>();
    public static List<CropsResponse.Product__1> tempProductList = new ArrayList<>();
    public static List<String> tempActivityCropsIdsList = new ArrayList<>();
    public static List<Explotation> mActivityExplotationChecked = new ArrayList<>();
    public static List<Explotation> mActivityExplotationCheckedTemp = new ArrayList<>();
    public static List<Explotation> mEnclosuresChecked = new ArrayList<>();
    public static List<String> mCropsChecked = new ArrayList<>();
    public static List<String> mCropsCheckedCountCheck = new ArrayList<>();
    public static List<String> mActivitiesChecked = new ArrayList<>();
    public static List<CropColorsModel> mColorCropsChecked = new ArrayList<>();
    public static List<Enclosure> selectedUseSigpacFilter = new ArrayList<>();
    public static List<Enclosure> mUseSigpacFilter = new ArrayList<>();
    public static List<Enclosure> mUseSigpacAll = new ArrayList<>();
    public static List<AuthorizedUsesResponse.AuthorizedUse> mAuthorizedList = new ArrayList<>();
    public static List<String> mAuthorizedCropsList = new ArrayList<>();
    /** Date filter bounds in milliseconds; 0 is what the filter view gives for an empty date. */
    public static Long startDate = 0L;
    public static Long endDate = 0L;
    /** Planned filter: "1" all, "2" tasks, "3" completed, "4" not completed. */
    public static String typePlanned = "1";
    /** Rainfed/irrigation and vulnerable zone filters; 0 means not filtered. */
    public static int sr = 0;
    public static int zn_znv = 0;
    /** The filters start with everything checked, "no crop" included, as their reset sets them. */
    public static boolean mNoCropChecked = true;
    public static boolean mNoCropVisiblityStatus = true;

    /** Set while one of the activity editor's pickers is open, so a second one does not open. */
    public boolean showingDialog = false;
    /** Zones accepted on a map picker, read once and cleared by the activity editor. */
    public List<Zone> allZones;

    /** Play Store page of the app, for rating and sharing. */
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Must match the request codes the screens start the camera and the document picker with.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_DOCUMENT = 40;
    /** Serial port profile, the usual service of Bluetooth GPS receivers. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private HomeContracts.Presenter presenter;

    /**
     * Last fix from mLocationListener, or the last known one picked by getLocation.
     */
    private Location mLocation;
    private Trail mTrail;
    private boolean mTrackLocation = false;
    /**
     * Filled on the main thread by mLocationListener; cleared whenever a trail is set or ended.
     */
    private final List<LatLng> mTrackPoints = new ArrayList<>();
    /**
     * Written by the connectBT thread once connected; closed in onDestroy.
     */
    private BluetoothSocket mBluetoothSocket;

    /**
     * Keeps the last position and hands it to the screen shown; while a trail is recorded it adds
     * the point and redraws the track on the map that shows it.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Kept even when not recording, so getLocation returns the latest fix.
            mLocation = location;
            if (mTrackLocation && mTrail != null) {
                // The point is added before the redraw, and the map is always handed the whole
                // track.
                mTrackPoints.add(new LatLng(location.getLatitude(), location.getLongitude()));
                // The track map is a drawer screen, or the one the activity editor puts in its
                // activityEdit_map frame.
                FragmentManager fm = getSupportFragmentManager();
                Fragment map = fm.findFragmentById(R.id.container);
                // Not a map in the container, so look for the one inside the activity editor.
                if (!(map instanceof Map)) {
                    map = fm.findFragmentById(R.id.activityEdit_map);
                }
                if (map instanceof Map) {
                    ((Map) map).refreshTrack(mTrackPoints);
                }
            }
            // Every fix reaches the shown screen, recording or not.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
            if (shown instanceof DataPresenter) {
                ((DataPresenter) shown).refreshPosition(location);
            }
        }

        // Still abstract on older platforms.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {}
    };


    // Activity lifecycle

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The application context, unlike the activity, outlives a recreation.
        mContext = getApplicationContext();
        // Must be set before the presenter's first Retrofit request.
        globalToken = Util.getToken(this);

        // Created after the token is read and before any of its requests.
        presenter = new HomePresenter(this);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Selected before setUp, so the drawer still opens on the first run to introduce itself.
        if (savedInstanceState == null) {
            mNavigationDrawerFragment.selectScreen(Constants.Menu.ACTIVITIES);
        }
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        // The header shows the logged user; after an assessor switched, the current one is the
        // farmer.
        mNavigationDrawerFragment.displayUserInfo(mStore.getCurrentUser());

        // The answers come back in onUserDetails and onUserSubscriptionChecked.
        presenter.getUserDetails();
        presenter.getUserSubscription();

        // Push registration runs until the service has handed a token over.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sentTokenToServer", false)) {
            // The flag defaults to false, so the service starts on every create until it sets the
            // flag.
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }


    @SuppressLint("MissingPermission")
    @Override protected void onResume() {
        super.onResume();
        // The presenter resumes before location updates are asked for.
        presenter.onResume();

        // Without the location permission no updates are asked for and getLocation stays null
        // until one is granted.
        if (PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, this)) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // GPS alone, as the map's record toggle checks: each fix arrives once.
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // No fewer than 5000 ms and 5 m between fixes. Only checked on resume, so GPS
                // turned on later needs another resume.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, mLocationListener);
            }
        }
    }


    @Override protected void onPause() {
        // Pairs with onResume: no fixes arrive while paused. removeUpdates is also fine when
        // nothing was registered.
        super.onPause();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
    }


    @Override protected void onDestroy() {
        // The presenter stops first; closing the socket then ends the reading loop in connectBT.
        presenter.onDestroy();
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                Log.w(TAG, "Could not close the Bluetooth connection", e);
            }
        }
        super.onDestroy();
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // action_settings is handled by the drawer fragment, which opens SettingsActivity.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * An open drawer closes first; otherwise back follows the back stack and then leaves.
     */
    @Override public void onBackPressed() {
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The camera (0) and the document picker (40) are started on this activity by the screen that
     * asked; their results go back to the screen shown.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        // Only the camera result is handled here; its photo is the thumbnail in the "data" extra.
        if (requestCode == REQUEST_CAMERA) {
            // A cancelled capture or one without extras changes nothing.
            if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
                return;
            }
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // Only these three editors take a photo; any other shown screen drops it.
            if (current instanceof ActivityEditFragment) {
                ((ActivityEditFragment) current).putPhoto(photo);
            } else if (current instanceof WorkerEditFragment) {
                ((WorkerEditFragment) current).putPhoto(photo);
            } else if (current instanceof MachineryEditFragment) {
                ((MachineryEditFragment) current).putPhoto(photo);
            }
        } else if (requestCode == REQUEST_DOCUMENT && current != null) {
            // Passed on as received, cancellations included; with no screen shown it is dropped.
            current.onActivityResult(requestCode, resultCode, data);
        }
    }


    // Screens

    /**
     * Shows the fragment in R.id.container. addToBackStack opens it on top of the screen shown,
     * which is hidden and paused with its view kept, so goBackFragment returns to it as it was;
     * popBackStack first empties the stack, as a drawer screen does.
     */
    private void setFragment(Fragment fragment, boolean addToBackStack, boolean popBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        // Popping after the state was saved would throw, so the old stack stays and the new screen
        // goes on it.
        if (popBackStack && !fm.isStateSaved()) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fm.executePendingTransactions();  // a pop asked for by goBackFragment first
        FragmentTransaction ft = fm.beginTransaction();
        Fragment shown = fm.findFragmentById(R.id.container);
        // add keeps the shown view, and STARTED caps it below RESUMED, so it is paused under the
        // new one. With an empty container it falls back to replace.
        if (addToBackStack && shown != null) {
            ft.hide(shown).setMaxLifecycle(shown, Lifecycle.State.STARTED).add(R.id.container, fragment);
        } else {
            ft.replace(R.id.container, fragment);
        }
        if (addToBackStack) {
            // Only screens opened on top can be left with back; drawer screens are the bottom of
            // the stack.
            ft.addToBackStack(null);
        }
        // Allows opening a screen from a callback after the state was saved; such a transaction
        // may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }


    /**
     * Removes the screen on top and returns the one shown under it.
     */
    private Fragment popFragmentImmediate() {
        FragmentManager fm = getSupportFragmentManager();
        // With an empty stack or a saved state nothing is popped and the shown screen is returned,
        // which may be null.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStackImmediate();
        }
        return fm.findFragmentById(R.id.container);
    }


    @Override public void onNavigationDrawerItemSelected(Constants.Menu menu) {
        switchToScreen(menu);
    }


    @Override public void switchToScreen(Constants.Menu screen) {
        Fragment fragment;
        switch (screen) {
            case FARMERS:
                fragment = FarmerSelectionFragment.newInstance();
                break;
            case ACTIVITIES:
                fragment = new ActivityListFragment();
                break;
            case ENCLOSURES:
                fragment = new EnclosureListFragment();
                break;
            case DEJECTIONS:
                fragment = OriginListFragment.newInstance();
                break;
            case STOCK:
                fragment = new StockListFragment();
                break;
            case PACKS:
                fragment = new BalesFragment();
                break;
            case BALES_STORAGES:
                fragment = new BalesStorageListFragment();
                break;
            case BALES_TRANSPORTS:
                fragment = new BalesTransportsFragment();
                break;
            case MACHINERY:
                fragment = new MachineryListFragment();
                break;
            case PERSONAL:
                fragment = new PersonalListFragment();
                break;
            case VADEMECUM:
                fragment = new VademecumList();
                break;
            case MAP:
                fragment = new Map();
                break;
            case EXPLOTATIONS:
                fragment = new ExplotationsListFragment();
                break;
            case NOTES:
                fragment = new NotesListFragment();
                break;
            case PACK_GPS:
                fragment = new MapPackGPS();
                break;
            case LOGS:
                // The employers' location logs.
                fragment = new EmployerList();
                break;
            case HELP:
                fragment = new HelpFragment();
                break;
            case WEB:
                // Leaves this activity and its back stack untouched, as ABOUT, SHARE and
                // DISCONNECT do.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.URL_DASH)));
                return;
            case ABOUT:
                showAbout();
                return;
            case SHARE:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + STORE_URL + getPackageName());
                startActivity(Intent.createChooser(share, getString(R.string.share)));
                return;
            case DISCONNECT:
                presenter.logout();
                return;
            default:
                return;
        }
        // Empties the stack, then replaces the container.
        setFragment(fragment, false, true);
    }


    private void showAbout() {
        String version = "";
        try {
            // On failure version stays "" and the dialog still shows the app name.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Could not read the app version", e);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.about)
                .setMessage(getString(R.string.app_name) + " " + version)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }


    /**
     * Help screen: its buttons carry the support mail address and phone numbers.
     */
    public static class HelpFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_help, container, false);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button text is the address or number itself, so the layout decides what
                    // is mailed or dialled.
                    String value = ((Button) v).getText().toString();
                    if (v.getId() == R.id.help_mail) {
                        // SENDTO with a mailto uri is answered only by mail apps.
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value)));
                    } else {
                        // ACTION_DIAL only fills the dialler and needs no call permission.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
                    }
                }
            };
            view.findViewById(R.id.help_mail).setOnClickListener(listener);
            view.findViewById(R.id.help_mobile).setOnClickListener(listener);
            view.findViewById(R.id.help_phone).setOnClickListener(listener);
            return view;
        }
    }


    // HomeContracts.View

    @Override public void onUserLogout() {
        // The next user loads his own list.
        ActivityListPresenter.mActivitiesList = null;
        Intent intent = new Intent(this, LoginActivity.class);
        // Clears the task, so back cannot return to this user's screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override public void onUserDetails(UserDetailsResponse userDetails) {
        // Without details or a subscription the stored costs flag and the drawer text stay as they
        // were.
        if (userDetails.userDetails == null || userDetails.userDetails.currentSubscription == null) {
            return;
        }
        UserDetailsResponse.CurrentSubscription subscription = userDetails.userDetails.currentSubscription;
        // The machinery and personal screens show costs only with it.
        ZaldafenPreferences.putUserCostDetails(this, Boolean.TRUE.equals(subscription.costs));
        mNavigationDrawerFragment.displayUserSubscription(subscription.tradeName);
    }


    /**
     * The subscription flags are in the prefs now, so the drawer shows the sections they allow.
     */
    @Override public void onUserSubscriptionChecked() {
        mNavigationDrawerFragment.updateDrawer();
    }


    /**
     * An assessor now works as the given farmer: his token, his drawer and his data.
     */
    public void onUserSwitched(User user) {
        // Read again, since the store now returns the farmer's token.
        globalToken = Util.getToken(this);
        // The list of the farmer just switched to, from the store.
        ActivityListPresenter.mActivitiesList = mStore.getActivityList(mStore.getCurrentUserId());
        mNavigationDrawerFragment.updateDrawer();
        mNavigationDrawerFragment.displayUserInfo(user);
        presenter.getUserDetails();
        presenter.getUserSubscription();
    }


    // Holder

    @Override public void showError(String message) {
        Util.showToast(this, message);
    }


    @Override public void showError(int messageId) {
        Util.showToast(this, messageId);
    }


    @Override public void showInfo(String message) {
        Util.showToast(this, message);
    }


    @Override public void showInfo(int messageId) {
        Util.showToast(this, messageId);
    }


    /**
     * The screen under is shown again as it was left. The pop runs once the caller is done, so the
     * caller's own calls after this one (a listener it tells of a save) still reach it; it pops the
     * entry on top by its id, so a second call before it runs pops nothing more. reload pops at
     * once and builds the view of the screen shown anew, which loads its data again.
     */
    @Override public void goBackFragment(boolean reload) {
        FragmentManager fm = getSupportFragmentManager();
        if (!reload) {
            int count = fm.getBackStackEntryCount();
            // With an empty stack or a saved state nothing is popped and the shown screen stays.
            if (count > 0 && !fm.isStateSaved()) {
                fm.popBackStack(fm.getBackStackEntryAt(count - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            return;
        }
        // Pops at once, unlike the branch above.
        Fragment shown = popFragmentImmediate();
        if (shown != null && !fm.isStateSaved()) {
            // Detach destroys the view and attach builds it again; commitNow runs both before
            // returning.
            fm.beginTransaction().detach(shown).commitNow();
            fm.beginTransaction().attach(shown).commitNow();
        }
    }


    public void popFragment() {
        popFragmentImmediate();
    }


    /**
     * Nothing to keep: each screen resumes when it is shown again (see setFragment and goBackFragment).
     */
    @Override public void setEdited(boolean edited) {}


    /**
     * Asks once to rate the app; either answer stops it from asking again.
     */
    @Override public void showRatingDialog() {
        // Never shown again once either button was tapped.
        if (ZaldafenPreferences.isRatedDismissed(this)) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.rateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before leaving for the store, so a return from it does not ask again.
                ZaldafenPreferences.putRatedDismissed(MainActivity.this, true);
                dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + getPackageName())));
            }
        });
        view.findViewById(R.id.noRateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZaldafenPreferences.putRatedDismissed(MainActivity.this, true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override public void showNotifications() {
        // Closed first, so the list is not left under the open drawer.
        mNavigationDrawerFragment.closeDrawer();
        setFragment(new NotificationList(), true, false);
    }


    // Activities

    /**
     * Nothing depends on it here: the back key follows the back stack whatever screen is shown.
     */
    @Override public void setActivityFragment(boolean isActivityFragment) {}


    /**
     * A zone is done for a task when one of the task's activities already worked it.
     */
    @Override public boolean isAlreadyDone(Zone zone, String taskId) {
        // An activity outside a task has no zones done for it.
        if (taskId == null) {
            return false;
        }
        for (AActivity activity : mStore.getSubActivities(taskId)) {
            // contains compares with Zone's equals.
            if (activity.zones != null && activity.zones.contains(zone)) {
                return true;
            }
        }
        return false;
    }


    /**
     * An activity that completes a task joins the loaded activity list.
     */
    @Override public void addActivity(AActivity activity) {
        // Null when no list is loaded, as after a logout; the activity is then not kept here.
        if (ActivityListPresenter.mActivitiesList != null) {
            ActivityListPresenter.mActivitiesList.add(activity);
        }
    }


    @Override public void showActivityDetail(AActivity activity) {
        setFragment(ActivityDetailFragment.newInstance(activity), true, false);
    }


    @Override public void showActivityDetail(AActivity activity, boolean edited) {
        if (edited) {
            // The editor is left, so going back from the detail does not return to it.
            popFragmentImmediate();
        }
        showActivityDetail(activity);
    }


    /**
     * A new activity of the type picked in SelectActivityDialog.
     */
    @Override public void onSelectAddActivityDialogClick(ActivityTypeRecord activityType, boolean planned, boolean remember) {
        // Closed before the check, so a null type only closes the dialog.
        dismissSelectActivityDialog(getSupportFragmentManager());
        if (activityType == null) {
            return;
        }
        ActivityEditFragment fragment = new ActivityEditFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable Boolean, so it is read back with getSerializable, not
        // getBoolean.
        args.putSerializable("planned", planned);
        args.putBoolean("remember", remember);
        fragment.setArguments(args);
        fragment.setActivityType(activityType);
        setFragment(fragment, true, false);
    }


    /**
     * The dialog may have been shown by the activity or by one of its screens.
     */
    private void dismissSelectActivityDialog(FragmentManager fm) {
        // Recurses into child managers; isAdded is checked because getChildFragmentManager throws
        // on a fragment that is not attached.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof SelectActivityDialog) {
                ((SelectActivityDialog) fragment).dismissAllowingStateLoss();
            } else if (fragment.isAdded()) {
                dismissSelectActivityDialog(fragment.getChildFragmentManager());
            }
        }
    }


    public void createPartialTreatment(List<PartialTreatment> treatments, Enclosure enclosure, Zone zone) {
        setFragment(PartialTreatmentMapFragment.newInstance(treatments, enclosure, zone), true, false);
    }


    public void createPartialTreatment(List<PartialTreatment> treatments, Field field, Zone zone) {
        setFragment(PartialTreatmentMapFragment.newInstance(treatments, field, zone), true, false);
    }


    /**
     * The drawn treatment goes back to the screen that asked for it.
     */
    @Override public void onTreatmentCompleted(List<PartialTreatment> treatments, Enclosure enclosure, Zone zone, List<LatLng> path) {
        // The map is popped first; only these three screens take the treatment, any other drops
        // it.
        Fragment previous = popFragmentImmediate();
        if (previous instanceof ActivityEditFragment) {
            ((ActivityEditFragment) previous).setPartialTreatment(treatments, enclosure, zone, path);
        } else if (previous instanceof EnclosuresMapFragment) {
            ((EnclosuresMapFragment) previous).setPartialTreatment(treatments, enclosure, zone, path);
        } else if (previous instanceof ActivityEditListDialogNew) {
            ((ActivityEditListDialogNew) previous).setPartialTreatment(treatments, enclosure, zone, path);
        }
    }


    @Override public void onTreatmentCompleted(List<PartialTreatment> treatments, Field field, Zone zone, List<LatLng> path) {
        // Unlike the enclosure case, an EnclosuresMapFragment under the map drops the treatment.
        Fragment previous = popFragmentImmediate();
        if (previous instanceof ActivityEditFragment) {
            ((ActivityEditFragment) previous).setPartialTreatment(treatments, field, zone, path);
        } else if (previous instanceof ActivityEditListDialogNew) {
            ((ActivityEditListDialogNew) previous).setPartialTreatment(treatments, field, zone, path);
        }
    }


    // Enclosures and fields

    /**
     * The map fragments read their zones and treatments as ArrayLists; the caller's own list is
     * passed when it is one, so the map works on it.
     */
    @SuppressWarnings("unchecked")
    private static <T> ArrayList<T> toArrayList(List<T> list) {
        // null stays null.
        if (list == null || list instanceof ArrayList) {
            return (ArrayList<T>) list;
        }
        return new ArrayList<>(list);
    }


    @Override public void showEnclosureMap(List<PartialTreatment> treatments, List<Zone> zones, int mode) {
        EnclosuresMapFragment fragment = new EnclosuresMapFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        // The zones go under the key "mSelectedEnclosures", the name the map reads them by.
        args.putSerializable("mSelectedEnclosures", toArrayList(zones));
        // putSerializable serializes the elements too, so they must be Serializable.
        args.putSerializable("treatments", toArrayList(treatments));
        fragment.setArguments(args);
        setFragment(fragment, true, false);
    }


    @Override public void showEnclosureMap(Enclosure enclosure) {
        setFragment(EnclosureMapFragment.newInstance(enclosure), true, false);
    }


    @Override public void showEnclosureDetail(Enclosure enclosure) {
        setFragment(EnclosureDetailFragment.newInstance(enclosure), true, false);
    }


    @Override public void showFieldMap(List<Zone> zones, int mode) {
        setFragment(FieldsMapFragment.newInstance(zones, mode), true, false);
    }


    @Override public void showFieldDetail(Field field) {
        FieldDetailFragment fragment = new FieldDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("field", field);
        fragment.setArguments(args);
        setFragment(fragment, true, false);
    }


    // Maps, tracking and GPS packs

    @Override public void setTrail(Trail trail) {
        mTrail = trail;
        // A new trail starts with no points, even when recording was already on.
        mTrackPoints.clear();
    }


    @Override public void endTrail() {
        mTrail = null;
        // Ending also turns recording off, so the next trail has to turn it on again.
        mTrackLocation = false;
        mTrackPoints.clear();
    }


    @Override public boolean getTrackLocation() {
        return mTrackLocation;
    }


    @Override public void setTrackLocation(boolean trackLocation) {
        mTrackLocation = trackLocation;
    }


    /**
     * @param isActivity true when the map records the trail of an activity, false for an
     *                   employer's trail
     */
    @Override public void showEmployerMap(boolean isActivity) {
        Map map = new Map();
        map.setViewActivity(isActivity);
        setFragment(map, true, false);
    }


    @SuppressLint("MissingPermission")
    @Override public Location getLocation() {
        // A kept fix is returned first; otherwise the first enabled provider with a last fix is
        // taken. Null without permission or any fix.
        if (mLocation == null && PermissionsManager.hasPermissions(PermissionsManager.LOCATION_PERMISSIONS, this)) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The order is the platform's, so which provider wins is not fixed.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    mLocation = last;
                    break;
                }
            }
        }
        return mLocation;
    }


    @Override public List<APack> getPackages() {
        // Read from the database on each call, so a pack just added is included.
        return mStore.getDatabase().getGPSPacks();
    }


    // Bluetooth

    /**
     * The paired devices; none when Bluetooth is missing or not allowed.
     */
    @SuppressLint("MissingPermission")
    public Set<BluetoothDevice> getBluetoothDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null) {
                return adapter.getBondedDevices();
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No permission to list the Bluetooth devices", e);
        }
        // A new empty set each time, also when the adapter is off.
        return new HashSet<>();
    }


    /**
     * Opens a serial connection to the device off the main thread and reads it line by line: each
     * non-empty line is a pack named by it. A failed or closed connection is shown.
     */
    @SuppressLint("MissingPermission")
    public void connectBT(final BluetoothDevice device) {
        // connect and readLine block, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // RFCOMM socket to the serial port service of the paired device.
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    // Set only after connect succeeded, so onDestroy closes only a connected
                    // socket.
                    mBluetoothSocket = socket;
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line;
                    // readLine returns null when the device closes the stream; "\r\n" ends a line
                    // like "\n".
                    while ((line = reader.readLine()) != null) {
                        // Blank lines carry no pack name and are skipped.
                        if (!line.isEmpty()) {
                            // A final copy for the runnable, since line changes on each pass.
                            final String name = line;
                            // addPack writes the database and touches the fragments, so it runs on
                            // the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addPack(name);
                                }
                            });
                        }
                    }
                } catch (IOException | SecurityException e) {
                    Log.w(TAG, "Bluetooth connection to " + device.getAddress() + " failed", e);
                }
                // Reached after a failure and also after the stream ends, so both show the error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError(R.string.error_connecting_bt);
                    }
                });
            }
        }).start();
    }


    /**
     * Saves a pack from the Bluetooth device at the current position and draws it on the packs map
     * when that is shown; without a position there is nothing to save.
     */
    private void addPack(String name) {
        Location location = getLocation();
        // Without a fix the pack is only logged and dropped.
        if (location == null) {
            Log.w(TAG, "No position for the pack " + name);
            return;
        }
        APack pack = new APack();
        pack.name = name;
        pack.position = new LatLng(location.getLatitude(), location.getLongitude());
        mStore.getDatabase().addPack(pack);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof MapPackGPS) {
            ((MapPackGPS) shown).refreshData(null);
        }
    }


    // Stocks

    @Override public void showAddBalanceFragment(BalanceEditFragment.ExplotationEditListener listener) {
        BalanceEditFragment fragment = BalanceEditFragment.newInstance();
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showEditBalanceFragment(FetchStocksResponse.Plan plan, BalanceEditFragment.ExplotationEditListener listener) {
        BalanceEditFragment fragment = BalanceEditFragment.newInstance(plan);
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    /**
     * The plan's enclosures on the map.
     */
    @Override public void showBalanceFragmentScreen(FetchStocksResponse.Plan plan) {
        StockMapFragment fragment = new StockMapFragment();
        Bundle args = new Bundle();
        // mode is passed as the map reads it.
        args.putInt("mode", 1);
        // The plan goes as Gson JSON, so the map parses it back with the same model.
        args.putString("plan", new Gson().toJson(plan));
        fragment.setArguments(args);
        setFragment(fragment, true, false);
    }


    // Bales

    @Override public void showAddBalesStorageDialog(BalesStoragesAddFragment.BalesStoragesListener listener,
                                                    BalesStorageModel storage, String mode) {
        // Any mode but "edit" opens an empty form and ignores storage.
        BalesStoragesAddFragment fragment = "edit".equals(mode)
                ? BalesStoragesAddFragment.newInstance(storage) : BalesStoragesAddFragment.newInstance();
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    // Explotations, machinery, notes and personal

    @Override public void showAddExplotationDialog(ExplotationEditFragment.ExplotationEditListener listener) {
        ExplotationEditFragment fragment = ExplotationEditFragment.newInstance();
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showEditExplotationDialog(Explotation explotation, ExplotationEditFragment.ExplotationEditListener listener) {
        ExplotationEditFragment fragment = ExplotationEditFragment.newInstance(explotation);
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showExplotationDetailScreen(Explotation explotation) {
        setFragment(ExplotationDetailFragment.newInstance(explotation), true, false);
    }


    @Override public void showAddMachineryDialog(MachineryAddEditListener listener) {
        MachineryEditFragment fragment = MachineryEditFragment.newInstance();
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showEditMachineryDialog(Machine machine, MachineryAddEditListener listener) {
        MachineryEditFragment fragment = MachineryEditFragment.newInstance(machine);
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showMachineryDetailScreen(Machine machine) {
        setFragment(MachineryDetailFragment.newInstance(machine), true, false);
    }


    @Override public void showAddNoteDialog(NoteEditFragment.NoteEditListener listener) {
        NoteEditFragment fragment = NoteEditFragment.newInstance();
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showEditNoteDialog(Note note, NoteEditFragment.NoteEditListener listener) {
        NoteEditFragment fragment = NoteEditFragment.newInstance(note);
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showNoteDetailScreen(Note note) {
        setFragment(NoteDetailFragment.newInstance(note), true, false);
    }


    @Override public void showAddWorkerDialog(WorkerAddEditListener listener) {
        WorkerEditFragment fragment = WorkerEditFragment.newInstance();
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showEditWorkerDialog(Worker worker, WorkerAddEditListener listener) {
        WorkerEditFragment fragment = WorkerEditFragment.newInstance(worker);
        fragment.setListener(listener);
        setFragment(fragment, true, false);
    }


    @Override public void showWorkerDetailScreen(Worker worker) {
        setFragment(WorkerDetailFragment.newInstance(worker), true, false);
    }


    // Dejections

    public void showAddDejectionOriginScreen() {
        setFragment(CreateOriginFragment.newInstance(), true, false);
    }


    public void showOriginDetailScreen(OriginPoint origin) {
        setFragment(OriginPointDetailFragment.newInstance(origin), true, false);
    }


    public void displayCreateOriginEntityScreen(float latitude, float longitude) {
        setFragment(CreateEntityFragment.newInstance(latitude, longitude, CreateEntityFragment.MODE_ORIGIN), true, false);
    }


    public void displayCreateOriginScreen(CreateOriginPointRequest request) {
        // A new point: "create" with no origin.
        setFragment(ConfirmOriginFragment.newInstance(request, "create", null), true, false);
    }


    public void displayEditOriginScreen(CreateOriginPointRequest request, OriginPoint origin) {
        // "edit" carries the origin being changed.
        setFragment(ConfirmOriginFragment.newInstance(request, "edit", origin), true, false);
    }


    public void showDestinationType(int originId) {
        setFragment(DestinationTypeFragment.newInstance(originId), true, false);
    }


    public void displayCreateDestinationEntityScreen(float latitude, float longitude) {
        setFragment(CreateEntityFragment.newInstance(latitude, longitude, CreateEntityFragment.MODE_DESTINATION), true, false);
    }


    public void displayCreateDestinationConfirmationScreen(CreateDestinationPointRequest request) {
        setFragment(ConfirmDestinationFragment.newInstance(request), true, false);
    }


    /**
     * @param liveStockFarmId the farm to complete, or null for a new one
     */
    public void showLiveStockScreen(Long liveStockFarmId) {
        // A null id is passed through for a new farm.
        setFragment(LiveStockFarmFragment.newInstance(liveStockFarmId), true, false);
    }


    public void showNewApplicatorScreen() {
        setFragment(AddApplicatorFragment.newInstance(), true, false);
    }


    /**
     * The backend creates breeders, not vehicles, next to applicators: this opens the breeder form.
     */
    public void showNewVehicleSceren() {
        setFragment(AddBreederFragment.newInstance(), true, false);
    }
}
