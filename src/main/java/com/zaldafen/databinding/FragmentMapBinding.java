/*
 * Holds typed references to the views of the fragment_map layout, so callers can reach them
 * without repeated lookups. A caller gets an instance from one of the two inflate methods, or
 * passes an already inflated root to bind. Both paths end in bind, which looks up 67 child views
 * by ID in a fixed order and stops at the first one it cannot find. When every view is present,
 * bind passes them with the root to the private constructor, which stores each in a final field. A
 * built instance therefore never holds a null reference. If any lookup fails, bind throws a
 * NullPointerException that names that resource, and no instance is made.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.ActivitiesFilterView;
import com.zaldafen.ui.view.EnclosureFilterView;

/**
 * The class is final and its constructor private, so the static inflate and bind methods are the
 * only ways to get an instance; the ViewBinding contract is met by getRoot below.
 */
public final class FragmentMapBinding implements ViewBinding {
    @NonNull
    public final Button acceptButton;
    @NonNull
    public final TextView areaTxtviewValue;
    /**
     * Declared as plain View, so whatever widget class carries button_space in the layout is
     * accepted without any cast failure.
     */
    @NonNull
    public final View buttonSpace;
    @NonNull
    public final Button clearFilterBtn;
    @NonNull
    public final TextView colorGlobalTxtviewValue;
    @NonNull
    public final TextView colorMineralTxtviewValue;
    @NonNull
    public final TextView colorOrganicTxtviewValue;
    @NonNull
    public final Button createCancelButton;
    @NonNull
    public final TextView datesTxtviewValue;
    @NonNull
    public final Button drawCancelTreatmentButton;
    @NonNull
    public final TextView drawTextview;
    @NonNull
    public final TextView enclosureMsg;
    @NonNull
    public final TextView enclosureNameTxtview;
    @NonNull
    public final RelativeLayout enclosuremap;
    /**
     * Typed as LinearLayout, so callers can add or remove children and change orientation without
     * a cast; the same holds for treatmentBar and treatmentInfo further down.
     */
    @NonNull
    public final LinearLayout fieldsBar;
    @NonNull
    public final Button fieldsBtn;
    @NonNull
    public final TextView fieldsLabel;
    /**
     * Typed as the AndroidX RecyclerView, so the layout element with fieldsRecyclerview must be
     * that class or a subclass, or the assignment in bind throws ClassCastException;
     * stocksRecyclerView follows the same rule.
     */
    @NonNull
    public final RecyclerView fieldsRecyclerview;
    @NonNull
    public final Button filterConfirmBtn;
    /**
     * Not the same view as filterView1 or filterVieww: this field comes from R.id.filterView and
     * is a RelativeLayout, while those two come from R.id.filter_view and R.id.filter_vieww and
     * have their own view classes.
     */
    @NonNull
    public final RelativeLayout filterView;
    @NonNull
    public final ActivitiesFilterView filterView1;
    @NonNull
    public final EnclosureFilterView filterVieww;
    /**
     * Typed as ImageView, so the layout element with fragmentMap_addBtn must be an ImageView or a
     * subclass such as ImageButton for bind to succeed.
     */
    @NonNull
    public final ImageView fragmentMapAddBtn;
    @NonNull
    public final Button hideBtn;
    @NonNull
    public final HorizontalScrollView horizontalScrollView;
    @NonNull
    public final FrameLayout mainLay;
    @NonNull
    public final RelativeLayout mapActivityfrm;
    /**
     * Typed as ToggleButton, so callers can use isChecked and setChecked on it without a cast.
     */
    @NonNull
    public final ToggleButton mapRecord;
    @NonNull
    public final RelativeLayout mapRecordfrm;
    @NonNull
    public final TextView mapSpeed;
    @NonNull
    public final Button mapStopTrack;
    @NonNull
    public final TextView mapTimer;
    @NonNull
    public final TextView mapTxt;
    /**
     * These TextView value fields let callers set text directly; bind checks only that each view
     * exists and has the right class, never its content, so each one starts with whatever the
     * layout gives it.
     */
    @NonNull
    public final TextView maxUfnGlobalTxtviewValue;
    @NonNull
    public final TextView maxUfnHaGlobalTxtviewValue;
    @NonNull
    public final TextView maxUfnHaMineralTxtviewValue;
    @NonNull
    public final TextView maxUfnHaTxtviewValue;
    @NonNull
    public final TextView maxUfnMineralTxtviewValue;
    @NonNull
    public final TextView maxUfnTxtviewValue;
    @NonNull
    public final TextView nameAreaTextview;
    /**
     * A RelativeLayout container, not a ProgressBar; the ProgressBar views are the separate
     * progressBar1 and progressBar2 fields.
     */
    @NonNull
    public final RelativeLayout progress;
    @NonNull
    public final ProgressBar progressBar1;
    @NonNull
    public final ProgressBar progressBar2;
    @NonNull
    public final RelativeLayout progressNew;
    /**
     * Typed as EditText, so a plain TextView carrying search_bar in the layout would fail the cast
     * in bind.
     */
    @NonNull
    public final EditText searchBar;
    @NonNull
    public final TextView selectStockTxtview;
    @NonNull
    public final TextView sigpacMsg;
    @NonNull
    public final RecyclerView stocksRecyclerView;
    @NonNull
    public final TextView textStatic;
    @NonNull
    public final TextView textStatic2;
    @NonNull
    public final LinearLayout treatmentBar;
    @NonNull
    public final LinearLayout treatmentInfo;
    /**
     * Like buttonSpace, declared as plain View, so any widget class under treatment_space is
     * accepted.
     */
    @NonNull
    public final View treatmentSpace;
    @NonNull
    public final TextView ufnGlobalLevelTxtviewValue;
    @NonNull
    public final TextView ufnGlobalPercentageTxtviewValue;
    @NonNull
    public final TextView ufnGlobalTxtviewValue;
    @NonNull
    public final TextView ufnHaGlobalTxtviewValue;
    @NonNull
    public final TextView ufnHaMineralTxtviewValue;
    @NonNull
    public final TextView ufnHaTxtviewValue;
    @NonNull
    public final TextView ufnMineralLevelTxtviewValue;
    @NonNull
    public final TextView ufnMineralPercentageTxtviewValue;
    @NonNull
    public final TextView ufnMineralTxtviewValue;
    @NonNull
    public final TextView ufnOrganicLevelTxtviewValue;
    @NonNull
    public final TextView ufnOrganicPercentageTxtviewValue;
    @NonNull
    public final TextView ufnTxtviewValue;
    @NonNull
    public final Button undoButton;
    @NonNull
    public final Button undoTreatmentButton;
    /**
     * Private and exposed only through getRoot. It is the same view that was passed to bind,
     * narrowed to RelativeLayout by the cast there, and every field above was found by searching
     * it.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Only bind calls this constructor, and only after all 67 lookups have succeeded. The
     * parameter order must match the argument list in bind exactly. Many neighbours share a type,
     * such as the long runs of TextView parameters, so a swapped pair would still compile but wire
     * views to the wrong fields.
     */
    private FragmentMapBinding(@NonNull RelativeLayout rootView, @NonNull Button acceptButton,
            @NonNull TextView areaTxtviewValue, @NonNull View buttonSpace,
            @NonNull Button clearFilterBtn, @NonNull TextView colorGlobalTxtviewValue,
            @NonNull TextView colorMineralTxtviewValue, @NonNull TextView colorOrganicTxtviewValue,
            @NonNull Button createCancelButton, @NonNull TextView datesTxtviewValue,
            @NonNull Button drawCancelTreatmentButton, @NonNull TextView drawTextview,
            @NonNull TextView enclosureMsg, @NonNull TextView enclosureNameTxtview,
            @NonNull RelativeLayout enclosuremap, @NonNull LinearLayout fieldsBar,
            @NonNull Button fieldsBtn, @NonNull TextView fieldsLabel,
            @NonNull RecyclerView fieldsRecyclerview, @NonNull Button filterConfirmBtn,
            @NonNull RelativeLayout filterView, @NonNull ActivitiesFilterView filterView1,
            @NonNull EnclosureFilterView filterVieww, @NonNull ImageView fragmentMapAddBtn,
            @NonNull Button hideBtn, @NonNull HorizontalScrollView horizontalScrollView,
            @NonNull FrameLayout mainLay, @NonNull RelativeLayout mapActivityfrm,
            @NonNull ToggleButton mapRecord, @NonNull RelativeLayout mapRecordfrm,
            @NonNull TextView mapSpeed, @NonNull Button mapStopTrack, @NonNull TextView mapTimer,
            @NonNull TextView mapTxt, @NonNull TextView maxUfnGlobalTxtviewValue,
            @NonNull TextView maxUfnHaGlobalTxtviewValue,
            @NonNull TextView maxUfnHaMineralTxtviewValue, @NonNull TextView maxUfnHaTxtviewValue,
            @NonNull TextView maxUfnMineralTxtviewValue, @NonNull TextView maxUfnTxtviewValue,
            @NonNull TextView nameAreaTextview, @NonNull RelativeLayout progress,
            @NonNull ProgressBar progressBar1, @NonNull ProgressBar progressBar2,
            @NonNull RelativeLayout progressNew, @NonNull EditText searchBar,
            @NonNull TextView selectStockTxtview, @NonNull TextView sigpacMsg,
            @NonNull RecyclerView stocksRecyclerView, @NonNull TextView textStatic,
            @NonNull TextView textStatic2, @NonNull LinearLayout treatmentBar,
            @NonNull LinearLayout treatmentInfo, @NonNull View treatmentSpace,
            @NonNull TextView ufnGlobalLevelTxtviewValue,
            @NonNull TextView ufnGlobalPercentageTxtviewValue, @NonNull TextView ufnGlobalTxtviewValue,
            @NonNull TextView ufnHaGlobalTxtviewValue,
            @NonNull TextView ufnHaMineralTxtviewValue, @NonNull TextView ufnHaTxtviewValue,
            @NonNull TextView ufnMineralLevelTxtviewValue,
            @NonNull TextView ufnMineralPercentageTxtviewValue,
            @NonNull TextView ufnMineralTxtviewValue,
            @NonNull TextView ufnOrganicLevelTxtviewValue,
            @NonNull TextView ufnOrganicPercentageTxtviewValue, @NonNull TextView ufnTxtviewValue,
            @NonNull Button undoButton, @NonNull Button undoTreatmentButton) {
        // The assignments copy references only. No view is created, measured or changed, so
        // building the binding has no visible effect on the layout.
        this.rootView = rootView;
        this.acceptButton = acceptButton;
        this.areaTxtviewValue = areaTxtviewValue;
        this.buttonSpace = buttonSpace;
        this.clearFilterBtn = clearFilterBtn;
        this.colorGlobalTxtviewValue = colorGlobalTxtviewValue;
        this.colorMineralTxtviewValue = colorMineralTxtviewValue;
        this.colorOrganicTxtviewValue = colorOrganicTxtviewValue;
        this.createCancelButton = createCancelButton;
        this.datesTxtviewValue = datesTxtviewValue;
        this.drawCancelTreatmentButton = drawCancelTreatmentButton;
        this.drawTextview = drawTextview;
        this.enclosureMsg = enclosureMsg;
        this.enclosureNameTxtview = enclosureNameTxtview;
        this.enclosuremap = enclosuremap;
        this.fieldsBar = fieldsBar;
        this.fieldsBtn = fieldsBtn;
        this.fieldsLabel = fieldsLabel;
        this.fieldsRecyclerview = fieldsRecyclerview;
        this.filterConfirmBtn = filterConfirmBtn;
        this.filterView = filterView;
        this.filterView1 = filterView1;
        this.filterVieww = filterVieww;
        this.fragmentMapAddBtn = fragmentMapAddBtn;
        this.hideBtn = hideBtn;
        this.horizontalScrollView = horizontalScrollView;
        this.mainLay = mainLay;
        this.mapActivityfrm = mapActivityfrm;
        this.mapRecord = mapRecord;
        this.mapRecordfrm = mapRecordfrm;
        this.mapSpeed = mapSpeed;
        this.mapStopTrack = mapStopTrack;
        this.mapTimer = mapTimer;
        this.mapTxt = mapTxt;
        this.maxUfnGlobalTxtviewValue = maxUfnGlobalTxtviewValue;
        this.maxUfnHaGlobalTxtviewValue = maxUfnHaGlobalTxtviewValue;
        this.maxUfnHaMineralTxtviewValue = maxUfnHaMineralTxtviewValue;
        this.maxUfnHaTxtviewValue = maxUfnHaTxtviewValue;
        this.maxUfnMineralTxtviewValue = maxUfnMineralTxtviewValue;
        this.maxUfnTxtviewValue = maxUfnTxtviewValue;
        this.nameAreaTextview = nameAreaTextview;
        this.progress = progress;
        this.progressBar1 = progressBar1;
        this.progressBar2 = progressBar2;
        this.progressNew = progressNew;
        this.searchBar = searchBar;
        this.selectStockTxtview = selectStockTxtview;
        this.sigpacMsg = sigpacMsg;
        this.stocksRecyclerView = stocksRecyclerView;
        this.textStatic = textStatic;
        this.textStatic2 = textStatic2;
        this.treatmentBar = treatmentBar;
        this.treatmentInfo = treatmentInfo;
        this.treatmentSpace = treatmentSpace;
        this.ufnGlobalLevelTxtviewValue = ufnGlobalLevelTxtviewValue;
        this.ufnGlobalPercentageTxtviewValue = ufnGlobalPercentageTxtviewValue;
        this.ufnGlobalTxtviewValue = ufnGlobalTxtviewValue;
        this.ufnHaGlobalTxtviewValue = ufnHaGlobalTxtviewValue;
        this.ufnHaMineralTxtviewValue = ufnHaMineralTxtviewValue;
        this.ufnHaTxtviewValue = ufnHaTxtviewValue;
        this.ufnMineralLevelTxtviewValue = ufnMineralLevelTxtviewValue;
        this.ufnMineralPercentageTxtviewValue = ufnMineralPercentageTxtviewValue;
        this.ufnMineralTxtviewValue = ufnMineralTxtviewValue;
        this.ufnOrganicLevelTxtviewValue = ufnOrganicLevelTxtviewValue;
        this.ufnOrganicPercentageTxtviewValue = ufnOrganicPercentageTxtviewValue;
        this.ufnTxtviewValue = ufnTxtviewValue;
        this.undoButton = undoButton;
        this.undoTreatmentButton = undoTreatmentButton;
    }

    /**
     * Narrows the ViewBinding return type from View to RelativeLayout, which Java allows for
     * overriding methods, so callers get RelativeLayout methods without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the stored root each time rather than a new view, so repeated calls give the
        // same object.
        return rootView;
    }

    /**
     * Shortcut for when there is no container: the root is inflated detached and then bound.
     */
    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater does not build layout params for the root from its
        // XML attributes, so the root carries none until some container supplies them.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates R.layout.fragment_map and binds it. parent may be null only when attachToParent is
     * false, because the attach step calls a method on it.
     */
    @NonNull
    public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The false here keeps the return value as the layout's own root; with true,
        // LayoutInflater would return the parent instead, and bind would be handed the container.
        // The parent is still passed so that the root gets layout params suited to that parent's
        // type.
        View root = inflater.inflate(R.layout.fragment_map, parent, false);
        // Attaching by hand after inflating reaches the same end state as attaching during
        // inflation, while bind still receives the layout root. With attachToParent true and a
        // null parent, this step throws NullPointerException before any binding happens.
        if (attachToParent) {
            parent.addView(root);
        }
        // A layout that lacks any of the 67 IDs makes bind throw here. If attachToParent was true,
        // the root has already been added to parent by then and stays there.
        return bind(root);
    }

    /**
     * rootView must be a RelativeLayout, because of the cast at the end, and must contain a view
     * for every one of the 67 IDs, each of a class that fits its variable.
     */
    @NonNull
    public static FragmentMapBinding bind(@NonNull View rootView) {
        // id always holds the last ID tried, so when the labeled block is left early it names
        // exactly the lookup that failed. It is declared outside the block so that the code after
        // the block can still read it.
        int id;
        // The labeled block is the single exit for every failed lookup: break missingId skips the
        // rest of the block, including the return, and lands on the error code below. The String
        // variable of the same name further down does not clash, since Java keeps labels and
        // variables in separate namespaces.
        missingId: {
            // Lookups run in this fixed order and stop at the first absence. For example, if
            // acceptButton is found but area_txtview_value is missing, id is left at
            // R.id.area_txtview_value and the remaining 65 lookups are skipped. The exception then
            // names only that ID, even if later IDs are missing too.
            id = R.id.acceptButton;
            // findViewById is generic, so its result is cast to Button at this assignment. If the
            // view with this ID belongs to an unrelated class, a ClassCastException is thrown here
            // instead of the missing-view exception. The search covers rootView itself and its
            // descendants.
            Button acceptButton = rootView.findViewById(id);
            if (acceptButton == null) {
                break missingId;
            }

            id = R.id.area_txtview_value;
            TextView areaTxtviewValue = rootView.findViewById(id);
            if (areaTxtviewValue == null) {
                break missingId;
            }

            id = R.id.button_space;
            // The target is plain View, so no cast can fail here; only absence is checked.
            View buttonSpace = rootView.findViewById(id);
            if (buttonSpace == null) {
                break missingId;
            }

            id = R.id.clearFilterBtn;
            Button clearFilterBtn = rootView.findViewById(id);
            if (clearFilterBtn == null) {
                break missingId;
            }

            id = R.id.color_global_txtview_value;
            TextView colorGlobalTxtviewValue = rootView.findViewById(id);
            if (colorGlobalTxtviewValue == null) {
                break missingId;
            }

            id = R.id.color_mineral_txtview_value;
            TextView colorMineralTxtviewValue = rootView.findViewById(id);
            if (colorMineralTxtviewValue == null) {
                break missingId;
            }

            id = R.id.color_organic_txtview_value;
            TextView colorOrganicTxtviewValue = rootView.findViewById(id);
            if (colorOrganicTxtviewValue == null) {
                break missingId;
            }

            id = R.id.createCancel_button;
            Button createCancelButton = rootView.findViewById(id);
            if (createCancelButton == null) {
                break missingId;
            }

            id = R.id.dates_txtview_value;
            TextView datesTxtviewValue = rootView.findViewById(id);
            if (datesTxtviewValue == null) {
                break missingId;
            }

            id = R.id.drawCancelTreatment_button;
            Button drawCancelTreatmentButton = rootView.findViewById(id);
            if (drawCancelTreatmentButton == null) {
                break missingId;
            }

            id = R.id.draw_textview;
            TextView drawTextview = rootView.findViewById(id);
            if (drawTextview == null) {
                break missingId;
            }

            id = R.id.enclosure_msg;
            TextView enclosureMsg = rootView.findViewById(id);
            if (enclosureMsg == null) {
                break missingId;
            }

            id = R.id.enclosureNameTxtview;
            TextView enclosureNameTxtview = rootView.findViewById(id);
            if (enclosureNameTxtview == null) {
                break missingId;
            }

            id = R.id.enclosuremap;
            RelativeLayout enclosuremap = rootView.findViewById(id);
            if (enclosuremap == null) {
                break missingId;
            }

            id = R.id.fields_bar;
            LinearLayout fieldsBar = rootView.findViewById(id);
            if (fieldsBar == null) {
                break missingId;
            }

            id = R.id.fieldsBtn;
            Button fieldsBtn = rootView.findViewById(id);
            if (fieldsBtn == null) {
                break missingId;
            }

            id = R.id.fieldsLabel;
            TextView fieldsLabel = rootView.findViewById(id);
            if (fieldsLabel == null) {
                break missingId;
            }

            id = R.id.fieldsRecyclerview;
            RecyclerView fieldsRecyclerview = rootView.findViewById(id);
            if (fieldsRecyclerview == null) {
                break missingId;
            }

            id = R.id.filterConfirmBtn;
            Button filterConfirmBtn = rootView.findViewById(id);
            if (filterConfirmBtn == null) {
                break missingId;
            }

            // Three separate IDs feed the three filter fields. filterView, filter_view and
            // filter_vieww differ only in case and underscores, so renaming any of them in the
            // layout must be matched here, or the lookup returns null and bind throws.
            id = R.id.filterView;
            RelativeLayout filterView = rootView.findViewById(id);
            if (filterView == null) {
                break missingId;
            }

            id = R.id.filter_view;
            // ActivitiesFilterView comes from com.zaldafen.ui.view; the element with filter_view
            // must be that class or a subclass for this cast to succeed, and EnclosureFilterView
            // below follows the same rule.
            ActivitiesFilterView filterView1 = rootView.findViewById(id);
            if (filterView1 == null) {
                break missingId;
            }

            id = R.id.filter_vieww;
            EnclosureFilterView filterVieww = rootView.findViewById(id);
            if (filterVieww == null) {
                break missingId;
            }

            id = R.id.fragmentMap_addBtn;
            ImageView fragmentMapAddBtn = rootView.findViewById(id);
            if (fragmentMapAddBtn == null) {
                break missingId;
            }

            id = R.id.hideBtn;
            Button hideBtn = rootView.findViewById(id);
            if (hideBtn == null) {
                break missingId;
            }

            id = R.id.horizontalScrollView;
            HorizontalScrollView horizontalScrollView = rootView.findViewById(id);
            if (horizontalScrollView == null) {
                break missingId;
            }

            id = R.id.mainLay;
            FrameLayout mainLay = rootView.findViewById(id);
            if (mainLay == null) {
                break missingId;
            }

            id = R.id.map_activityfrm;
            RelativeLayout mapActivityfrm = rootView.findViewById(id);
            if (mapActivityfrm == null) {
                break missingId;
            }

            id = R.id.map_record;
            // The element with map_record must be a ToggleButton or a subclass; a plain Button
            // there would pass the null check but fail the cast.
            ToggleButton mapRecord = rootView.findViewById(id);
            if (mapRecord == null) {
                break missingId;
            }

            id = R.id.map_recordfrm;
            RelativeLayout mapRecordfrm = rootView.findViewById(id);
            if (mapRecordfrm == null) {
                break missingId;
            }

            id = R.id.map_speed;
            TextView mapSpeed = rootView.findViewById(id);
            if (mapSpeed == null) {
                break missingId;
            }

            id = R.id.map_stopTrack;
            Button mapStopTrack = rootView.findViewById(id);
            if (mapStopTrack == null) {
                break missingId;
            }

            id = R.id.map_timer;
            TextView mapTimer = rootView.findViewById(id);
            if (mapTimer == null) {
                break missingId;
            }

            id = R.id.mapTxt;
            TextView mapTxt = rootView.findViewById(id);
            if (mapTxt == null) {
                break missingId;
            }

            id = R.id.max_ufn_global_txtview_value;
            TextView maxUfnGlobalTxtviewValue = rootView.findViewById(id);
            if (maxUfnGlobalTxtviewValue == null) {
                break missingId;
            }

            id = R.id.max_ufn_ha_global_txtview_value;
            TextView maxUfnHaGlobalTxtviewValue = rootView.findViewById(id);
            if (maxUfnHaGlobalTxtviewValue == null) {
                break missingId;
            }

            id = R.id.max_ufn_ha_mineral_txtview_value;
            TextView maxUfnHaMineralTxtviewValue = rootView.findViewById(id);
            if (maxUfnHaMineralTxtviewValue == null) {
                break missingId;
            }

            id = R.id.max_ufn_ha_txtview_value;
            TextView maxUfnHaTxtviewValue = rootView.findViewById(id);
            if (maxUfnHaTxtviewValue == null) {
                break missingId;
            }

            id = R.id.max_ufn_mineral_txtview_value;
            TextView maxUfnMineralTxtviewValue = rootView.findViewById(id);
            if (maxUfnMineralTxtviewValue == null) {
                break missingId;
            }

            id = R.id.max_ufn_txtview_value;
            TextView maxUfnTxtviewValue = rootView.findViewById(id);
            if (maxUfnTxtviewValue == null) {
                break missingId;
            }

            id = R.id.nameArea_textview;
            TextView nameAreaTextview = rootView.findViewById(id);
            if (nameAreaTextview == null) {
                break missingId;
            }

            id = R.id.progress;
            RelativeLayout progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progressBar1;
            ProgressBar progressBar1 = rootView.findViewById(id);
            if (progressBar1 == null) {
                break missingId;
            }

            id = R.id.progressBar2;
            ProgressBar progressBar2 = rootView.findViewById(id);
            if (progressBar2 == null) {
                break missingId;
            }

            id = R.id.progress_new;
            RelativeLayout progressNew = rootView.findViewById(id);
            if (progressNew == null) {
                break missingId;
            }

            id = R.id.search_bar;
            // EditText is a TextView subclass, so this lookup is stricter than the TextView ones
            // around it: a plain TextView with search_bar fails.
            EditText searchBar = rootView.findViewById(id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.selectStockTxtview;
            TextView selectStockTxtview = rootView.findViewById(id);
            if (selectStockTxtview == null) {
                break missingId;
            }

            id = R.id.sigpac_msg;
            TextView sigpacMsg = rootView.findViewById(id);
            if (sigpacMsg == null) {
                break missingId;
            }

            id = R.id.stocksRecyclerView;
            RecyclerView stocksRecyclerView = rootView.findViewById(id);
            if (stocksRecyclerView == null) {
                break missingId;
            }

            id = R.id.textStatic;
            TextView textStatic = rootView.findViewById(id);
            if (textStatic == null) {
                break missingId;
            }

            id = R.id.textStatic2;
            TextView textStatic2 = rootView.findViewById(id);
            if (textStatic2 == null) {
                break missingId;
            }

            id = R.id.treatment_bar;
            LinearLayout treatmentBar = rootView.findViewById(id);
            if (treatmentBar == null) {
                break missingId;
            }

            id = R.id.treatment_info;
            LinearLayout treatmentInfo = rootView.findViewById(id);
            if (treatmentInfo == null) {
                break missingId;
            }

            // As with button_space, only presence is checked, since the target type is View.
            id = R.id.treatment_space;
            View treatmentSpace = rootView.findViewById(id);
            if (treatmentSpace == null) {
                break missingId;
            }

            id = R.id.ufn_global_level_txtview_value;
            TextView ufnGlobalLevelTxtviewValue = rootView.findViewById(id);
            if (ufnGlobalLevelTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_global_percentage_txtview_value;
            TextView ufnGlobalPercentageTxtviewValue = rootView.findViewById(id);
            if (ufnGlobalPercentageTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_global_txtview_value;
            TextView ufnGlobalTxtviewValue = rootView.findViewById(id);
            if (ufnGlobalTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_ha_global_txtview_value;
            TextView ufnHaGlobalTxtviewValue = rootView.findViewById(id);
            if (ufnHaGlobalTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_ha_mineral_txtview_value;
            TextView ufnHaMineralTxtviewValue = rootView.findViewById(id);
            if (ufnHaMineralTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_ha_txtview_value;
            TextView ufnHaTxtviewValue = rootView.findViewById(id);
            if (ufnHaTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_mineral_level_txtview_value;
            TextView ufnMineralLevelTxtviewValue = rootView.findViewById(id);
            if (ufnMineralLevelTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_mineral_percentage_txtview_value;
            TextView ufnMineralPercentageTxtviewValue = rootView.findViewById(id);
            if (ufnMineralPercentageTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_mineral_txtview_value;
            TextView ufnMineralTxtviewValue = rootView.findViewById(id);
            if (ufnMineralTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_organic_level_txtview_value;
            TextView ufnOrganicLevelTxtviewValue = rootView.findViewById(id);
            if (ufnOrganicLevelTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_organic_percentage_txtview_value;
            TextView ufnOrganicPercentageTxtviewValue = rootView.findViewById(id);
            if (ufnOrganicPercentageTxtviewValue == null) {
                break missingId;
            }

            id = R.id.ufn_txtview_value;
            TextView ufnTxtviewValue = rootView.findViewById(id);
            if (ufnTxtviewValue == null) {
                break missingId;
            }

            id = R.id.undo_button;
            Button undoButton = rootView.findViewById(id);
            if (undoButton == null) {
                break missingId;
            }

            // Getting past this check means all 67 lookups succeeded, and that is the only way
            // control reaches the return below.
            id = R.id.undo_treatment_button;
            Button undoTreatmentButton = rootView.findViewById(id);
            if (undoTreatmentButton == null) {
                break missingId;
            }

            // The cast to RelativeLayout happens only after every child was found, so a root of
            // another class throws ClassCastException here rather than the missing-ID exception.
            // The arguments follow the constructor's parameter order one for one.
            return new FragmentMapBinding((RelativeLayout) rootView, acceptButton, areaTxtviewValue,
                    buttonSpace, clearFilterBtn, colorGlobalTxtviewValue, colorMineralTxtviewValue,
                    colorOrganicTxtviewValue, createCancelButton, datesTxtviewValue,
                    drawCancelTreatmentButton, drawTextview, enclosureMsg, enclosureNameTxtview,
                    enclosuremap, fieldsBar, fieldsBtn, fieldsLabel, fieldsRecyclerview,
                    filterConfirmBtn, filterView, filterView1, filterVieww, fragmentMapAddBtn,
                    hideBtn, horizontalScrollView, mainLay, mapActivityfrm, mapRecord,
                    mapRecordfrm, mapSpeed, mapStopTrack, mapTimer, mapTxt, maxUfnGlobalTxtviewValue,
                    maxUfnHaGlobalTxtviewValue, maxUfnHaMineralTxtviewValue, maxUfnHaTxtviewValue,
                    maxUfnMineralTxtviewValue, maxUfnTxtviewValue, nameAreaTextview, progress,
                    progressBar1, progressBar2, progressNew, searchBar, selectStockTxtview,
                    sigpacMsg, stocksRecyclerView, textStatic, textStatic2, treatmentBar,
                    treatmentInfo, treatmentSpace, ufnGlobalLevelTxtviewValue,
                    ufnGlobalPercentageTxtviewValue, ufnGlobalTxtviewValue, ufnHaGlobalTxtviewValue,
                    ufnHaMineralTxtviewValue, ufnHaTxtviewValue, ufnMineralLevelTxtviewValue,
                    ufnMineralPercentageTxtviewValue, ufnMineralTxtviewValue,
                    ufnOrganicLevelTxtviewValue, ufnOrganicPercentageTxtviewValue, ufnTxtviewValue,
                    undoButton, undoTreatmentButton);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its full
        // resource name of package, type and entry, which makes the message readable where the raw
        // integer would not be.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object;
        // concat joins the fixed prefix and the resource name into the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
