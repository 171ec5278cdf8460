/*
 * Builds a navigation drawer made of seven menu sections: a main list, fertilize, bales, config,
 * help and two end lists. Each section is a ListView whose adapter shows entries built in onCreate
 * from the logged user and from stored preferences. Row clicks go through selectItem with a
 * section number, which closes the drawer, checks the row and passes the entry's menu type to the
 * host's NavigationDrawerCallbacks. The host must call setUp after the view exists to connect the
 * DrawerLayout and ActionBarDrawerToggle, and can call updateDrawer later to rebuild the lists.
 * The host must be an AppCompatActivity with a support action bar, implement
 * NavigationDrawerCallbacks, and implement Holder for the notification button.
 */
package com.zaldafen.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.zaldafen.Constants;
import com.zaldafen.R;
import com.zaldafen.SettingsActivity;
import com.zaldafen.Util;
import com.zaldafen.domain.model.User;
import com.zaldafen.domain.repository.UserLoginContract;
import com.zaldafen.interfaces.Holder;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.storage.repositories.UserLoginRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Stays null until setUp runs; every other use of it here checks for null first, so selecting
     * rows and closeDrawer still work before setUp.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * The main section, bound to android.R.id.list; row i of this list is entry i of mMenuObjects.
     */
    private ListView mDrawerListView;
    /**
     * The drawer panel in the activity layout, found by fragment id in setUp; the DrawerLayout
     * opens and closes this view.
     */
    private View mFragmentContainerView;

    /**
     * Last position passed to selectItem from any section. It is saved in onSaveInstanceState,
     * restored in onCreate, and onCreateView checks that position in the main list.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True only when onCreate received saved state; setUp then skips opening the drawer
     * automatically.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Mirrors the stored "learned drawer" preference. Each build method rereads it, and
     * onDrawerOpened sets it to true and persists it.
     */
    private boolean mUserLearnedDrawer;
    /**
     * Set in onAttach only when the context is an Activity, and cleared in onDetach; the
     * notification click casts it to Holder.
     */
    private Activity mActivity;
    private View mRootView;

    /**
     * One entry list per section. selectItem looks up the clicked row by position, so each list
     * must keep the same order as the rows its ListView shows.
     */
    private List<LeftMenuListEntry> mMenuObjects;
    private List<LeftMenuListEntry> mMenuObjectsFertilize;
    private List<LeftMenuListEntry> mMenuObjectsBales;
    private List<LeftMenuListEntry> mMenuObjectsConfig;
    private List<LeftMenuListEntry> mMenuObjectsEnd;
    private List<LeftMenuListEntry> mMenuObjectsEnd2;
    private List<LeftMenuListEntry> mMenuObjectsHelp;

    /**
     * Keeps a reference to the host activity for the notification button; the callback cast
     * happens in the Activity overload further down.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.mActivity= (Activity) context;
        }
    }
    /**
     * Created in onCreate before the build methods run, because buildMenuItems and
     * buildEndMenuItems ask it for the logged user.
     */
    private UserLoginContract mUserLoginRepository;

    public NavigationDrawerFragment() {
    }

    /**
     * Restores the selected position, then builds all seven entry lists so that onCreateView can
     * give each one to an adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the build calls below, which read the logged user through this
        // repository.
        this.mUserLoginRepository = new UserLoginRepository(getContext());

        // A non-null bundle means the fragment is being recreated, for example after rotation, so
        // the saved position wins over the default of 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }

        mMenuObjects= buildMenuItems();
        mMenuObjectsFertilize= buildFertilizeItems();
        mMenuObjectsBales= buildBalesItems();
        mMenuObjectsConfig= buildConfigItems();
        mMenuObjectsHelp= buildHelpMenuItems();
        mMenuObjectsEnd= buildEndMenuItems();
        mMenuObjectsEnd2= buildEnd2MenuItems();


    }

    /**
     * Builds the main section. FARMERS is added first only when a user is logged in and is an
     * assessor. For example, an assessor gets FARMERS, ACTIVITIES, ENCLOSURES at positions 0 to 2,
     * while anyone else gets ACTIVITIES at 0 and ENCLOSURES at 1.
     */
    private List<LeftMenuListEntry> buildMenuItems() {

        // Each build method refreshes this flag, so it already holds the stored value when setUp
        // decides whether to auto-open the drawer.
        mUserLearnedDrawer =  ZaldafenPreferences.isPrefUserLearnedDrawer(getActivity());

        List<LeftMenuListEntry> list = new ArrayList<LeftMenuListEntry>();
        User  user = this.mUserLoginRepository.getLoggedUser();
        if(user != null) {
            if (user.isAssessor()) {
                list.add(new LeftMenuListEntry(Constants.Menu.FARMERS, getString(R.string.menu_farmers), null, R.drawable.menu_farmers));
            }
        }
        list.add(new LeftMenuListEntry(Constants.Menu.ACTIVITIES, getString(R.string.menu_activities), null, R.drawable.menu_activities));
        list.add(new LeftMenuListEntry(Constants.Menu.ENCLOSURES, getString(R.string.menu_enclosures), null, R.drawable.menu_enclosures));
        return list;
    }

    /**
     * Builds the fertilize section. DEJECTIONS is added only when the stored permission is on and
     * the device runs API 18 or later; STOCK is always added. With the permission on, STOCK sits
     * at position 1; without it, STOCK is at position 0.
     */
    private List<LeftMenuListEntry> buildFertilizeItems() {
        mUserLearnedDrawer =  ZaldafenPreferences.isPrefUserLearnedDrawer(getActivity());

        List<LeftMenuListEntry> list = new ArrayList<LeftMenuListEntry>();
        Boolean permiso = ZaldafenPreferences.isDejectionsEnabled(getActivity());


        // Both conditions must hold; if either fails, the section holds STOCK alone.
        if ((permiso)&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)){
            list.add(new LeftMenuListEntry(Constants.Menu.DEJECTIONS, getString(R.string.menu_dejections), null, R.drawable.menu_dejections));
        }
        list.add(new LeftMenuListEntry(Constants.Menu.STOCK, getString(R.string.menu_stock), null, R.drawable.ic_stock_fertilizers));

        return list;
    }

    /**
     * Builds the bales section: three entries when the bales subscription preference is on,
     * otherwise an empty list. The same preference hides or shows the section header in
     * onCreateView and updateDrawer.
     */
    private List<LeftMenuListEntry> buildBalesItems() {
        mUserLearnedDrawer =  ZaldafenPreferences.isPrefUserLearnedDrawer(getActivity());

        List<LeftMenuListEntry> list = new ArrayList<LeftMenuListEntry>();
        Boolean permiso =ZaldafenPreferences.isBalesSubscriptionEnabled(getActivity());

        if(permiso.booleanValue() == true) {
            list.add(new LeftMenuListEntry(Constants.Menu.PACKS, getString(R.string.menu_bales), null, R.drawable.menu_activities));
            list.add(new LeftMenuListEntry(Constants.Menu.BALES_STORAGES, getString(R.string.bales_storage), null, R.drawable.menu_activities));
            list.add(new LeftMenuListEntry(Constants.Menu.BALES_TRANSPORTS, getString(R.string.menu_bales_transport), null, R.drawable.menu_activities));
        }

        return list;
    }
    /**
     * Builds the config section with two fixed entries, MACHINERY at 0 and PERSONAL at 1.
     */
    private List<LeftMenuListEntry> buildConfigItems() {
        mUserLearnedDrawer =  ZaldafenPreferences.isPrefUserLearnedDrawer(getActivity());

        List<LeftMenuListEntry> list = new ArrayList<LeftMenuListEntry>();
        list.add(new LeftMenuListEntry(Constants.Menu.MACHINERY, getString(R.string.machinery), null, R.drawable.settings));
        list.add(new LeftMenuListEntry(Constants.Menu.PERSONAL, getString(R.string.personal), null, R.drawable.ic_person));

        return list;
    }
    /**
     * Builds the first end list with WEB at 0 and VADEMECUM at 1, whichever user is logged in.
     */
    private List<LeftMenuListEntry> buildEndMenuItems() {
        mUserLearnedDrawer =  ZaldafenPreferences.isPrefUserLearnedDrawer(getActivity());

        List<LeftMenuListEntry> list = new ArrayList<LeftMenuListEntry>();
        User  user = this.mUserLoginRepository.getLoggedUser();

        list.add(new LeftMenuListEntry(Constants.Menu.WEB, getString(R.string.menu_goweb), null, R.drawable.web));
        list.add(new LeftMenuListEntry(Constants.Menu.VADEMECUM, getString(R.string.vademecum), null, R.drawable.ic_spy_white));

        return list;
    }
    /**
     * Builds the single DISCONNECT entry. updateDrawer() does not rebuild this list, so it stays
     * as built in onCreate.
     */
    private List<LeftMenuListEntry> buildEnd2MenuItems() {
        mUserLearnedDrawer =  ZaldafenPreferences.isPrefUserLearnedDrawer(getActivity());

        List<LeftMenuListEntry> list = new ArrayList<LeftMenuListEntry>();

        list.add(new LeftMenuListEntry(Constants.Menu.DISCONNECT, getString(R.string.disconnect), null, R.drawable.logout_512));


        return list;
    }
    /**
     * Builds the help section: HELP, ABOUT and SHARE at positions 0 to 2.
     */
    private List<LeftMenuListEntry> buildHelpMenuItems() {
        mUserLearnedDrawer =  ZaldafenPreferences.isPrefUserLearnedDrawer(getActivity());

        List<LeftMenuListEntry> list = new ArrayList<LeftMenuListEntry>();
        list.add(new LeftMenuListEntry(Constants.Menu.HELP, getString(R.string.menu_help), null, R.drawable.ic_mainmenu_help));
        list.add(new LeftMenuListEntry(Constants.Menu.ABOUT, getString(R.string.about), null,R.drawable.mail));
        list.add(new LeftMenuListEntry(Constants.Menu.SHARE, getString(R.string.share), null,R.drawable.ic_baseline_share_24));



        return list;
    }

    /**
     * Finds the first main-section entry with the given type and selects it as section 1. For a
     * non-assessor, ENCLOSURES is found at i = 1. A type that is not in the main list causes no
     * selection at all.
     */
    public void selectScreen(Constants.Menu type) {
        int i = 0;
        for (LeftMenuListEntry row : mMenuObjects) {
            if (row.type== type) {
                selectItem(1, i);
                break;
            }
            i++;
        }
    }

    /**
     * Needs mRootView from onCreateView. It does nothing when the TextView is missing or when the
     * user or its display name is null.
     */
    public void displayUserInfo(User user){
        TextView menuName = (TextView) mRootView.findViewById(R.id.user_menu);
        if(menuName != null && user!= null && user.getDisplayName() != null ) {

            menuName.setText(user.getDisplayName());

        }
    }
    /**
     * Same guard as displayUserInfo: a null message or a missing view leaves the current text
     * unchanged.
     */
    public void displayUserSubscription(String message){
        TextView menuMessage = (TextView) mRootView.findViewById(R.id.user_subscription);
        if(menuMessage != null && message!= null ) {

            menuMessage.setText(message);

        }
    }
    /**
     * setHasOptionsMenu makes the framework route option-menu calls to this fragment, so
     * onOptionsItemSelected can pass home-button taps to the drawer toggle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    /**
     * Section lists found in onCreateView. The numbers their click listeners pass to selectItem
     * are: 1 main, 2 fertilize, 3 bales, 4 config, 5 endList, 6 help, 7 endList2.
     */
    private ListView fertilizeList;
    private ListView balesList;
    private ListView configList;
    private ListView endList;
    private ListView endList2;
    private ListView helpList;
    /**
     * The bales header, its container and its divider are always shown or hidden together,
     * following the bales subscription preference.
     */
    LinearLayout balesLay;
    TextView fertilizeTv;
    TextView balesTv;
    TextView configTv;
    TextView helpTv;
    private View balesView;

    /**
     * Inflates the drawer, finds the section views, wires the accordion headers and row clicks,
     * attaches one adapter per section, then fills in the user name and the distributor logo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // The host must implement Holder, otherwise the cast throws ClassCastException on click;
        // mActivity is null if the fragment was attached to a non-Activity context.
        mRootView.findViewById(R.id.notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Holder holder = (Holder) mActivity;
                holder.showNotifications();
            }
        });

        mDrawerListView = mRootView.findViewById(android.R.id.list);
        fertilizeTv = mRootView.findViewById(R.id.fertilizeTv);
        balesTv= mRootView.findViewById(R.id.balesTv);
        balesView= mRootView.findViewById(R.id.balesView);
        configTv= mRootView.findViewById(R.id.configTv);
        helpTv = mRootView.findViewById(R.id.helpTv);
        helpList = mRootView.findViewById(R.id.helpList);
        balesLay= mRootView.findViewById(R.id.balesLay);
        fertilizeList= mRootView.findViewById(R.id.fertilizeList);
        balesList= mRootView.findViewById(R.id.balesList);
        configList = mRootView.findViewById(R.id.configList);
        endList = mRootView.findViewById(R.id.endList);
        endList2 = mRootView.findViewById(R.id.endList2);


        // Visibility is decided here from the stored subscription; updateDrawer decides it again
        // once start-up has fetched the subscription.
        if(Boolean.valueOf(ZaldafenPreferences.isBalesSubscriptionEnabled(getActivity())).booleanValue()==true){

            balesTv.setVisibility(View.VISIBLE);
            balesLay.setVisibility(View.VISIBLE);
            balesView.setVisibility(View.VISIBLE);
        }else{

            balesLay.setVisibility(View.GONE);
            balesTv.setVisibility(View.GONE);
            balesView.setVisibility(View.GONE);
        }
        
        // Accordion behaviour: a header click collapses the other three expandable sections and
        // toggles its own, showing arrow_up while open. After any header click, at most one of the
        // four sections is open.
        fertilizeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                configTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                configList.setVisibility(View.GONE);
                helpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                helpList.setVisibility(View.GONE);
                balesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                balesList.setVisibility(View.GONE);
                if(fertilizeList.getVisibility() == View.VISIBLE) {
                    fertilizeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    fertilizeList.setVisibility(View.GONE);
                }else{
                    fertilizeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    fertilizeList.setVisibility(View.VISIBLE);
                }

            }
        });
        // Same accordion pattern for the bales section.
        balesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fertilizeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                fertilizeList.setVisibility(View.GONE);
                configTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                configList.setVisibility(View.GONE);
                helpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                helpList.setVisibility(View.GONE);
                if(balesList.getVisibility() == View.VISIBLE) {
                    balesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    balesList.setVisibility(View.GONE);
                }else{
                    balesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    balesList.setVisibility(View.VISIBLE);
                }

            }
        });
        // Same accordion pattern for the config section.
        configTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fertilizeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                fertilizeList.setVisibility(View.GONE);
                helpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                helpList.setVisibility(View.GONE);
                balesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                balesList.setVisibility(View.GONE);
                if(configList.getVisibility() == View.VISIBLE) {
                    configTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    configList.setVisibility(View.GONE);
                }else{
                    configTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    configList.setVisibility(View.VISIBLE);
                }

            }
        });
        // Same accordion pattern for the help section.
        helpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fertilizeTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                fertilizeList.setVisibility(View.GONE);
                configTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                configList.setVisibility(View.GONE);
                balesTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                balesList.setVisibility(View.GONE);


                if(helpList.getVisibility() == View.VISIBLE) {
                    helpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    helpList.setVisibility(View.GONE);
                }else{
                    helpTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                    helpList.setVisibility(View.VISIBLE);
                }


            }
        });

        // The main list always shows its rows and has no header; its clicks are section 1.
        mDrawerListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectItem(1,position);
                    }
                }
        );

        // Each listener passes a fixed section number, which must match the branch in selectItem
        // that reads that section's entry list.
        fertilizeList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectItem(2,position);
                    }
                }
        );
        balesList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectItem(3,position);
                    }
                }
        );
        configList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectItem(4,position);
                    }
                }
        );
        // Help is section 6 and endList is section 5, so the numbers do not follow the order in
        // which the listeners are registered.
        helpList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectItem(6,position);
                    }
                }
        );
        endList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectItem(5,position);
                    }
                }
        );
        endList2.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        selectItem(7,position);
                    }
                }
        );
        // Every adapter needs the support action bar's themed context, so onCreateView requires an
        // AppCompatActivity host with a support action bar already set.
        LeftMenuAdapter adapter = new LeftMenuAdapter(getActionBar().getThemedContext(), 0, mMenuObjects, inflater);
        mDrawerListView.setAdapter(adapter);
        LeftMenuAdapter adapterFertilize = new LeftMenuAdapter(getActionBar().getThemedContext(), 0, mMenuObjectsFertilize, inflater);
        fertilizeList.setAdapter(adapterFertilize);

        LeftMenuAdapter adapterBales = new LeftMenuAdapter(getActionBar().getThemedContext(), 0, mMenuObjectsBales, inflater);
        balesList.setAdapter(adapterBales);

        LeftMenuAdapter adapterConfig = new LeftMenuAdapter(getActionBar().getThemedContext(), 0, mMenuObjectsConfig, inflater);
        configList.setAdapter(adapterConfig);

        LeftMenuAdapter adapterHelp = new LeftMenuAdapter(getActionBar().getThemedContext(), 0, mMenuObjectsHelp, inflater);
        helpList.setAdapter(adapterHelp);

        LeftMenuAdapter adapterEnd = new LeftMenuAdapter(getActionBar().getThemedContext(), 0, mMenuObjectsEnd, inflater);
        endList.setAdapter(adapterEnd);

        LeftMenuAdapter adapterEnd2 = new LeftMenuAdapter(getActionBar().getThemedContext(), 0, mMenuObjectsEnd2, inflater);
        endList2.setAdapter(adapterEnd2);

        // The name shown here comes from full_name, while displayUserInfo later shows
        // getDisplayName.
        User  user = this.mUserLoginRepository.getLoggedUser();
        if(user != null) {

            TextView menuName = (TextView) mRootView.findViewById(R.id.user_menu);
            menuName.setText(user.full_name);
        }

        // The logo starts hidden and is shown only after the stored bitmap loads; on an
        // IOException it stays hidden and a warning is logged.
        ImageView logo = (ImageView) mRootView.findViewById(R.id.logo_distribuidor);
        logo.setVisibility(View.GONE);

        if(ZaldafenPreferences.hasDistributorLogo(getActivity())) {
            try {
                logo.setImageBitmap(Util.getBitmapFromFile(getContext(), "distributor_logo.png"));
                logo.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                Log.w("ContentValues", "Couldn't read bitmap image for distributor", e);
            }
        }

        // Restores the checked row after recreation; on a fresh start the position is 0.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        return mRootView;
    }

    /**
     * Returns false before setUp, because mDrawerLayout is still null.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Requires the fragment's view to already be in the activity layout under fragmentId, and
        // onCreate to have run so that mUserLearnedDrawer is set.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Shows the home button so the toggle can use it to open and close the drawer.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                mDrawerLayout,                    /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {
            // isAdded guards against the drawer finishing its close after the fragment has left
            // its activity, when getActivity would return null.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The flag is persisted on the first manual open only, so later opens skip the
                // preference write.
                if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    mUserLearnedDrawer = true;
                    ZaldafenPreferences.putPrefUserLearnedDrawer(getActivity(), true);
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            // Example: on a first launch the preference is false and there is no saved state, so
            // the drawer opens. After a rotation mFromSavedInstanceState is true, so it stays as
            // restored.
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // syncState makes the home indicator match whether the drawer is currently open or
                // closed.
                mDrawerToggle.syncState();
            }
        });

        // Without this listener the toggle gets no drawer events, so onDrawerOpened, which
        // persists the learned flag, would never run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);


    }

    /**
     * Records the position, closes the drawer, checks the row in the chosen section and reports
     * that entry's menu type to the host. Example: selectItem(2, 0) reports DEJECTIONS when that
     * entry exists and STOCK otherwise. The position must be smaller than the section list's size,
     * or get throws IndexOutOfBoundsException. A section number outside 1 to 7 only closes the
     * drawer.
     */
    public void selectItem(int seccion, int position) {
        // Recorded for every section, although onCreateView restores it only in the main list.
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }

        if(seccion == 1) {
            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(position, true);
            }
            // mCallbacks is null after onDetach; the row is still checked, but no host is told.
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(mMenuObjects.get(position).type);
            }
        }else{
            if(seccion==2) {
                if (fertilizeList != null) {
                    fertilizeList.setItemChecked(position, true);
                }
                if (mCallbacks != null) {
                    mCallbacks.onNavigationDrawerItemSelected(mMenuObjectsFertilize.get(position).type);
                }
            }else{
                if(seccion==3) {
                    if (balesList != null) {
                        balesList.setItemChecked(position, true);
                    }
                    if (mCallbacks != null) {
                        mCallbacks.onNavigationDrawerItemSelected(mMenuObjectsBales.get(position).type);
                    }
                }else{
                    if(seccion==4) {
                        if (configList != null) {
                            configList.setItemChecked(position, true);
                        }
                        if (mCallbacks != null) {
                            mCallbacks.onNavigationDrawerItemSelected(mMenuObjectsConfig.get(position).type);
                        }
                    }else{
                        if(seccion==5) {
                            if (endList != null) {
                                endList.setItemChecked(position, true);
                            }
                            if (mCallbacks != null) {
                                mCallbacks.onNavigationDrawerItemSelected(mMenuObjectsEnd.get(position).type);
                            }
                        }else{
                            if(seccion==6) {
                                if (helpList != null) {
                                    helpList.setItemChecked(position, true);
                                }
                                if (mCallbacks != null) {
                                    mCallbacks.onNavigationDrawerItemSelected(mMenuObjectsHelp.get(position).type);
                                }
                            }else{
                                if(seccion==7) {
                                    if (endList2 != null) {
                                        endList2.setItemChecked(position, true);
                                    }
                                    if (mCallbacks != null) {
                                        mCallbacks.onNavigationDrawerItemSelected(mMenuObjectsEnd2.get(position).type);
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
     * Fails fast with a clear message when the host does not implement NavigationDrawerCallbacks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * Clearing both references stops later calls from reaching a detached activity; selectItem
     * checks mCallbacks before using it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        mCallbacks = null;
    }

    /**
     * Only the position is saved; the entry lists are rebuilt in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Needs setUp to have run, since mDrawerToggle is created there.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Adds no items of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The toggle gets the first chance, so home-button taps open or close the drawer instead of
     * reaching the settings check. Like onConfigurationChanged, this needs setUp to have run.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // action_settings opens SettingsActivity and consumes the event; any other item goes to
        // the superclass.
        if (item.getItemId() == R.id.action_settings) {
            // Code to run when the settings item is clicked.
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context', rather than just what's in the
     * current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    /**
     * The cast requires an AppCompatActivity host. The result is the activity's support action
     * bar, which setUp and onCreateView use directly.
     */
    private ActionBar getActionBar() {
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         *
         * @param menu The menu type of the selected item
         */
        void onNavigationDrawerItemSelected(Constants.Menu menu);
    }




    /**
     * Stored as the tag of each inflated row, so recycled rows reuse their child views without
     * another lookup.
     */
    static class ViewHolder {
        TextView viewName;
        ImageView image;
        View background;
    }

    /**
     * Binds each LeftMenuListEntry to a row that shows its text and icon.
     */
    private class LeftMenuAdapter extends ArrayAdapter<LeftMenuListEntry> {
        private LayoutInflater mInflater;
        private List<LeftMenuListEntry> mObjects;

        private LeftMenuAdapter(Context context, int textViewResourceId, List<LeftMenuListEntry> objects, LayoutInflater inflater) {
            super(context, textViewResourceId, objects);
            mInflater = inflater;
            mObjects = objects;
        }

        /**
         * Reuses convertView when it already carries a ViewHolder; otherwise it inflates
         * row_leftmenu and tags it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;

            // A position of -1 inflates the first-row layout and binds no entry data to it.
            if(position==-1){
                rowView = mInflater.inflate(R.layout.row_leftmenu_first, null);

            }
            else{

                // A recycled view without a tag was not inflated by this branch, so it is replaced
                // rather than reused.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = mInflater.inflate(R.layout.row_leftmenu, parent, false);
                    ViewHolder holder = new ViewHolder();
                    holder.background = convertView.findViewById(R.id.leftMenu_bg);
                    holder.viewName = (TextView) convertView.findViewById(R.id.leftMenu_text);
                    holder.image = (ImageView) convertView.findViewById(R.id.leftMenu_image);
                    convertView.setTag(holder);
                }


                // Reads from the list this adapter was built with; the position comes from the
                // ListView and must be within that list.
                LeftMenuListEntry row = mObjects.get(position);
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.viewName.setText(row.viewDescription);
                holder.image.setImageResource(row.resourceImage);

                rowView = convertView;
            }
            return rowView;
        }
    }
    /**
     * One drawer row. Every build method passes null for onClick, so selection depends only on
     * type.
     */
    private class LeftMenuListEntry {
        public Constants.Menu type;
        public String viewDescription;
        public String onClick;
        public int resourceImage;
        public LeftMenuListEntry(Constants.Menu type, String viewDescription, String onClick, int resourceImage) {
            this.type = type;
            this.viewDescription = viewDescription;
            this.onClick = onClick;
            this.resourceImage = resourceImage;
        }
    }

    /**
     * Rebuilds every section except endList2 from the current user and preferences, and decides
     * the bales visibility again. It needs mDrawerListView from onCreateView. If the main adapter
     * is missing, it returns before touching the other sections.
     */
    public void updateDrawer() {

        // Replaced first so that selectItem for section 1 reads the same entries the refreshed
        // adapter shows.
        mMenuObjects = buildMenuItems();
        LeftMenuAdapter menuAdapter = (LeftMenuAdapter) mDrawerListView.getAdapter();
        if (menuAdapter == null)return;
        menuAdapter.clear();
        for (LeftMenuListEntry menuItem : mMenuObjects) {
            menuAdapter.add(menuItem);
        }
        menuAdapter.notifyDataSetChanged();

        updateDrawer( buildFertilizeItems(),
                fertilizeList);

        updateDrawer( buildBalesItems(),
                balesList);
        // Uses the same preference as buildBalesItems, so the bales header is hidden exactly when
        // its list is empty.
        int bales = ZaldafenPreferences.isBalesSubscriptionEnabled(getActivity()) ? View.VISIBLE : View.GONE;
        balesLay.setVisibility(bales);
        balesTv.setVisibility(bales);
        balesView.setVisibility(bales);

        updateDrawer( buildConfigItems(),
                configList);

        updateDrawer( buildHelpMenuItems(),
                helpList);

        updateDrawer( buildEndMenuItems(),
                endList);

    }
    /**
     * Replaces the adapter's contents with the given entries and redraws the list. It does nothing
     * when the ListView has no adapter yet.
     */
    public void updateDrawer(List<LeftMenuListEntry>objetos,
                             ListView list) {


        LeftMenuAdapter menuAdapter = (LeftMenuAdapter) list.getAdapter();
        if (menuAdapter == null)return;
        menuAdapter.clear();
        for (LeftMenuListEntry menuItem : objetos) {
            menuAdapter.add(menuItem);
        }
        menuAdapter.notifyDataSetChanged();

    }

    /**
     * Does nothing before setUp, when the layout or the drawer view is still null.
     */
    public void closeDrawer(){
        if(mDrawerLayout != null && mFragmentContainerView != null)

        mDrawerLayout.closeDrawer(mFragmentContainerView);

    }
}
