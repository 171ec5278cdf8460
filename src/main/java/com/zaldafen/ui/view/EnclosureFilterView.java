package com.zaldafen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.response.CropColorsModel;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.adapter.CropsFilterListAdapter;
import com.zaldafen.ui.adapter.ExplotationFilterEnclosureListAdapter;
import com.zaldafen.ui.adapter.UseSigpacFilterListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Filter panel of the enclosure list and map screens, built on the shared layout_activities_filter:
 * explotations (with their colour), crops in the activity section (with their colours and "no
 * crop"), SIGPAC uses, and in the map's mode 1 the vulnerable-zone and irrigation boxes. The
 * filter button hands the choice to the FilterViewListener; the screen stores it in MainActivity.
 */
public class EnclosureFilterView extends LinearLayout implements ExplotationFilterEnclosureListAdapter.ExplotationAdapterListener, CropsFilterListAdapter.ActivitiesAdapterListener, UseSigpacFilterListAdapter.UseSigpacAdapterListener {

    private static final String TAG = EnclosureFilterView.class.getSimpleName();

    /**
     * One colour model per selectable crop key "seedId-variety", in the order of the crop rows.
     */
    public static List<CropColorsModel> newColorList = new ArrayList<>();

    private FilterViewListener mListener;
    private Context mContext;
    protected View rootView;

    private RecyclerView mExplotationsRecyclerView;
    private RecyclerView mCropsRecyclerView;
    private RecyclerView mUseSigpacRecyclerView;
    private CheckBox mAllExplotationsCheckBox;
    private CheckBox mAllCropsCheckBox;
    private CheckBox mAllUseSigpacCheckBox;
    private CheckBox noCropCheckBox;
    private CheckBox vulnerableCb, noVulnerableCb, irrigationCb, rainFeedCb;
    private EditText mStartDate;
    private EditText mEndDate;

    private ExplotationFilterEnclosureListAdapter mExplotationsAdapter;
    private CropsFilterListAdapter mCropsAdapter;
    private UseSigpacFilterListAdapter useSigpacFilterListAdapter;

    public interface FilterViewListener {
        /**
         * The dates are epoch millis, the end one at the start of the day after the end date. The
         * crops are their "seedId-variety" keys, paired with their colour models.
         */
        void onClickFilterView(Long startDate, Long endDate, List<Explotation> explotations, List<String> cropIds,
                               List<CropColorsModel> cropColors, List<Enclosure> useSigpac, boolean noCrop);

        void onClickColor(String explotationId, String color);

        void onCropClickColor(String activityTypeId, String itemId, String field, String color);
    }

    public EnclosureFilterView(Context context) {
        super(context);
        init(context);
    }

    public EnclosureFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setListener(FilterViewListener listener) {
        mListener = listener;
    }

    /**
     * An empty checked list means no explotation was left out, so "all" is checked.
     */
    public void setExplotations(Context context, List<Explotation> explotations, List<Explotation> explotationsChecked) {
        mContext = context;
        mExplotationsAdapter = new ExplotationFilterEnclosureListAdapter(mContext, this);
        List<Explotation> checked = explotationsChecked != null ? explotationsChecked : new ArrayList<Explotation>();
        // Example: with 3 explotations, either 3 checked or none checked checks "all", while 2
        // checked leaves it unchecked.
        mAllExplotationsCheckBox.setChecked(checked.isEmpty() || (explotations != null && checked.size() == explotations.size()));
        mExplotationsAdapter.addItems(explotations, checked);
        mExplotationsRecyclerView.setAdapter(mExplotationsAdapter);
        mExplotationsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Fills the crop rows from the crops planted in the enclosures. Presenters call it from a
     * background thread, so the rows are built on the UI thread; a null activity leaves them as
     * they are.
     */
    public void setActivities(final FragmentActivity activity, final List<CropsResponse.Product__1> crops) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext = activity;
                // The no-crop box takes the stored choice first, because updateAllCropsCheckBox
                // reads it at the end of this block.
                noCropCheckBox.setChecked(MainActivity.mNoCropChecked);
                List<String> keys = new ArrayList<>();
                List<String> names = new ArrayList<>();
                buildCropRows(crops, keys, names);
                mCropsAdapter = new CropsFilterListAdapter(activity, EnclosureFilterView.this);
                // newColorList was refilled by buildCropRows in the same order as keys and names,
                // so row i gets model i.
                mCropsAdapter.addItems(names, keys, newColorList);
                mCropsRecyclerView.setAdapter(mCropsAdapter);
                mCropsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                updateAllCropsCheckBox();
            }
        });
    }

    /**
     * One row per crop key whose product is one of the user's products, sorted by product name;
     * its colours are the stored crop colours (activity type "2") of that product.
     */
    private void buildCropRows(List<CropsResponse.Product__1> crops, List<String> keys, List<String> names) {
        // The list is cleared before the null check, so a null crop list leaves no colours from an
        // earlier call.
        newColorList.clear();
        if (crops == null) {
            return;
        }
        ZaldafenStore store = ZaldafenStore.client(getContext());
        List<Product> products = store.getUserProducts(store.getCurrentUserId());
        JSONArray colors;
        try {
            // Unreadable stored details give an empty array, so every crop then gets empty stroke
            // and fill colours.
            colors = new JSONArray(ZaldafenPreferences.getUserDetails(mContext));
        } catch (JSONException e) {
            colors = new JSONArray();
        }
        List<CropColorsModel> models = new ArrayList<>();
        for (CropsResponse.Product__1 crop : crops) {
            // The key is built from seedId and variety, so a crop missing either (or its id) gets
            // no row.
            if (crop == null || crop.id == null || crop.seedId == null || crop.variety == null) {
                continue;
            }
            // Example: seedId 7 and variety 3 give the key "7-3".
            String key = crop.seedId + "-" + crop.variety;
            for (Product product : products) {
                // The product id is compared with the crop id as text, ignoring case.
                if (product.id == null || !product.id.equalsIgnoreCase(crop.id.toString())) {
                    continue;
                }
                String stroke = "";
                String fill = "";
                // The first matching colour entry wins; later entries for the same product are
                // ignored.
                for (int i = 0; i < colors.length(); i++) {
                    JSONObject color = colors.optJSONObject(i);
                    if (color != null && product.id.equalsIgnoreCase(color.optString("item_id"))
                            && "2".equals(color.optString("activity_type_id"))) {
                        // Without the isNull check, a JSON null would come back from optString as
                        // the text "null".
                        stroke = color.isNull("stroke_color") ? "" : color.optString("stroke_color");
                        fill = color.isNull("fill_color") ? "" : color.optString("fill_color");
                        break;
                    }
                }
                CropColorsModel model = new CropColorsModel(stroke, fill, key, product.name, "2", product.id, crop.enclosure_id);
                // One row per crop key.
                if (!keys.contains(key)) {
                    keys.add(key);
                    models.add(model);
                }
                // A crop matches at most one product.
                break;
            }
        }
        // Keys, names and models are sorted together by name so that row i stays one crop.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            order.add(i);
        }
        final List<CropColorsModel> unsorted = models;
        // String.valueOf turns a null name into "null" so the comparison does not throw; the sort
        // is stable, so equal names keep their first-seen order.
        Collections.sort(order, (a, b) -> String.valueOf(unsorted.get(a).getName()).compareToIgnoreCase(String.valueOf(unsorted.get(b).getName())));
        List<String> sortedKeys = new ArrayList<>();
        for (int i : order) {
            sortedKeys.add(keys.get(i));
            names.add(models.get(i).getName());
            newColorList.add(models.get(i));
        }
        // The caller's keys list is the output, so it is refilled in sorted order.
        keys.clear();
        keys.addAll(sortedKeys);
        Log.d(TAG, "crop rows: " + keys.size());
    }

    /**
     * The SIGPAC uses are the distinct non-empty uses of the enclosures (as the store holds them),
     * kept in MainActivity.mUseSigpacAll once built; with no saved selection every use is checked.
     */
    public void setUseSigpac(FragmentActivity context, List<Enclosure> enclosures) {
        if (context == null) {
            return;
        }
        mContext = context;
        // The uses are built only once; later calls reuse MainActivity.mUseSigpacAll even if other
        // enclosures are passed.
        if (MainActivity.mUseSigpacAll == null || MainActivity.mUseSigpacAll.isEmpty()) {
            ZaldafenStore store = ZaldafenStore.client(context);
            List<Enclosure> uses = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            if (enclosures != null) {
                for (Enclosure enclosure : enclosures) {
                    // The stored enclosure's use and translated use are written onto the passed
                    // enclosure object itself.
                    Enclosure stored = enclosure.id != null ? store.getEnclosure(enclosure.id) : null;
                    if (stored != null && stored.use != null) {
                        enclosure.use = stored.use;
                        enclosure.translated_use = stored.translated_use;
                    }
                    // The first enclosure with a given use stands for that use in the list.
                    if (enclosure.use != null && !enclosure.use.isEmpty() && !seen.contains(enclosure.use)) {
                        seen.add(enclosure.use);
                        uses.add(enclosure);
                    }
                }
            }
            MainActivity.mUseSigpacAll.clear();
            MainActivity.mUseSigpacAll.addAll(uses);
            // Building the list also resets the filter to every use.
            MainActivity.mUseSigpacFilter.clear();
            MainActivity.mUseSigpacFilter.addAll(uses);
        }
        useSigpacFilterListAdapter = new UseSigpacFilterListAdapter(context);
        useSigpacFilterListAdapter.setListener(this);
        // The adapter gets its own list, so changes made to it leave mUseSigpacAll as it is.
        useSigpacFilterListAdapter.addItems(new ArrayList<>(MainActivity.mUseSigpacAll));
        mUseSigpacRecyclerView.setAdapter(useSigpacFilterListAdapter);
        mUseSigpacRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // "All" is checked when nothing was saved or when the saved selection is as large as the
        // full filter.
        mAllUseSigpacCheckBox.setChecked(MainActivity.selectedUseSigpacFilter.isEmpty()
                || MainActivity.selectedUseSigpacFilter.size() == MainActivity.mUseSigpacFilter.size());
    }

    public void clear() {
        mExplotationsAdapter.clear();
        mCropsAdapter.clear();
        useSigpacFilterListAdapter.clear();
    }

    /**
     * Brings the "all" boxes in line with the rows, whose checked states the adapters keep
     * statically.
     */
    public void refresh() {
        mAllExplotationsCheckBox.setChecked(allChecked(ExplotationFilterEnclosureListAdapter.checkedList, mAllExplotationsCheckBox.isChecked()));
        mAllUseSigpacCheckBox.setChecked(allChecked(UseSigpacFilterListAdapter.checkedList, mAllUseSigpacCheckBox.isChecked()));
        updateAllCropsCheckBox();
    }

    protected void init(Context context) {
        rootView = inflate(context, R.layout.layout_activities_filter, this);
        mContext = context;
        mExplotationsAdapter = new ExplotationFilterEnclosureListAdapter(context, this);
        mCropsAdapter = new CropsFilterListAdapter(context, this);
        // The adapters exist from the start, so clear and the filter buttons work before any
        // setter has run.
        useSigpacFilterListAdapter = new UseSigpacFilterListAdapter(context);
        useSigpacFilterListAdapter.setListener(this);

        mExplotationsRecyclerView = rootView.findViewById(R.id.rv_filter_by_explotation);
        // The crops go in the activity section, which the screens show; the crops section stays
        // hidden.
        mCropsRecyclerView = rootView.findViewById(R.id.rv_filter_by_activity);
        mUseSigpacRecyclerView = rootView.findViewById(R.id.rv_filter_by_sigpac);
        mAllExplotationsCheckBox = rootView.findViewById(R.id.cb_explotations_filter_all);
        mAllCropsCheckBox = rootView.findViewById(R.id.cb_activities_filter_all);
        mAllUseSigpacCheckBox = rootView.findViewById(R.id.cb_sigpac_filter_all);
        noCropCheckBox = rootView.findViewById(R.id.noCropCheckboxx);
        vulnerableCb = rootView.findViewById(R.id.vulnerableCb);
        noVulnerableCb = rootView.findViewById(R.id.noVulnerableCb);
        irrigationCb = rootView.findViewById(R.id.irrigationCb);
        rainFeedCb = rootView.findViewById(R.id.rainFeedCb);
        mStartDate = rootView.findViewById(R.id.etStartDate);
        mEndDate = rootView.findViewById(R.id.etEndDate);

        mAllExplotationsCheckBox.setChecked(true);
        mAllCropsCheckBox.setChecked(true);
        mAllUseSigpacCheckBox.setChecked(true);
        noCropCheckBox.setChecked(MainActivity.mNoCropChecked);
        // This must run after mStartDate and mEndDate are found above.
        setupDates(12);

        // The "all" boxes push their state down to every row; row clicks come back through the
        // adapter listener methods below.
        mAllExplotationsCheckBox.setOnClickListener(v -> mExplotationsAdapter.updateCheckedItems(mAllExplotationsCheckBox.isChecked()));
        mAllUseSigpacCheckBox.setOnClickListener(v -> useSigpacFilterListAdapter.updateCheckedItems(mAllUseSigpacCheckBox.isChecked()));
        // "All crops" includes "no crop".
        mAllCropsCheckBox.setOnClickListener(v -> {
            // The no-crop box is set before the rows, matching the rule of updateAllCropsCheckBox.
            noCropCheckBox.setChecked(mAllCropsCheckBox.isChecked());
            mCropsAdapter.updateCheckedItems(mAllCropsCheckBox.isChecked());
        });
        noCropCheckBox.setOnClickListener(v -> updateAllCropsCheckBox());

        // Back to everything checked over the last 12 months, applied at once.
        rootView.findViewById(R.id.removeFilter).setOnClickListener(v -> {
            setupDates(12);
            mAllExplotationsCheckBox.setChecked(true);
            mAllCropsCheckBox.setChecked(true);
            mAllUseSigpacCheckBox.setChecked(true);
            noCropCheckBox.setChecked(true);
            vulnerableCb.setChecked(true);
            noVulnerableCb.setChecked(true);
            irrigationCb.setChecked(true);
            rainFeedCb.setChecked(true);
            mExplotationsAdapter.updateCheckedItems(true);
            mCropsAdapter.updateCheckedItems(true);
            useSigpacFilterListAdapter.updateCheckedItems(true);
            applyFilter();
        });

        Button button = rootView.findViewById(R.id.btFilter);
        button.setOnClickListener(v -> applyFilter());
    }

    private void applyFilter() {
        // sr: 0 none, 1 rain-fed, 2 irrigated, 3 both; zn_znv: 0 none, 1 vulnerable, 2 not
        // vulnerable, 3 both.
        MainActivity.sr = (rainFeedCb.isChecked() ? 1 : 0) + (irrigationCb.isChecked() ? 2 : 0);
        MainActivity.zn_znv = (vulnerableCb.isChecked() ? 1 : 0) + (noVulnerableCb.isChecked() ? 2 : 0);
        if (mListener != null) {
            mListener.onClickFilterView(getTimestamp(mStartDate.getText().toString(), false), getTimestamp(mEndDate.getText().toString(), true),
                    mExplotationsAdapter.getItemsChecked(), mCropsAdapter.getItemsChecked(), mCropsAdapter.getCropColorChecked(),
                    useSigpacFilterListAdapter.getItemsChecked(), noCropCheckBox.isChecked());
        }
    }

    /**
     * The last given months up to today, as d-M-yyyy.
     */
    private void setupDates(int months) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add keeps the day of the month where it can and clamps it to the month's length
        // otherwise.
        cal.add(Calendar.MONTH, -months);
        // d-M-yyyy writes no leading zeros; getTimestamp parses the same pattern back.
        mStartDate.setText(new SimpleDateFormat("d-M-yyyy").format(cal.getTime()));
        mEndDate.setText(new SimpleDateFormat("d-M-yyyy").format(new Date()));
    }

    /**
     * A text that does not parse gives 0; an end date runs to the start of the next day.
     */
    private Long getTimestamp(String date, boolean isEndDate) {
        try {
            Date d = new SimpleDateFormat("d-M-yyyy").parse(date);
            // 86400000 ms is 24 hours, so the end bound is the midnight that follows the end date.
            return isEndDate ? d.getTime() + 86400000 : d.getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * An empty or missing list of rows keeps the box as it was.
     */
    private boolean allChecked(List<Boolean> checkedList, boolean current) {
        if (checkedList == null || checkedList.isEmpty()) {
            return current;
        }
        // A single unchecked row unchecks the box.
        return !checkedList.contains(false);
    }

    private void updateAllCropsCheckBox() {
        // An empty crop list counts as all checked here, so the box then follows the no-crop box
        // alone.
        mAllCropsCheckBox.setChecked(allChecked(CropsFilterListAdapter.checkedList, true) && noCropCheckBox.isChecked());
    }

    @Override
    public void onExplotationClick() {
        mAllExplotationsCheckBox.setChecked(allChecked(ExplotationFilterEnclosureListAdapter.checkedList, mAllExplotationsCheckBox.isChecked()));
    }

    @Override
    public void onColorClick(String explotationId, String color) {
        if (mListener != null) {
            mListener.onClickColor(explotationId, color);
        }
    }

    @Override
    public void onActivityClick() {
    }

    @Override
    public void onCropClick() {
        updateAllCropsCheckBox();
    }

    @Override
    public void onCropColorClick(String activityTypeId, String itemId, String field, String color) {
        if (mListener != null) {
            mListener.onCropClickColor(activityTypeId, itemId, field, color);
        }
    }

    @Override
    public void onUseSigpacClick() {
        mAllUseSigpacCheckBox.setChecked(allChecked(UseSigpacFilterListAdapter.checkedList, mAllUseSigpacCheckBox.isChecked()));
    }
}
