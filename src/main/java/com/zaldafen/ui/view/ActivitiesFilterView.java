/*
 * Builds a filter panel for activity lists. It inflates a layout with date, explotation, activity,
 * crop and use controls, plus zone and irrigation checkboxes. The lists are filled through
 * setExplotations, setActivities, setCrops and setUseSigpac, and the filter or reset button
 * reports the chosen criteria through FilterViewListener.onClickFilterView. Selection state is
 * shared with other classes through static fields of MainActivity and ActivityListPresenter and
 * the adapters' static checkedList lists, while the date period lives in the
 * "filter_view_activity" SharedPreferences file. Each list has an "all" checkbox that pushes its
 * state into its adapter on click and is brought back into step by the adapter callbacks at the
 * end. setListener must be called before either button is pressed, because both call the listener
 * directly.
 */
package com.zaldafen.ui.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.response.CropColorsModel;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.preferences.ZaldafenPreferences;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.adapter.ActivitiesFilterListAdapter;
import com.zaldafen.ui.adapter.CropsFilterListAdapter;
import com.zaldafen.ui.adapter.ExplotationFilterListAdapter;
import com.zaldafen.ui.adapter.UseSigpacFilterListAdapter;
import com.zaldafen.ui.fields.EnclosureListPresenter;
import com.zaldafen.ui.presenter.ActivityListPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the four adapter listener interfaces so that taps on rows in each list come back
 * here. Explotation, activity, crop and use rows resync their matching "all" checkbox, and colour
 * taps are forwarded to mListener.
 */
public class ActivitiesFilterView extends LinearLayout implements ExplotationFilterListAdapter.ExplotationAdapterListener, ActivitiesFilterListAdapter.ActivitiesAdapterListener, UseSigpacFilterListAdapter.UseSigpacAdapterListener, CropsFilterListAdapter.ActivitiesAdapterListener {

    private static final String TAG = ActivitiesFilterView.class.getSimpleName();
    /**
     * Receives the filter result and colour taps. It is assigned only through setListener and is
     * dereferenced without a check by the filter button, the reset button and the colour
     * callbacks.
     */
    private FilterViewListener mListener;

    private RecyclerView mExplotationsRecyclerView;
    private RecyclerView mCropsRecyclerView;
    private RecyclerView mActivitiesRecyclerView;
    private EditText mStartDate;
    private EditText mEndDate;
    private CheckBox mAllExplotationsCheckBox;
    private CheckBox mAllCropsCheckBox;
    private CheckBox mAllActivitiesCheckBox;
    private CheckBox mAllUseSigpacCheckBox;
    private List<String> mSelectableCropsList1 = new ArrayList<>();
    private List<String> mSelectableCropsListTemp = new ArrayList<>();
    /**
     * Starts as a placeholder instance and is replaced on every setCrops call. The reset and
     * filter buttons read checked crops from whichever instance is current at click time.
     */
    private CropsFilterListAdapter mCropsAdapter = new CropsFilterListAdapter(this.mContext, this);
    private List<String> mFillColorListTempCrop = new ArrayList<>();
    private List<String> mStrokeColorListTempCrop = new ArrayList<>();
    /**
     * Replaced on each setExplotations call. getExplotationsChecked and both buttons read from the
     * current instance, so checks made in an older instance are dropped when it is replaced.
     */
    private ExplotationFilterListAdapter mExplotationsAdapter = new ExplotationFilterListAdapter(this.mContext);
    /**
     * Replaced on each setActivities call, which also re-registers this view as its listener so
     * row taps still update mAllActivitiesCheckBox.
     */
    private ActivitiesFilterListAdapter mActivitiesAdapter = new ActivitiesFilterListAdapter(this.mContext);
    private ProgressBar mProgressBar;
    ImageView colorImg;
    LinearLayout ll_custom_dates;
    private RecyclerView mUseSigpacRecyclerView;
    Context mContext;
    protected View rootView;
    RadioGroup radioGroup;
    RadioButton radioInterval, radioMonths;
    Spinner spinner;
    RadioButton allEnclosureCb, allEnclosureWithTaskCb, enclosureWith100Cb, enclosureWithOut100Cb;
    private CheckBox noCropCheckBox;
    LinearLayout exploataionAllLay, activityAllLay, sigpacAllLay, cropAllLay;
    TextView plannedStatusTitle, filterExplotationTitle, filterTitle, cropTitle, sigpacTitle, removeFilter;
    EditText search_text;
    private RecyclerView rv_filter_by_crops;


    /**
     * Replaced on every setUseSigpac call. getUseSigpacChecked and the "all" use checkbox act on
     * the current instance.
     */
    UseSigpacFilterListAdapter useSigpacFilterListAdapter = new UseSigpacFilterListAdapter(mContext);
    private List<String> mSelectableActivitiesList1 = new ArrayList<>();
    /**
     * Static, so every instance of this view shares it. It is rebuilt by getSelectablesCrops as
     * one "seedId-variety" key per matched crop, with duplicates removed and the keys sorted.
     */
    public static List<String> mSelectableCropsList = new ArrayList<>();
    /**
     * One CropColorsModel per matched crop, carrying its fill and stroke colours. Its size is
     * compared with the checked crop count to decide whether the "all crops" box should be ticked.
     */
    public static List<CropColorsModel> newColorListCrop = new ArrayList<>();
    /**
     * Kept in step with mSelectableActivitiesList: entry n is the first AActivity seen with the
     * name at index n of that list. Both lists are static and are only appended to here.
     */
    public static List<AActivity> mSelectableActivitiesListTemp = new ArrayList<>();
    /**
     * Distinct, non-empty activity type names in first-seen order. Its size is what setActivities
     * compares against MainActivity.mActivitiesChecked.
     */
    public static List<String> mSelectableActivitiesList = new ArrayList<>();
    View periodLay;

    /**
     * Callback contract used by this view. onClickFilterView gets the start bound in milliseconds
     * at local midnight of the start date and the end bound one day past local midnight of the end
     * date. If a date text cannot be parsed, that bound is 0.
     */
    public interface FilterViewListener {
        void onClickFilterView(Long startDate, Long endDate, List<Explotation> explotations_ids, List<String> activities_ids,
                               boolean plannedEnclosures,
                               boolean plannedEnclosuresWithTask,
                               boolean completedEnclosures,
                               boolean completedEnclosuresWithTask, List<CropColorsModel> cropModelList, List<Enclosure> enclosures, List<String> crop_ids, boolean noCrop);
        /**
         * Forwarded from onColorClick when an explotation row's colour is tapped.
         */
        void onClickColor(String fillColor, String strokeColor);
        /**
         * Forwarded from onCropColorClick with the crop's colours, its "seedId-variety" name and
         * its product id.
         */
        void onCropClickColor(String cropfillColor, String cropStrokeColor, String newCropName, String productId);

    }

    /**
     * Code-created constructor. Like the XML one, it inflates and wires everything through init,
     * so all views exist before any set* call.
     */
    public ActivitiesFilterView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor used when the view is declared in a layout. It follows the same init path as the
     * code-created one.
     */
    public ActivitiesFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Stores the callback target. It also registers this view on the activities adapter, although
     * setActivities registers each new adapter it creates again.
     */
    public void setListener(FilterViewListener mListener){

        this.mListener = mListener;
        mActivitiesAdapter.setListener(this);
    }

    /**
     * Rebuilds the explotation list with a fresh adapter and sets the "all" box from the checked
     * list. The context passed in becomes mContext, which later dialogs, preferences and the
     * keyboard service use.
     */
    public void setExplotations(Context context, List<Explotation> explotations, List<Explotation> explotationsChecked){

        mContext = context;
        mExplotationsAdapter = new ExplotationFilterListAdapter(mContext);
        mExplotationsAdapter.setListener(this);
        // A null checked list still feeds the adapter, but the "all" box keeps whatever state it
        // already had.
        if(explotationsChecked != null){
            // An empty checked list counts as "everything selected", so the "all" box is ticked.
            // Otherwise it is ticked only when the checked count equals the full count: 5 of 5
            // ticks it, 4 of 5 clears it.
            if (explotationsChecked.size() == 0){
                mAllExplotationsCheckBox.setChecked(true);

            }else{
                if(explotationsChecked.size() == explotations.size()){
                    mAllExplotationsCheckBox.setChecked(true);
                }else{
                    mAllExplotationsCheckBox.setChecked(false);
                }
            }
            mExplotationsAdapter.addItems(explotations, explotationsChecked);

        }else{
            mExplotationsAdapter.addItems(explotations, explotationsChecked);

        }
        // A new LinearLayoutManager is attached on every call, together with the new adapter.
        mExplotationsRecyclerView.setAdapter(mExplotationsAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mExplotationsRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Rebuilds the crop list from the crops response. The "no crop" box is first set from
     * MainActivity.mNoCropChecked, then the list work runs through runOnUiThread, which runs at
     * once when already on the UI thread. Nothing happens when activity is null.
     */
    public void setCrops(FragmentActivity activity, List<CropsResponse.Product__1> activitiesList){
        mContext = activity;
        if(MainActivity.mNoCropChecked){
            noCropCheckBox.setChecked(true);
        }else{
            noCropCheckBox.setChecked(false);

        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A fresh adapter whose row callbacks come back to this view.
                    mCropsAdapter = new CropsFilterListAdapter(activity, ActivitiesFilterView.this);

                    // Preliminary "all crops" state. It is cleared when nothing is checked and "no
                    // crop" is off, and ticked only when every crop is checked and "no crop" is
                    // on. It is cleared whenever "no crop" is off, and otherwise left as it was.
                    // getSelectablesCrops repeats this check against the rebuilt list.
                    if(MainActivity.mCropsChecked.size() == 0 && !noCropCheckBox.isChecked()){
                        mAllCropsCheckBox.setChecked(false);
                    }else if(activitiesList.size() == MainActivity.mCropsChecked.size() && noCropCheckBox.isChecked()){
                        mAllCropsCheckBox.setChecked(true);

                    }else if(!noCropCheckBox.isChecked()){
                        mAllCropsCheckBox.setChecked(false);
                    }
                    // A null or empty response skips the rebuild, so the adapter receives the
                    // static lists left by the previous build.
                    if(activitiesList!=null && activitiesList.size() > 0) {
                        getSelectablesCrops(activitiesList);

                    }
                    // The adapter gets the crop keys, the product names and the colour models as
                    // three separate lists.
                    mCropsAdapter.addItems(mSelectableCropsList, mSelectableCropsListTemp, newColorListCrop);
                    mCropsRecyclerView.setAdapter(mCropsAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    mCropsRecyclerView.setLayoutManager(linearLayoutManager);
                }
            });
        }
    }
    /**
     * Matches each crop in the response to a user product by id, builds its "seedId-variety" key
     * and colours, removes duplicates, sorts, and resyncs the "all crops" box. Any exception
     * inside the main try block is swallowed, leaving the lists as far as they had been built.
     */
    private void getSelectablesCrops(List<CropsResponse.Product__1> activitiesList) {
        // Every output list is cleared first, so each call starts from scratch. Three of these
        // lists are static and shared by all instances.
        mSelectableCropsList.clear();
        mSelectableCropsList1.clear();
        mSelectableCropsListTemp.clear();
        mFillColorListTempCrop.clear();
        mStrokeColorListTempCrop.clear();
        newColorListCrop.clear();
        ZaldafenStore store = ZaldafenStore.client(getContext());
        // Products of the current user, looked up through ZaldafenStore. Only crops whose id
        // matches one of these products are listed.
        List<Product> product = store.getUserProducts(store.getCurrentUserId());

        JSONArray jsonarray = null;

        String fillColor = "";
        String strokeColor = "";

        try {
            // User details are stored as a JSON array string. The colour lookup below scans the
            // same array.
            jsonarray = new JSONArray(ZaldafenPreferences.getUserDetails(mContext));

            for (int j = 0; j < jsonarray.length(); j++) {
                JSONObject jsonobject = new JSONObject(String.valueOf(jsonarray.get(j)));

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            for (int j = 0; j < activitiesList.size(); j++) {

                for (int i = 0; i < product.size(); i++) {
                    // Ids are compared as strings ignoring case. The break below stops at the
                    // first matching product, even when that crop has no seedId or variety and so
                    // adds nothing.
                    if (product.get(i).id.equalsIgnoreCase(activitiesList.get(j).id.toString())) {

                        if (activitiesList.get(j).seedId != null && activitiesList.get(j).variety != null) {
                            // Key example: seedId 15 with variety "Early" gives "15-Early". The
                            // product name goes into the parallel name list.
                            mSelectableCropsList.add(activitiesList.get(j).seedId.toString() + "-" + activitiesList.get(j).variety);
                            mSelectableCropsListTemp.add(product.get(i).name);
                            CropColorsModel cropColorsModel = null;

                            // Picks the colours from the first JSON entry whose item_id equals the
                            // product id and whose activity_type_id is "2". A missing fill_color
                            // or stroke_color becomes "". A malformed entry is skipped by the
                            // inner catch, and the search continues.
                            for (int p = 0; p < jsonarray.length(); p++) {
                                try {
                                    JSONObject jsonobject = new JSONObject(String.valueOf(jsonarray.get(p)));

                                    if (product.get(i).id.equalsIgnoreCase(jsonobject.getString("item_id"))) {
                                        if (jsonobject.getString("activity_type_id").equalsIgnoreCase("2")) {
                                            if (jsonobject.has("fill_color") && jsonobject.getString("fill_color") != null) {
                                                fillColor = jsonobject.getString("fill_color");
                                            } else {
                                                fillColor = "";
                                            }
                                            if (jsonobject.has("stroke_color") && jsonobject.getString("stroke_color") != null) {
                                                strokeColor = jsonobject.getString("stroke_color");
                                            } else {
                                                strokeColor = "";

                                            }
                                            cropColorsModel = new CropColorsModel(strokeColor, fillColor, activitiesList.get(j).seedId.toString() + "-" + activitiesList.get(j).variety, product.get(i).name, "2", product.get(i).id, activitiesList.get(j).enclosure_id);
                                            mFillColorListTempCrop.add(fillColor);
                                            mStrokeColorListTempCrop.add(strokeColor);
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A crop with no matching colour entry still gets a model, with empty
                            // colours, so every listed key has a colour model.
                            if (cropColorsModel == null) {
                                cropColorsModel = new CropColorsModel("", "", activitiesList.get(j).seedId.toString() + "-" + activitiesList.get(j).variety, product.get(i).name, "2", product.get(i).id, activitiesList.get(j).enclosure_id);
                            }
                            if (cropColorsModel != null) {
                                newColorListCrop.add(cropColorsModel);
                            }


                        }
                        break;
                    }
                }
            }


            // Removes duplicates by exact text and also drops case variants, keeping the first
            // spelling seen. The TreeSet ignores case and holds only the first of each variant,
            // and retainAll keeps exact matches of those. Example: ["15-Early", "15-early",
            // "15-Early"] becomes ["15-Early"].
            Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            set.addAll(mSelectableCropsList);

            Set<String> setUniqueList = new LinkedHashSet<String>(mSelectableCropsList);
            setUniqueList.retainAll(new LinkedHashSet<String>(set));
            mSelectableCropsList = new ArrayList<String>(setUniqueList);

            // The same two-step duplicate removal, applied to the product names.
            Set<String> set1 = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            set1.addAll(mSelectableCropsListTemp);

            Set<String> setUniqueList1 = new LinkedHashSet<String>(mSelectableCropsListTemp);
            setUniqueList1.retainAll(new LinkedHashSet<String>(set1));
            mSelectableCropsListTemp = new ArrayList<String>(setUniqueList1);

            // Publishes the unique product-name count. Sorting below does not change the count.
            EnclosureListPresenter.tempCropFilterSize = mSelectableCropsListTemp.size();

            // NameComparator is plain String.compareTo, so the sort is case-sensitive: every
            // upper-case initial comes before lower-case ones.
            Collections.sort(mSelectableCropsListTemp, new NameComparator());
            Collections.sort(mSelectableCropsList, new NameComparator());
            // Duplicate colour models are removed by CropColorsModel.equals and the rest sorted by
            // getName() only on API 24 and above. Below that, newColorListCrop keeps insertion
            // order and any duplicates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                List<CropColorsModel> uniqueList = newColorListCrop.stream()
                        .distinct()
                        .collect(Collectors.toList());
                Collections.sort(uniqueList, new NameComparator2());
                newColorListCrop.clear();
                newColorListCrop.addAll(uniqueList);

            }
            // The same three-way "all crops" rule as in setCrops, now compared against the rebuilt
            // colour model count.
            if(MainActivity.mCropsChecked.size() == 0 && !noCropCheckBox.isChecked()){
                mAllCropsCheckBox.setChecked(false);
            }else if(newColorListCrop.size() == MainActivity.mCropsChecked.size() && noCropCheckBox.isChecked()){
                mAllCropsCheckBox.setChecked(true);

            }else if(!noCropCheckBox.isChecked()){
                mAllCropsCheckBox.setChecked(false);
            }
        }catch (Exception e){

        }
    }

    /**
     * Orders colour models by their getName() values using case-sensitive String.compareTo.
     */
    public class NameComparator2 implements Comparator<CropColorsModel> {
        @Override
        public int compare(CropColorsModel lhs, CropColorsModel rhs) {
            String name1 = lhs.getName();
            String name2 = rhs.getName();
            return name1.compareTo(name2);
        }
    }

    /**
     * Case-sensitive natural String order. For example, "Barley" sorts before "apple".
     */
    public class NameComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            String name1 = lhs;
            String name2 = rhs;
            return name1.compareTo(name2);
        }
    }
    /**
     * Rebuilds the activity list with a fresh adapter. The "all" box follows
     * MainActivity.mActivitiesChecked: a null list leaves it unchanged, an empty list ticks it,
     * and otherwise it is ticked only when the checked count equals the number of distinct names.
     */
    public void setActivities(Context context, List<AActivity> activitiesList){

        mContext = context;

        mActivitiesAdapter = new ActivitiesFilterListAdapter(mContext);
        mActivitiesAdapter.setListener(this);
        // Appends to the static name lists without clearing them. Names from earlier calls remain,
        // and the contains check keeps each name only once across calls.
        getSelectablesActivities(activitiesList);
        if(MainActivity.mActivitiesChecked != null){

               if (MainActivity.mActivitiesChecked.size() == 0){
                mAllActivitiesCheckBox.setChecked(true);

            }else {
                   if (MainActivity.mActivitiesChecked.size() == mSelectableActivitiesList.size()){
                       mAllActivitiesCheckBox.setChecked(true);

                   }else{
                       mAllActivitiesCheckBox.setChecked(false);
                   }
            }
            mActivitiesAdapter.addItems(mSelectableActivitiesList, MainActivity.mActivitiesChecked,  mSelectableActivitiesListTemp);

        }else{
            mActivitiesAdapter.addItems(mSelectableActivitiesList, MainActivity.mActivitiesChecked,  mSelectableActivitiesListTemp);

        }
        mActivitiesRecyclerView.setAdapter(mActivitiesAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mActivitiesRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Explotations checked in the current adapter. An adapter replaced by setExplotations no
     * longer counts.
     */
    public List<Explotation> getExplotationsChecked(){

        return mExplotationsAdapter.getItemsChecked();
    }

    /**
     * Activity names checked in the current activities adapter.
     */
    public List<String> getActivitiesChecked(){
        return mActivitiesAdapter.getItemsChecked();
    }

    /**
     * Clears the explotation and activity adapters only. The crop and use lists are left as they
     * are.
     */
    public void clear(){
        mExplotationsAdapter.clear();
        mActivitiesAdapter.clear();
    }
    /**
     * Re-derives three of the "all" checkboxes (explotations, activities, crops) from the
     * adapters' static checkedList lists. The use box is not touched.
     */
    public void refresh(){
        updateAllExplotationsCheckBox();
        updateAllActivitiesCheckBox();
        updateAllCropsCheckBox();
    }

    /**
     * Keeps the first AActivity for each distinct type name. Null names are tested first, so the
     * contains and isEmpty calls never see null, and empty names are skipped.
     */
    private void getSelectablesActivities(List<AActivity> activitiesList) {
        for (AActivity a: activitiesList){
            if(a.activity_type_name!= null &&  !activitiesListContains(a.activity_type_name) && !a.activity_type_name.isEmpty()){
                mSelectableActivitiesList.add(a.activity_type_name);
                mSelectableActivitiesListTemp.add(a);
            }
        }
    }

    /**
     * Linear, case-sensitive exact match against names already collected. "Pruning" and "pruning"
     * count as different names.
     */
    private boolean activitiesListContains(String key){
        for (String c: mSelectableActivitiesList){
            if (c.equals(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * Called on each edit of the search box. Blank or whitespace text restores the full list from
     * ActivityListPresenter.mExplotationsChecked. Any other text keeps only explotations whose
     * name contains it, ignoring case.
     */
    private void filterExplotation(String text){
        if (text.trim().isEmpty()){
            if (ActivityListPresenter.mExplotationsChecked != null) {
                setExplotations(mContext,  ActivityListPresenter.mExplotationsChecked, MainActivity.mActivityExplotationCheckedTemp);
            }
        }else{
            List<Explotation> list = new ArrayList<>();
            if (ActivityListPresenter.mExplotationsChecked != null) {
                for (Explotation explotation: ActivityListPresenter.mExplotationsChecked) {
                    String field = explotation.name;
                    // Pattern.quote makes the text literal, so characters such as "." or "(" match
                    // themselves. Searching "nor" keeps "North Field" and drops "South Field".
                    Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(field);
                    boolean found = matcher.find();
                    if (found) {
                        list.add(explotation);
                    }
                }
            }
            // The filtered list goes through setExplotations with the same checked list. The "all"
            // box is then ticked only if the checked list is empty or has as many entries as the
            // filtered list.
            setExplotations(mContext, list, MainActivity.mActivityExplotationCheckedTemp);

        }
    }
    /**
     * Inflates the layout into this view, wires every control and restores the saved period. The
     * order matters: the date fields must exist before the spinner and radio handlers can write to
     * them, and the period restore below needs both.
     */
    protected void init (final Context context){
        rootView = inflate(context, R.layout.layout_activities_filter,this);
        mContext = context;

        // The adapters built by field initializers are given this view as listener before any set*
        // call replaces them.
        mExplotationsAdapter.setListener(this);
        mActivitiesAdapter.setListener(this);
        plannedStatusTitle = rootView.findViewById(R.id.plannedStatusTitle);
        allEnclosureCb = rootView.findViewById(R.id.allEnclosureCb);
        search_text = rootView.findViewById(R.id.search_text);
        allEnclosureWithTaskCb = rootView.findViewById(R.id.allEnclosureWithTaskCb);
        enclosureWith100Cb = rootView.findViewById(R.id.enclosureWith100Cb);
        enclosureWithOut100Cb = rootView.findViewById(R.id.enclosureWithOut100Cb);
        filterExplotationTitle = rootView.findViewById(R.id.filterExplotationTitle);
        sigpacTitle = rootView.findViewById(R.id.sigpacTitle);
        mUseSigpacRecyclerView =  rootView.findViewById(R.id.rv_filter_by_sigpac);
        mAllUseSigpacCheckBox =  rootView.findViewById(R.id.cb_sigpac_filter_all);
        filterTitle = rootView.findViewById(R.id.filterTitle);
        cropTitle = rootView.findViewById(R.id.cropTitle);
        noCropCheckBox = rootView.findViewById(R.id.noCropCheckBox);

        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterExplotation(s.toString());

            }
        });
        // The "no crop" box starts from MainActivity.mNoCropChecked, the same flag setCrops reads.
        if(MainActivity.mNoCropChecked){
            noCropCheckBox.setChecked(true);
        }else{
            noCropCheckBox.setChecked(false);

        }

        rv_filter_by_crops = rootView.findViewById(R.id.rv_filter_by_crops);
        exploataionAllLay = rootView.findViewById(R.id.exploataionAllLay);
        activityAllLay = rootView.findViewById(R.id.activityAllLay);
        sigpacAllLay = rootView.findViewById(R.id.sigpacAllLay);
        cropAllLay = rootView.findViewById(R.id.cropAllLay);
        // initDates creates the two date fields and sets a six-month default. initSpinner then
        // wires handlers that overwrite those fields, so it must run second.
        initDates();
        initSpinner();
        mAllExplotationsCheckBox = rootView.findViewById(R.id.cb_explotations_filter_all);
        removeFilter = rootView.findViewById(R.id.removeFilter);
        // The "all" boxes start ticked. The update calls at the end of init correct them from the
        // adapters' static state.
        mAllExplotationsCheckBox.setChecked(true);
        mAllActivitiesCheckBox = rootView.findViewById(R.id.cb_activities_filter_all);
        mAllCropsCheckBox = rootView.findViewById(R.id.cb_crops_filter_all);
        mAllActivitiesCheckBox.setChecked(true);
        mAllCropsCheckBox.setChecked(true);
        mExplotationsRecyclerView = rootView.findViewById(R.id.rv_filter_by_explotation);
        mActivitiesRecyclerView = rootView.findViewById(R.id.rv_filter_by_activity);
        mCropsRecyclerView = rootView.findViewById(R.id.rv_filter_by_crops);
        mProgressBar = (ProgressBar) rootView.findViewById(io.intercom.android.R.id.progress_bar);


        LinearLayout cv_commedication = (LinearLayout) rootView.findViewById(R.id.zvLay);
        LinearLayout cv_devices = (LinearLayout) rootView.findViewById(R.id.srLay);
        CheckBox vulnerableCb = (CheckBox) rootView.findViewById(R.id.vulnerableCb);
        CheckBox noVulnerableCb = (CheckBox) rootView.findViewById(R.id.noVulnerableCb);
        CheckBox irrigationCb = (CheckBox) rootView.findViewById(R.id.irrigationCb);
        CheckBox rainFeedCb = (CheckBox) rootView.findViewById(R.id.rainFeedCb);

        // Reads the saved period option, which defaults to 12 when nothing has been saved.
        int periodData =  getActivityPeriodOption();



        // A stored option of 0 means a custom interval restored from preferences. Any other value
        // n is a number of months: the dates cover n * 31 days and spinner index n - 1 is
        // selected. The default when nothing is stored is 12.
        if ( periodData == 0)
        {
            // The saved custom start date. If none was saved the text is empty, and getTimestamp
            // later turns it into 0.
            mStartDate.setText(getStartDate());
            radioInterval.setChecked(true);

            mEndDate.setText( getEndDate());
            ll_custom_dates.setVisibility(View.VISIBLE);

            spinner.setVisibility(View.GONE);




        }
        else
        {
            radioMonths.setChecked(true);

            // The same span as the spinner listener, which setting the selection below can fire.
            setupDates( periodData * 31);

            // Reads the same preference as periodData, so option n selects spinner index n - 1.
            // For example, 6 months selects index 5.
            spinner.setSelection( getActivityPeriodOption() - 1);
            ll_custom_dates.setVisibility(View.GONE);

            spinner.setVisibility(View.VISIBLE);


        }

        // Tapping the zone row shows or hides both zone checkboxes together. Visibility only
        // changes; checked state is kept.
        cv_commedication.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (vulnerableCb.getVisibility() == View.VISIBLE)
                {
                    vulnerableCb.setVisibility(View.GONE);
                    noVulnerableCb.setVisibility(View.GONE);

                }
                else
                {
                    vulnerableCb.setVisibility(View.VISIBLE);
                    noVulnerableCb.setVisibility(View.VISIBLE);

                }
            }
        });

        // Resets every filter to the defaults: the last 12 months (saved as option 12, spinner
        // index 11), every list and zone or irrigation box fully checked, and "no crop" checked.
        // It then applies the filter immediately, using only the first enclosure status flag.
        removeFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                radioMonths.setChecked(true);
                saveActivityPeriodOption(12);
                setupDates(12*31);
                spinner.setSelection(11);
                mAllExplotationsCheckBox.setChecked(true);
                mAllUseSigpacCheckBox.setChecked(true);
                mAllActivitiesCheckBox.setChecked(true);
                mAllCropsCheckBox.setChecked(true);
                noCropCheckBox.setChecked(true);
                vulnerableCb.setChecked(true);
                noVulnerableCb.setChecked(true);
                irrigationCb.setChecked(true);
                rainFeedCb.setChecked(true);
                // Puts both static flags back to 3, the value the filter button computes when both
                // boxes of each pair are checked.
                MainActivity.sr = 3;
                MainActivity.zn_znv = 3;
                // Each adapter is told to check every row, so the lists match the "all" boxes
                // ticked above.
                mExplotationsAdapter.updateCheckedItems(true);
                mCropsAdapter.updateCheckedItems(true);
                mActivitiesAdapter.updateCheckedItems(true);
                useSigpacFilterListAdapter.updateCheckedItems(true);
                // The enclosure status flags are passed as true, false, false, false no matter
                // which radio button is selected.
                mListener.onClickFilterView(getTimestamp(mStartDate.getText().toString(), false), getTimestamp(mEndDate.getText().toString(), true), mExplotationsAdapter.getItemsChecked(),  mActivitiesAdapter.getItemsChecked(),
                        true,  false,
                        false,
                        false, mCropsAdapter.getCropColorChecked(), getUseSigpacChecked(),  mCropsAdapter.getItemsChecked(), noCropCheckBox.isChecked());

            }
        });


        // Tapping the irrigation row shows or hides the irrigation and rain-fed checkboxes
        // together.
        cv_devices.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rainFeedCb.getVisibility() == View.VISIBLE)
                {
                    rainFeedCb.setVisibility(View.GONE);
                    irrigationCb.setVisibility(View.GONE);

                }
                else
                {
                    rainFeedCb.setVisibility(View.VISIBLE);
                    irrigationCb.setVisibility(View.VISIBLE);

                }
            }
        });


        // Toggles the enclosure status options. When expanding, allEnclosureWithTaskCb stays
        // hidden while the other three are shown.
        plannedStatusTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (allEnclosureCb.getVisibility() == View.VISIBLE)
                {
                    allEnclosureCb.setVisibility(View.GONE);
                    allEnclosureWithTaskCb.setVisibility(View.GONE);
                    enclosureWith100Cb.setVisibility(View.GONE);
                    enclosureWithOut100Cb.setVisibility(View.GONE);

                }
                else
                {
                    allEnclosureCb.setVisibility(View.VISIBLE);
                    allEnclosureWithTaskCb.setVisibility(View.GONE);
                    enclosureWith100Cb.setVisibility(View.VISIBLE);
                    enclosureWithOut100Cb.setVisibility(View.VISIBLE);

                }
            }
        });

        // Collapses the explotation list by setting its height to 0 rather than GONE. Expanding
        // restores a height based on the item count.
        filterExplotationTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (exploataionAllLay.getVisibility() == View.VISIBLE)
                {
                    exploataionAllLay.setVisibility(View.GONE);
                    search_text.setVisibility(View.GONE);

                    android.view.ViewGroup.LayoutParams params = mExplotationsRecyclerView.getLayoutParams();
                    params.height = 0;
                    mExplotationsRecyclerView.setLayoutParams(params);
                }
                else
                {
                    exploataionAllLay.setVisibility(View.VISIBLE);
                    search_text.setVisibility(View.VISIBLE);
                    // More than 10 explotations caps the list at 600 pixels; 10 or fewer let it
                    // wrap its content. For example, 11 items give 600, while 10 items wrap.
                    if (mExplotationsRecyclerView.getAdapter().getItemCount() > 10)
                    {
                        android.view.ViewGroup.LayoutParams params = mExplotationsRecyclerView.getLayoutParams();
                        params.height = 600;
                        mExplotationsRecyclerView.setLayoutParams(params);
                    }
                    else
                    {
                        android.view.ViewGroup.LayoutParams params = mExplotationsRecyclerView.getLayoutParams();
                        params.height = LayoutParams.WRAP_CONTENT;
                        mExplotationsRecyclerView.setLayoutParams(params);
                    }
                }
            }
        });
        
        
        // Shows or hides the "all uses" row and the use list together.
        sigpacTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sigpacAllLay.getVisibility() == View.VISIBLE)
                {
                    sigpacAllLay.setVisibility(View.GONE);
                    mUseSigpacRecyclerView.setVisibility(View.GONE);

                }
                else
                {
                    sigpacAllLay.setVisibility(View.VISIBLE);
                    mUseSigpacRecyclerView.setVisibility(View.VISIBLE);

                }
            }
        });

        // Collapsing hides the "no crop" box as well. Expanding shows it again only when
        // MainActivity.mNoCropVisiblityStatus is true.
        cropTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cropAllLay.getVisibility() == View.VISIBLE)
                {
                    cropAllLay.setVisibility(View.GONE);
                    rv_filter_by_crops.setVisibility(View.GONE);
                    noCropCheckBox.setVisibility(View.GONE);

                }
                else
                {
                    cropAllLay.setVisibility(View.VISIBLE);
                    if(MainActivity.mNoCropVisiblityStatus){
                        noCropCheckBox.setVisibility(View.VISIBLE);
                    }
                    rv_filter_by_crops.setVisibility(View.VISIBLE);

                }
            }
        });

        // Shows or hides the "all activities" row and the activity list together.
        filterTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (activityAllLay.getVisibility() == View.VISIBLE)
                {
                    activityAllLay.setVisibility(View.GONE);
                    mActivitiesRecyclerView.setVisibility(View.GONE);

                }
                else
                {
                    activityAllLay.setVisibility(View.VISIBLE);
                    mActivitiesRecyclerView.setVisibility(View.VISIBLE);

                }
            }
        });



        Button button = (Button) rootView.findViewById(R.id.btFilter);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the same four radio buttons as the fields, by id, to read their current
                // checked state.
                final RadioButton allEnclosureCb = (RadioButton) rootView.findViewById(R.id.allEnclosureCb);
                final RadioButton allEnclosureWithTaskCb = (RadioButton) rootView.findViewById(R.id.allEnclosureWithTaskCb);
                final RadioButton enclosureWith100Cb = (RadioButton) rootView.findViewById(R.id.enclosureWith100Cb);
                final RadioButton enclosureWithOut100Cb = (RadioButton) rootView.findViewById(R.id.enclosureWithOut100Cb);
                mProgressBar.setVisibility(View.VISIBLE);

                // A Handler created on the UI thread posts the work 100 ms later. That lets the UI
                // thread draw the progress bar before the listener call runs on the same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Both bounds are also stored statically on MainActivity, then computed
                        // again for the listener call below.
                        MainActivity.startDate = getTimestamp(mStartDate.getText().toString(), false);
                        MainActivity.endDate = getTimestamp(mEndDate.getText().toString(), true);
                        // Irrigation and rain-fed both checked give 3, irrigation alone gives 2,
                        // rain-fed alone gives 1, and neither gives 0.
                        int sr_flag = 0;
                        if (irrigationCb.isChecked() && rainFeedCb.isChecked())
                        {
                            sr_flag = 3;
                        }
                        else if (irrigationCb.isChecked())
                        {
                            sr_flag = 2;
                        }

                        else if (rainFeedCb.isChecked())
                        {
                            sr_flag = 1;
                        }

                        MainActivity.sr = sr_flag;

                        // Vulnerable and non-vulnerable both checked give 3, vulnerable alone
                        // gives 1, non-vulnerable alone gives 2, and neither gives 0.
                        int zn_znv_flag = 0;
                        if (vulnerableCb.isChecked() && noVulnerableCb.isChecked())
                        {
                            zn_znv_flag = 3;
                        }
                        else if (vulnerableCb.isChecked())
                        {
                            zn_znv_flag = 1;
                        }

                        else if (noVulnerableCb.isChecked())
                        {
                            zn_znv_flag = 2;
                        }

                        MainActivity.zn_znv = zn_znv_flag;

                        // Hides the soft keyboard. Any view's window token works, since all these
                        // views share one window.
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEndDate.getWindowToken(), 0);
                        // Reads every current selection, including the hidden
                        // allEnclosureWithTaskCb state, at the moment the delayed task runs rather
                        // than when the button was tapped.
                        mListener.onClickFilterView(getTimestamp(mStartDate.getText().toString(), false),getTimestamp(mEndDate.getText().toString(), true), mExplotationsAdapter.getItemsChecked(), mActivitiesAdapter.getItemsChecked(), allEnclosureCb.isChecked(),
                                allEnclosureWithTaskCb.isChecked(),
                                enclosureWith100Cb.isChecked(),
                                enclosureWithOut100Cb.isChecked(),  mCropsAdapter.getCropColorChecked(), getUseSigpacChecked(),mCropsAdapter.getItemsChecked(),noCropCheckBox.isChecked());
                        // Hidden only after the listener returns, so it stays visible during any
                        // synchronous work the listener does.
                        mProgressBar.setVisibility(View.GONE);

                    }
                }, 100);



            }
        });

        // onClick fires after the box has toggled, so isChecked already holds the new state, which
        // is pushed to every explotation row.
        mAllExplotationsCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAllExplotationsCheckBox.isChecked()){
                    mExplotationsAdapter.updateCheckedItems(true);
                }else{
                    mExplotationsAdapter.updateCheckedItems(false);
                }
            }
        });
        // The "no crop" box follows the "all crops" box both ways, and then every crop row is set
        // to match.
        mAllCropsCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAllCropsCheckBox.isChecked()){
                    noCropCheckBox.setChecked(true);
                    mCropsAdapter.updateCheckedItems(true);
                }else{
                    noCropCheckBox.setChecked(false);
                    mCropsAdapter.updateCheckedItems(false);
                }
            }
        });
        // Sets every activity row to the new state of the "all" box.
        mAllActivitiesCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAllActivitiesCheckBox.isChecked()){
                    mActivitiesAdapter.updateCheckedItems(true);
                }else{
                    mActivitiesAdapter.updateCheckedItems(false);
                }
            }
        });

        // Sets every use row to the new state of the "all" box.
        mAllUseSigpacCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAllUseSigpacCheckBox.isChecked()){
                    useSigpacFilterListAdapter.updateCheckedItems(true);
                }else{
                    useSigpacFilterListAdapter.updateCheckedItems(false);
                }
            }
        });

        // Ticking "no crop" ticks "all crops" only when the colour model count equals the
        // adapter's checked count. Clearing "no crop" always clears "all crops".
        noCropCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(noCropCheckBox.isChecked()){
                    if(newColorListCrop.size() == mCropsAdapter.getItemsChecked().size()) {
                        mAllCropsCheckBox.setChecked(true);
                    }
                }else{
                    mAllCropsCheckBox.setChecked(false);

                }
            }
        });
        // Syncs three "all" boxes from the adapters' static checkedList lists, which may still
        // hold state from an earlier instance of this view.
        updateAllExplotationsCheckBox();
        updateAllActivitiesCheckBox();
        updateAllCropsCheckBox();
    }

    /**
     * Enclosures checked in the current use adapter. Each distinct use is represented by one
     * enclosure.
     */
    public List<Enclosure> getUseSigpacChecked() {
        return useSigpacFilterListAdapter.getItemsChecked();
    }


    /**
     * Fills the use list. If MainActivity.mUseSigpacAll already has entries, that list is shown as
     * is. Otherwise it is rebuilt from the given enclosures on the UI thread. In both cases an
     * empty MainActivity.selectedUseSigpacFilter ticks the "all" box.
     */
    public void setUseSigpac(FragmentActivity context, List<Enclosure> enclosures) {
        if((MainActivity.mUseSigpacAll != null) && (MainActivity.mUseSigpacAll.size() > 0)) {
            useSigpacFilterListAdapter = new UseSigpacFilterListAdapter(context);
            mContext = context;
            useSigpacFilterListAdapter.setListener(this);
            useSigpacFilterListAdapter.addItems(MainActivity.mUseSigpacAll);
            mUseSigpacRecyclerView.setAdapter(useSigpacFilterListAdapter);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            mUseSigpacRecyclerView.setLayoutManager(linearLayoutManager);
            if (MainActivity.selectedUseSigpacFilter.size() == 0) {
                mAllUseSigpacCheckBox.setChecked(true);
            } else {
                // The "all" box is ticked when the selected count equals the full filter list
                // count. For example, 3 of 3 ticks it, 2 of 3 clears it.
                if (MainActivity.mUseSigpacFilter.size() == MainActivity.selectedUseSigpacFilter.size()) {
                    mAllUseSigpacCheckBox.setChecked(true);
                } else {
                    mAllUseSigpacCheckBox.setChecked(false);
                }
            }
        }else{
            useSigpacFilterListAdapter = new UseSigpacFilterListAdapter(context);
            mContext = context;
            useSigpacFilterListAdapter.setListener(this);
            // The rebuild touches views and static lists, so it runs through runOnUiThread.
            context.runOnUiThread(new Runnable() {
                public void run() {
                    if (MainActivity.selectedUseSigpacFilter.size() == 0) {
                        mAllUseSigpacCheckBox.setChecked(true);
                    } else {
                        if (MainActivity.mUseSigpacFilter.size() == MainActivity.selectedUseSigpacFilter.size()) {
                            mAllUseSigpacCheckBox.setChecked(true);
                        } else {
                            mAllUseSigpacCheckBox.setChecked(false);
                        }
                    }
                    if((enclosures!= null)) {
                        enclosures.size();
                    }
                    ZaldafenStore store = ZaldafenStore.client(mContext);
                    ArrayList<Enclosure> filteredUseList = new ArrayList<Enclosure>();

                    if( (enclosures!= null)) {

                        for (int k = 0; k < enclosures.size(); k++) {
                            // Refreshes each enclosure's use and translated_use from the store
                            // when the stored record has a use. This changes the caller's
                            // enclosure objects.
                            Enclosure enclosure = store.getEnclosure(enclosures.get(k).id);
                            if (enclosure != null) {
                                if (enclosure.use != null) {
                                    enclosures.get(k).use = enclosure.use;
                                    enclosures.get(k).translated_use = enclosure.translated_use;

                                }
                            }
                            // Keeps the first enclosure for each distinct use, matched by exact
                            // equals. Every entry in filteredUseList has a non-null use, so the
                            // equals call below is made on a non-null value.
                            String flagFound = "";
                            for (int i = 0; i < filteredUseList.size(); i++) {
                                if (filteredUseList.get(i).use.equals(enclosures.get(k).use)) {
                                    flagFound = "yes";
                                    break;
                                }
                            }
                            if (!flagFound.equals("yes")) {
                                // Enclosures with a null or empty use, ignoring case, are left out
                                // of the list.
                                if (enclosures.get(k).use != null && !enclosures.get(k).use.equalsIgnoreCase("")) {
                                    filteredUseList.add(enclosures.get(k));

                                }
                            }
                        }


                    }

                    // The rebuilt list replaces both MainActivity lists. mUseSigpacAll being
                    // non-empty sends the next call down the first branch, which skips this
                    // rebuild.
                    MainActivity.mUseSigpacFilter.clear();
                    MainActivity.mUseSigpacAll.clear();
                    MainActivity.mUseSigpacAll.addAll(filteredUseList);
                    MainActivity.mUseSigpacFilter.addAll(filteredUseList);
                    useSigpacFilterListAdapter.addItems(filteredUseList);
                    mUseSigpacRecyclerView.setAdapter(useSigpacFilterListAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    mUseSigpacRecyclerView.setLayoutManager(linearLayoutManager);
                }
            });
        }
    }

    /**
     * Finds the date fields and fills them with a default of six months ago through today,
     * zero-padded as dd-MM-yyyy. The later period restore in init overwrites these values.
     */
    private void initDates() {

        mStartDate = (EditText)rootView.findViewById(R.id.etStartDate);
        mEndDate = (EditText)rootView.findViewById(R.id.etEndDate);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, -6);
        String sStartDate = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
        mStartDate.setText(sStartDate);

        String sEndDate = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        mEndDate.setText(sEndDate);

        mStartDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date, not on the date currently in the field.
                final Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);

                // Create a new DatePickerDialog instance and show it
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                                // DatePicker months start at 0, hence the + 1. The text is written
                                // unpadded, day-month-year, which matches the pattern getTimestamp
                                // parses.
                                mStartDate.setText(pickedDay + "-" + (pickedMonth + 1) + "-" + pickedYear);
                                // Both fields are saved together on every pick, so the stored pair
                                // always reflects the latest edit.
                                saveCustomDates(mStartDate.getText().toString(), mEndDate.getText().toString());

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });
        // Same flow as the start date, but it writes the end field. It saves both dates again.
        mEndDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                int day = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);

                // Create a new DatePickerDialog instance and show it
                 DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int pickedYear, int pickedMonth, int pickedDay) {
                                mEndDate.setText(pickedDay + "-" + (pickedMonth + 1) + "-" + pickedYear);
                                saveCustomDates(mStartDate.getText().toString(), mEndDate.getText().toString());

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Wires the period controls: the radio group chooses between a custom interval and "last N
     * months", and the spinner offers 1 to 12 months.
     */
    private void initSpinner() {
        spinner = rootView.findViewById(R.id.spinner);
        radioGroup = rootView.findViewById(R.id.radio_group);
        radioInterval = rootView.findViewById(R.id.interval);
        radioMonths = rootView.findViewById(R.id.lastMonths);
        colorImg = rootView.findViewById(R.id.colorImg);
        ll_custom_dates = rootView.findViewById(R.id.llCustomDates);
        periodLay = (View)rootView.findViewById(R.id.periodLay);

        periodLay.setVisibility(View.VISIBLE);
        colorImg.setVisibility(View.VISIBLE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing the interval saves option 0 along with the dates currently shown, then
                // swaps the spinner for the date fields.
                if (i == R.id.interval) {
                    saveActivityPeriodOption(0);
                    saveCustomDates(mStartDate.getText().toString(), mEndDate.getText().toString());
                    ll_custom_dates.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.GONE);

                } else {
                    // Coming from the interval mode (stored option 0), the month count is the
                    // spinner position plus one; otherwise the stored count is kept. Example:
                    // stored 0 with the spinner at position 2 gives 3 months, 93 days, and option
                    // 3 is saved.
                    int period = getActivityPeriodOption() == 0 ? spinner.getSelectedItemPosition() + 1 : getActivityPeriodOption();
                    saveActivityPeriodOption(period);
                    setupDates( period * 31);

                    spinner.setSelection( period - 1);

                    ll_custom_dates.setVisibility(View.GONE);
                    spinner.setVisibility(View.VISIBLE);

                }
            }
        });

        // Spinner entries are "1" through "12", so position i holds i + 1 months.
        ArrayList<String> months = new ArrayList<>();
        for (int i = 1; i < 1+12; i++) {
            months.add(i+ "");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, months);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each selection sets the dates to months × 31 days and saves the month count.
                // Position 0 gives 31 days, and position 11 gives 372.
                setupDates( Integer.parseInt(months.get(i)) * 31);
                saveActivityPeriodOption(Integer.parseInt(months.get(i)));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    /**
     * Writes both date texts to the "filter_view_activity" file. apply() commits in the background
     * while updating the in-memory copy at once.
     */
    private void saveCustomDates(String startDate, String endDate)
    {


        SharedPreferences.Editor editor = mContext.getSharedPreferences("filter_view_activity", Context.MODE_PRIVATE).edit();
        editor.putString("start_date", startDate);
        editor.putString("end_date", endDate);
        editor.apply();
    }


    /**
     * Parses a day-month-year text to epoch milliseconds at local midnight. The "d-M-yyyy" pattern
     * accepts both the padded and unpadded forms used by this view.
     */
    private  Long getTimestamp(String date, Boolean isEndDate) {
        Date d = null;
        try {
            d = new SimpleDateFormat("d-M-yyyy").parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Text that cannot be parsed, including an empty string, gives 0 instead of throwing.
        if (d == null)
            return 0L;
        // An end date is pushed forward by 86,400,000 ms (24 hours). Its bound therefore falls at
        // the start of the next day, so the whole picked day is included.
        if (!isEndDate)
            return  d.getTime();
        else
            return  d.getTime() + 86400000;
    }

    /**
     * Returns "" when no custom start date has been saved. getTimestamp turns that into 0.
     */
    private  String getStartDate()
    {
        return mContext.getSharedPreferences("filter_view_activity",
                Context.MODE_PRIVATE).getString("start_date", "").toString();
    }

    private  String getEndDate()
    {
        return mContext.getSharedPreferences("filter_view_activity",
                Context.MODE_PRIVATE).getString("end_date", "").toString();
    }


    /**
     * Stores 0 for interval mode or a month count from 1 to 12, whatever the parameter name says.
     */
    private void saveActivityPeriodOption(int days)
    {


        SharedPreferences.Editor editor = mContext.getSharedPreferences("filter_view_activity", Context.MODE_PRIVATE).edit();
        editor.putInt("period_option_activity", days);
        editor.apply();
    }

    /**
     * Defaults to 12 when nothing has been stored, so a first run shows the twelve-month period.
     */
    private  int getActivityPeriodOption()
    {
        return mContext.getSharedPreferences("filter_view_activity",
                Context.MODE_PRIVATE).getInt("period_option_activity", 12);
    }


    /**
     * Sets the fields to a span of the given number of days ending today, written unpadded as
     * d-M-yyyy.
     */
    private void setupDates(int days)
    {


        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Adding to DAY_OF_WEEK moves the date by whole days. Going back days - 1 days makes today
        // the last day, for example days = 93 starts 92 days ago.
        cal.add(Calendar.DAY_OF_WEEK, -days + 1);

        String sStartDate = new SimpleDateFormat("d-M-yyyy").format(cal.getTime());
        mStartDate.setText(sStartDate);

        String sEndDate = new SimpleDateFormat("d-M-yyyy").format(Calendar.getInstance().getTime());
        mEndDate.setText(sEndDate);

    }
    /**
     * Ticks the "all explotations" box only when every entry in the adapter's static checkedList
     * is true, and clears it otherwise. A null or empty list leaves the box unchanged.
     */
    private void updateAllExplotationsCheckBox(){
        List<Boolean> checkedList =  ExplotationFilterListAdapter.checkedList;
        boolean allChecked = true;
        if(checkedList != null && checkedList.size() != 0){
            for (Boolean checked : checkedList) {
                if(!checked){
                    allChecked = false;
                    break;
                }
            }
            mAllExplotationsCheckBox.setChecked(allChecked);

        }


    }

    /**
     * The same all-true test, applied to the static checkedList of the activities adapter.
     */
    private void updateAllActivitiesCheckBox(){
        List<Boolean> checkedList =   ActivitiesFilterListAdapter.checkedList;
        boolean allChecked = true;
        if(checkedList != null && checkedList.size() != 0){

            for (Boolean checked : checkedList) {
                if(!checked){
                    allChecked = false;
                    break;
                }
            }
            mAllActivitiesCheckBox.setChecked(allChecked);

        }

    }
    /**
     * The crop test also needs "no crop". All rows checked ticks the box only when "no crop" is
     * ticked, and any unchecked row clears it. All rows checked with "no crop" off leaves the box
     * unchanged.
     */
    private void updateAllCropsCheckBox(){
        List<Boolean> checkedList =   CropsFilterListAdapter.checkedList;
        boolean allChecked = true;
        if(checkedList != null && checkedList.size() != 0){

            for (Boolean checked : checkedList) {
                if(!checked){
                    allChecked = false;
                    break;
                }
            }
            if(allChecked){
                if(noCropCheckBox.isChecked()){
                    mAllCropsCheckBox.setChecked(true);

                }
            }else{
                mAllCropsCheckBox.setChecked(false);
            }
        }

    }

    /**
     * Explotation colour taps pass straight through to mListener.
     */
    @Override
    public void onColorClick(String fill_color, String stroke_color) {
        mListener.onClickColor(fill_color, stroke_color);
    }

    @Override
    public void onActivityColorClick(String fill_color, String stroke_color) {

    }
    /**
     * Crop colour taps pass through to mListener with the crop key and product id.
     */
    @Override
    public void onCropColorClick(String cropfillColor, String cropStrokeColor, String newCropName, String productId) {
        mListener.onCropClickColor(cropfillColor, cropStrokeColor,  newCropName, productId);
    }


    /**
     * Same all-true rule as the other lists, applied to the use adapter's static checkedList.
     */
    @Override
    public void onUseSigpacClick() {

        List<Boolean> checkedList =   UseSigpacFilterListAdapter.checkedList;
        boolean allChecked = true;
        if(checkedList != null && checkedList.size() != 0){
            for (Boolean checked : checkedList) {
                if(!checked){
                    allChecked = false;
                    break;
                }
            }
            mAllUseSigpacCheckBox.setChecked(allChecked);

        }
    }

    /**
     * Each explotation row tap resyncs the "all explotations" box.
     */
    @Override
    public void onExplotationClick() {
        updateAllExplotationsCheckBox();
    }

    /**
     * Each activity row tap resyncs the "all activities" box.
     */
    @Override
    public void onActivityClick() {
        updateAllActivitiesCheckBox();
    }

    /**
     * Each crop row tap resyncs the "all crops" box, which also takes the "no crop" state into
     * account.
     */
    @Override
    public void onCropClick() {
        updateAllCropsCheckBox();
    }
}
