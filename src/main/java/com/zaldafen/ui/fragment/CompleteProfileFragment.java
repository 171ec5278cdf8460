/*
 * Collects the rest of a registering user's profile and sends it to the backend: the crops, the
 * source, a distributor code, the crop area, and either a local town or a foreign address. When
 * the view is created it loads the town list in the background to feed local-address autocomplete,
 * and typing in the foreign address field starts place autocomplete lookups. Save validates the
 * form and copies the values into the user passed in as the argument. In foreign mode it geocodes
 * the address first, adding country and coordinates, and then CompleteProfileTask posts the
 * profile. On success the response's distributor logo flags are stored and the parsed user goes to
 * the host through OnCompleteProfileListener.
 */
package com.zaldafen.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zaldafen.ZaldafenApplication;
import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.Place;
import com.zaldafen.domain.model.Town;
import com.zaldafen.domain.model.User;
import com.zaldafen.storage.api.ZaldafenApi;
import com.zaldafen.storage.api.GooglePlaces;
import com.zaldafen.storage.parser.UserParser;
import com.zaldafen.ui.activities.RegisterActivity;
import com.thomashaertel.widget.MultiSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must implement OnCompleteProfileListener, or onAttach throws. It must also be
 * a RegisterActivity, because keyboard hiding, the validation toast and the logo preferences all
 * go through mActivity.
 */
public class CompleteProfileFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the user and onCreate reads it back.
     */
    private static final String ARG_USER = "user";
    private static final String TAG = "ContentValues";

    /**
     * Region references to views
     */
    ViewGroup mProgressView;
    /**
     * Selections are reported as booleans in the order of crop_options_labels; getCropSelected
     * maps them onto crop_options_values by index.
     */
    MultiSpinner mSpinnerCrops;
    /**
     * Item positions index into source_options_values, both here and in spinnerSourceListener.
     */
    Spinner mSpinnerSources;
    /**
     * Checked means foreign-address mode. It decides which address group is shown, which field
     * validateForm checks, and whether Save geocodes before saving.
     */
    Switch mAddressSwitch;
    ViewGroup mForeignGroup;
    ViewGroup mLocalGroup;
    ViewGroup mDistributorGroup;

    /**
     * Suggestions come from mTownList through updateTownSpinner, and getTownSelected matches the
     * typed text against that list.
     */
    AutoCompleteTextView mLocalAddress;
    /**
     * Suggestions come from SearchPlacesTask, which runs on edits of at least two characters.
     */
    AutoCompleteTextView mForeignAddress;
    EditText mDistributorCode;
    EditText mCropsArea;
    Button mSaveButton;
    /**
     * End of views
     */

    private User user;
    /**
     * Towns from the last SearchTownsTask. It is null until that task completes, so
     * getTownSelected returns null before then.
     */
    List<Town> mTownList;
    /**
     * Text of the foreign suggestion the user picked. Every edit of the foreign field resets it to
     * empty, so foreign mode passes validation only while it holds a chosen suggestion.
     */
    String checkAddress = "";

    /**
     * Implemented by the host activity, which receives the user parsed from the server's reply.
     */
    public interface OnCompleteProfileListener {
        void onCompleteProfile(User user);
    }

    /**
     * Region lifecycle methods
     */

    private OnCompleteProfileListener mListener;
    /**
     * Set only when the host is a RegisterActivity; setupUI's touch handler, validateForm and
     * setDistributorLogo dereference it.
     */
    private RegisterActivity mActivity;


    public CompleteProfileFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the user in the arguments so that onCreate can recover it when the fragment is
     * recreated.
     */
    public static CompleteProfileFragment newInstance(User user) {
        CompleteProfileFragment fragment = new CompleteProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the user stays null; newInstance always supplies them.
        if (getArguments() != null) {
            user = getArguments().getParcelable(ARG_USER);
        }
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * End region lifecycle methods
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_complete_profile, container, false);
        mProgressView = (ViewGroup) v.findViewById(R.id.register_progress);
        mSpinnerCrops = v.findViewById(R.id.spinner_crops);

        // The labels shown here and crop_options_values are read by the same index in
        // getCropSelected.
        String[] crops_labels = getResources().getStringArray(R.array.crop_options_labels);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        adapter.addAll(crops_labels);
        mSpinnerCrops.setAdapter (adapter, false, spinnerCropsListener);

        mSpinnerSources = v.findViewById(R.id.spinner_source);
        String[] sources_labels = getResources().getStringArray(R.array.source_options_labels);
        ArrayAdapter<String> adapterSource = new ArrayAdapter<>(getContext(), R.layout.row_spinner_item);
        adapterSource.addAll(sources_labels);
        mSpinnerSources.setAdapter(adapterSource);
        // Selecting the distributor source shows the distributor code group; any other value hides
        // it.
        mSpinnerSources.setOnItemSelectedListener(spinnerSourceListener);

        mDistributorGroup = v.findViewById(R.id.profile_distributor_group);
        mDistributorCode = v.findViewById(R.id.profile_distributor_code);

        mAddressSwitch = v.findViewById(R.id.profile_address_switch);
        mAddressSwitch.setOnCheckedChangeListener(switchForeignListener);
        mForeignGroup = v.findViewById(R.id.profile_foreign_group);
        mLocalGroup = v.findViewById(R.id.profile_local_group);
        // The groups are looked up before this call because a state change runs
        // switchForeignListener, which shows the foreign group and hides the local one.
        mAddressSwitch.setChecked(true);
        mLocalAddress = v.findViewById(R.id.profile_local_address);
        mForeignAddress = v.findViewById(R.id.profile_foreign_address);
        mForeignAddress.addTextChangedListener(foreignAddressAutocompleteListener);
        mForeignAddress.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Stores the adapter item's text; validateForm requires this to be non-empty in
                // foreign mode.
                checkAddress = parent.getAdapter().getItem(position).toString();
            }
        });

        mCropsArea = v.findViewById(R.id.crops_area);
        mSaveButton = v.findViewById(R.id.button_save);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateForm marks invalid fields red, and nothing is sent unless every check
                // passes.
                if (validateForm()) {
                    final User user = buildUserFromUi();
                    if (mAddressSwitch.isChecked()) {
                        // Address should be geocoded
                        GeocodeAddressTask task = new GeocodeAddressTask(new GeocodeAddressTaskCallback() {
                            @Override
                            public void onGeocodeResult(Place place) {
                                // When geocoding finds no place, the profile is still saved, with
                                // the locality fields left as they were.
                                if (place != null) {
                                    user.country_code = place.getCountryCode();
                                    user.foreign_locality_name = place.getShortName();
                                    user.foreign_locality_latitude = place.getLatitude();
                                    user.foreign_locality_longitude = place.getLongitude();
                                }
                                new CompleteProfileTask(user).execute();
                            }
                        });
                        // Geocodes the field's current text, which normally equals the picked
                        // suggestion.
                        task.execute(mForeignAddress.getText().toString());
                    } else {
                        new CompleteProfileTask(user).execute();
                    }
                }
            }
        });

        // An empty term asks the API for towns without a filter. This runs each time the view is
        // created.
        SearchTownsTask task = new SearchTownsTask();
        task.execute("");

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keyboard hiding is wired to every non-text view in the form tree.
        View form = view.findViewById(R.id.complete_profile_form);
        setupUI(form);
    }

    /**
     * Recurses through the tree. Each view that is not a TextView gets a handler that hides the
     * soft keyboard and returns false, so the touch is still handled normally. Edit fields are
     * TextView subclasses and keep their own touch behaviour.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof TextView)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    mActivity.hideSoftKeyboard(v);
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time rather than later, when onUserCompleteProfileSuccess would
        // need the listener.
        if (context instanceof OnCompleteProfileListener) {
            mListener = (OnCompleteProfileListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnCompleteProfileListener");
        }

        if (context instanceof RegisterActivity) {
            this.mActivity = (RegisterActivity) context;
            ZaldafenApplication app = (ZaldafenApplication) ((RegisterActivity) context).getApplication();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Region helper methods
     */


    public void showWorking(boolean working) {
        // Shared by CompleteProfileTask and SearchTownsTask, which show the progress view before
        // their request and hide it afterwards.
        if (working) {
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            mProgressView.setVisibility(View.GONE);
        }
    }


    /**
     * Shows notification when there was an error while updating user profile
     */
    public void onUserCompleteProfileError(JSONObject data) {
        // Null means the request threw an API exception; a non-null object means the server
        // answered without an id, or its reply could not be parsed.
        if (data == null) {
            Util.showToast(getContext(), getContext().getResources().getString(R.string.error_fetching_data));
        } else {
            Util.showToast(getContext(), getContext().getResources().getString(R.string.error_updating_profile));
        }
    }


    /**
     * Called when we get confirmation that the user has been updated
     *
     */
    public void onUserCompleteProfileSuccess(User user) {
        // Notify parent activity that profile has been updated
        mListener.onCompleteProfile(user);
    }


    /**
     * Updates the values of the Towns spinner by
     * updating the adapter.
     *
     * @param list List of Town objects
     */
    private void updateTownSpinner(List<Town> list) {
        // Store list
        mTownList = list;

        // Create adapter with Towns human friendly names
        String[] adapterArr = new String[list.size()];
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Town town = list.get(i);
                adapterArr[i] = town.getName();
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.row_spinner_item, adapterArr);
        adapter.setDropDownViewResource(R.layout.row_spinner_item);
        mLocalAddress.setAdapter(adapter);
    }

    /**
     * Example: if getSelected returns [false, true, true], the result holds values 1 and 2 of
     * crop_options_values. No selection, or a null array, gives an empty array, which validateForm
     * rejects.
     */
    public String[] getCropSelected() {
        String[] crops_values = getResources().getStringArray(R.array.crop_options_values);
        boolean[] selectedItems = mSpinnerCrops.getSelected();
        List<String> crops = new ArrayList<>();
        if (selectedItems != null) {
            for (int i = 0; i < selectedItems.length; i++) {
                if (selectedItems[i]) {
                    String crop = crops_values[i];
                    crops.add(crop);
                }
            }
        }
        String[] cropsArray = new String[crops.size()];
        crops.toArray(cropsArray);
        return cropsArray;
    }

    public String getSourceSelected() {
        String[] options_values = getResources().getStringArray(R.array.source_options_values);
        // The selected position indexes the values array, so the labels and values arrays are used
        // as parallel arrays.
        return options_values[mSpinnerSources.getSelectedItemPosition()];
    }



    /**
     * Gets the User object from the inputted data
     *
     * @return User object
     */
    private User buildUserFromUi() {
        // This is the same reference as the field, so every assignment below also changes the
        // fragment's own user.
        User updatedUser = user;
        updatedUser.source = getSourceSelected();

        String distributorCode = null;
        String source = getSourceSelected();
        // The code is kept only for the distributor source; any other source stores null.
        if (source.equals("distributor")) {
            distributorCode = mDistributorCode.getText().toString();
        }
        updatedUser.distributor_code = distributorCode;

        Integer cropsArea;
        // Example: "12" gives 12, while text that does not parse as an int, such as "1.5" or a
        // number past Integer.MAX_VALUE, gives 0. validateForm checks only that the text is
        // non-empty.
        try {
            cropsArea = Integer.valueOf(mCropsArea.getText().toString());
        } catch (NumberFormatException exx) {
            cropsArea = 0;
        }
        updatedUser.crops_area = cropsArea;

        // Foreign mode clears the town and stores the picked suggestion. The country and locality
        // fields are filled afterwards by the geocode callback in the Save handler.
        if (mAddressSwitch.isChecked()) {
            // Foreign address
            updatedUser.town_id = null;
            updatedUser.foreign_address = checkAddress;
        } else {
            // Local address
            updatedUser.town_id = getTownSelected() != null ? getTownSelected().getId() : null;
            updatedUser.foreign_address = null;
            updatedUser.foreign_locality_name = null;
            updatedUser.foreign_locality_latitude = 0;
            updatedUser.foreign_locality_longitude = 0;
        }
        updatedUser.crops = getCropSelected();
        return updatedUser;
    }

    private Town getTownSelected() {
        String address = mLocalAddress.getText().toString();
        if (mTownList != null && !mTownList.isEmpty()) {
            // Prefers a town whose name equals the typed text, ignoring case; otherwise returns
            // the first town whose name contains the typed text anywhere, ignoring case.
            // For example, typing "val" matches both "Valencia" and "Cervalle", and list order
            // decides. The text is quoted so characters like "." or "(" match literally.
            for (Town town : mTownList) {
                if (address.equalsIgnoreCase(town.getName())) {
                    return town;
                }
            }
            for (Town town : mTownList) {
                Pattern pattern = Pattern.compile(Pattern.quote(address), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(town.getName());
                if (matcher.find()) {
                    return town;
                }
            }
        }
        return null;
    }


    /**
     * Reset form controls background color
     */
    private void resetForm() {
        // Neutral background that validateForm restores before highlighting the fields that fail.
        int plain = Color.parseColor("#FAFAFA");
        mCropsArea.setBackgroundColor(plain);
        mSpinnerCrops.setBackgroundColor(plain);
        mForeignAddress.setBackgroundColor(plain);
        mLocalAddress.setBackgroundColor(plain);
        mSpinnerSources.setBackgroundColor(plain);
        mDistributorCode.setBackgroundColor(plain);
    }


    /**
     * Simple background color form validation
     *
     * @return true if form is valid
     */
    private boolean validateForm() {
        // Resetting first removes red from fields corrected since the last attempt.
        resetForm();
        boolean valid = true;

        if (mCropsArea.getText().toString().isEmpty()) {
            mCropsArea.setBackgroundColor(Color.RED);
            valid = false;
        }
        // Checks do not stop at the first failure, so every invalid field is marked at once.
        String[] selectedItems = getCropSelected();
        if (selectedItems.length == 0) {
            mSpinnerCrops.setBackgroundColor(Color.RED);
            valid = false;
        }
        if (getSourceSelected().isEmpty()) {
            mSpinnerSources.setBackgroundColor(Color.RED);
            valid = false;
        }

        if (mAddressSwitch.isChecked()) {
            // Typed text alone is not enough here: a suggestion must have been picked since the
            // last edit.
            if (checkAddress.isEmpty()) {
                Toast.makeText(this.mActivity, "Please select address from list", Toast.LENGTH_SHORT).show();
                mForeignAddress.setBackgroundColor(Color.RED);
                valid = false;
            }
        } else {
            // Only checks for non-empty text; text that matches no town still passes, and
            // buildUserFromUi then stores a null town_id.
            if (mLocalAddress.getText().toString().isEmpty()) {
                mLocalAddress.setBackgroundColor(Color.RED);
                valid = false;
            }
        }

        String source = getSourceSelected();
        if (source.equals("distributor")) {
            if (mDistributorCode.getText().toString().isEmpty()) {
                mDistributorCode.setBackgroundColor(Color.RED);
                valid = false;
            }
        }
        return valid;
    }


    /**
     * Saves the distributor logo contained in the
     * profile response
     */
    private void setDistributorLogo(JSONObject profile) {
        // Store distributor logo flags in SharedPreferences
        SharedPreferences mPrefs = mActivity.getSharedPreferences("shpre", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        try {
            // isNull is true both for a missing key and for an explicit JSON null. In both cases
            // no logo file is written, and checkedDistributorLogo is recorded as true.
            if (!profile.isNull("company_logo")) {
                // These flags are put before the decode and save. If saving throws,
                // checkedDistributorLogo stays true, and the later put in the catch overrides
                // hasDistributorLogo with false.
                editor.putBoolean("hasDistributorLogo", true);
                editor.putBoolean("checkedDistributorLogo", true);
                String base64logo = profile.getString("company_logo");
                Bitmap logo = Util.decodeBase64(base64logo);
                Util.saveImageToFile(mActivity, logo, "distributor_logo.png");
            } else {
                editor.putBoolean("hasDistributorLogo", false);
                editor.putBoolean("checkedDistributorLogo", true);

            }
        } catch (IOException ex) {
            Log.e(TAG, "Error saving company logo image",  ex);
            editor.putBoolean("hasDistributorLogo", false);
        } catch (JSONException ex) {
            editor.putBoolean("hasDistributorLogo", false);
        }
        // apply writes the preferences asynchronously without blocking the UI thread.
        editor.apply(); // Apply changes
    }


    /**
     * Spinner listeners
     */

    private MultiSpinner.MultiSpinnerListener spinnerCropsListener = new MultiSpinner.MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {

        }
    };


    /**
     * Toggles the two address groups so that only the group for the current mode is visible.
     */
    private CompoundButton.OnCheckedChangeListener switchForeignListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mForeignGroup.setVisibility(View.VISIBLE);
                mLocalGroup.setVisibility(View.GONE);
            } else {
                mForeignGroup.setVisibility(View.GONE);
                mLocalGroup.setVisibility(View.VISIBLE);
            }
        }
    };


    private AdapterView.OnItemSelectedListener spinnerSourceListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String[] values = getResources().getStringArray(R.array.source_options_values);
            // Looks up the selected position in the values array, because the spinner shows only
            // the labels.
            String value = values[position];
            if (value.equals("distributor")) {
                mDistributorGroup.setVisibility(View.VISIBLE);
            } else {
                mDistributorGroup.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * End of spinner listeners
     */


    /**
     * Internal task: CompleteProfileTask
     */
    private class CompleteProfileTask extends AsyncTask<String, Integer, JSONObject> {
        /**
         * The profile to send; onPostExecute also reads its accept_privacy.
         */
        private User user;

        public CompleteProfileTask(User user) {
            this.user = user;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the progress view appears before the
            // request starts.
            showWorking(true);
        }

        @Override
        protected JSONObject doInBackground(String... p) {
            try {
                // The token comes from Util; an API exception is turned into a null result, which
                // onPostExecute reports as a fetch error.
                JSONObject result = ZaldafenApi.client()
                        .setToken(Util.getToken(getContext()))
                        .completeProfile(this.user);
                return result;
            } catch (IZaldafenApi.ApiException exx) {
                return null;
            }
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            // Prevent applying callback if fragment is not attached
            if (getActivity() == null || !isAdded()) {
                return;
            }

            showWorking(false);

            if (result == null) {
                onUserCompleteProfileError(null);
                return;
            }

            // A reply containing an id counts as success; any other object goes to
            // onUserCompleteProfileError as an update error.
            if (result.has("id")) {
                // Set distributor logo in shared preferences
                setDistributorLogo(result);
                try {
                    User updatedUser = UserParser.parse(result);
                    // Copy privacy option
                    updatedUser.accept_privacy = this.user.accept_privacy;
                    if (updatedUser != null) {
                        onUserCompleteProfileSuccess(updatedUser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onUserCompleteProfileError(result);
                }
            } else if (result != null) {
                onUserCompleteProfileError(result);
            }
        }
    }


    /**
     * Internal task: SearchTownsTask
     */
    private class SearchTownsTask extends AsyncTask<String, Integer, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... p) {
            try {
                String term = p[0];
                // Two- or three-letter language code of the device locale, for example "en", sent
                // with the town search.
                String locale = Locale.getDefault().getLanguage();
                JSONArray result = ZaldafenApi.client()
                        .setLocale(locale)
                        .searchTowns(term);
                return result;
            } catch (IZaldafenApi.ApiException exx) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWorking(true);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Prevent applying callback if fragment is not attached
            if (getActivity() == null || !isAdded()) {
                return;
            }

            if (result == null) {
                // On failure the progress view is hidden and a toast is shown; the local address
                // adapter stays as it was.
                showWorking(false);
                Util.showToast(getContext(), getContext().getResources().getString(R.string.error_fetching_data));
                return;
            }

            List<Town> list = new ArrayList<Town>();
            if (result != null) {
                for (int i = 0; i < result.length(); i++) {
                    try {
                        // Entries that fail to parse as a Town are skipped, so the list can be
                        // shorter than the array.
                        JSONObject obj = result.getJSONObject(i);
                        Town town = new Town(obj);
                        list.add(town);
                    } catch (JSONException ex) {}
                }
            }
            updateTownSpinner(list);

            showWorking(false);
        }
    }

    /**
     * End of internal task definitions
     */

    interface GeocodeAddressTaskCallback {
        /**
         * Receives the geocoded place, or null, on the UI thread.
         */
        void onGeocodeResult(Place place);
    }

    /**
     * Internal task GeocodeAddressTask
     */
    private class GeocodeAddressTask extends AsyncTask<String, Integer, Place> {
        private final GeocodeAddressTaskCallback mCallback;

        private GeocodeAddressTask(GeocodeAddressTaskCallback callback) {
            this.mCallback = callback;
        }

        @Override
        protected Place doInBackground(String... p) {
            // Get api key from resources
            String apiKey = (getContext() != null) ? getContext().getResources().getString(R.string.google_maps_api_key) : "";
            GooglePlaces api = GooglePlaces.client(apiKey);
            Place result = api.geocode(p[0]);
            return result;
        }

        @Override
        protected void onPostExecute(Place place) {
            super.onPostExecute(place);
            // Hands the place to the Save handler's callback, which then starts
            // CompleteProfileTask.
            mCallback.onGeocodeResult(place);
        }
    }


    /**
     * Internal task SearchPlacesTask
     */
    private class SearchPlacesTask extends AsyncTask<String, Integer, String[]> {
        @Override
        protected String[] doInBackground(String... p) {
            // Get api key from resources
            String apiKey = (getContext() != null) ? getContext().getResources().getString(R.string.google_maps_api_key) : "";
            GooglePlaces api = GooglePlaces.client(apiKey);
            // Requests suggestions for the typed text with the "geocode" type filter.
            String[] result = api.autocomplete(p[0], "geocode");
            return result;
        }

        @Override
        protected void onPostExecute(String[] results) {
            // Prevent applying callback if fragment is not attached
            if (getActivity() == null || !isAdded()) {
                return;
            }

            Log.i(TAG, "Found municipalities: " + results.length);
            // Create adapter
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, results);
            // Each result set replaces the adapter of the foreign address field, showing the new
            // suggestions.
            mForeignAddress.setAdapter(adapter); // Set adapter for the autocomplete textview
        }
    }

    private TextWatcher foreignAddressAutocompleteListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String search = s.toString();
            // Lookups start at two characters; for example "P" starts none, while "Pa" and each
            // later edit start a new task.
            if (search.length() >= 2) {
                // Call AsyncTask for looking up for matches
                SearchPlacesTask task = new SearchPlacesTask();
                task.execute(search);
            }
            // Every edit clears the picked address, including edits shorter than two characters.
            checkAddress = "";
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

}
