/*
 * Shows a checklist of crops in a RecyclerView, where each row has a checkbox and two swatches, a
 * stroke color and a fill color, each opening a palette dialog. addItems loads names and
 * CropColorsModel entries into static lists and builds checkedList from the selection held in
 * MainActivity; the row count and labels come from the color models. A color pick updates the
 * model at that position, the matching entry of ActivitiesFilterView.newColorListCrop when that
 * list has entries, the swatch and the listener, naming the field "fill_color" or "stroke_color".
 * Checkbox clicks write into checkedList and call onCropClick, and getItemsChecked and
 * getCropColorChecked read the checked rows back as names or as models.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.response.CropColorsModel;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.view.ActivitiesFilterView;
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;
import com.github.dhaval2404.colorpicker.listener.ColorListener;

import java.util.ArrayList;
import java.util.List;

public class CropsFilterListAdapter extends RecyclerView.Adapter<CropsFilterViewHolder> {
    /**
     * One flag per row, index-aligned with mCropColorListTemp and mSelectableActivitiesListTemp;
     * it is public and static, so every instance shares it. It is null until addItems runs and
     * again after clear().
     */
    public static List<Boolean> checkedList;
    Context mContext;
    private static List<String> mSelectableActivitiesList = new ArrayList<>();
    /**
     * Names matched against MainActivity.mCropsChecked and returned by getItemsChecked,
     * index-aligned with checkedList.
     */
    private static List<String> mSelectableActivitiesListTemp = new ArrayList<>();
    /**
     * Source of the row count, labels and colors; color picks change its entries in place, so
     * getItems and getCropColorChecked return the updated colors.
     */
    private static List<CropColorsModel> mCropColorListTemp = new ArrayList<>();
    /**
     * Color picks and checkbox clicks call this directly, so it has to be non-null before any row
     * is clicked.
     */
    private CropsFilterListAdapter.ActivitiesAdapterListener mListener;

    public CropsFilterListAdapter(Context mContext, ActivitiesAdapterListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public CropsFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_crops, parent, false);
        return new CropsFilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CropsFilterViewHolder holder, final int position) {

        // A row whose model is null gets no label, colors or click handlers.
        if (mCropColorListTemp.get(position) != null) {
            // An empty stroke value leaves the swatch as it is.
            if (!mCropColorListTemp.get(position).getStroke_color().equalsIgnoreCase("")) {
                holder.colorImg.setBackgroundColor(Color.parseColor(mCropColorListTemp.get(position).getStroke_color()));
            }

            if (mCropColorListTemp.get(position).getFill_color() != null && !mCropColorListTemp.get(position).getFill_color().equalsIgnoreCase("")) {
                // A fill value that Color.parseColor rejects is ignored, so the row still binds
                // and the swatch keeps its current background.
                try {
                    holder.fillColorImg.setBackgroundColor(Color.parseColor(mCropColorListTemp.get(position).getFill_color()));
                } catch (Exception ex) {

                }
            }

            holder.mCheckBox.setText(mCropColorListTemp.get(position).getName());
            if (checkedList != null) {
                // Restores the stored flag so a recycled row view shows this row's state.
                holder.mCheckBox.setChecked(checkedList.get(position));
            }

            holder.fillColorImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String[] standardPalette = new String[]{
                            "#000000", "#993300", "#333300", "#000080", "#333399",
                            "#333333", "#800000", "#FF6600", "#808000",
                            "#008000", "#008080", "#0000FF", "#666699",
                            "#808080", "#FF0000", "#FF9900",
                            "#99CC00", "#339966", "#33CCCC", "#3366FF",
                            "#800080", "#999999", "#FF00FF", "#FFCC00",
                            "#FFFF00", "#00FF00", "#00FFFF", "#00CCFF",
                            "#993366", "#C0C0C0", "#FF99CC", "#FFCC99",
                            "#FFFF99", "#CCFFFF", "#99CCFF", "#FFFFFF"
                    };

                    new MaterialColorPickerDialog.Builder(mContext).setColors(standardPalette).setColorListener(new ColorListener() {
                        @Override
                        public void onColorSelected(int color, String colorHex) {
                            // The model is updated before the callback, so getItems and
                            // getCropColorChecked already return the new fill.
                            mCropColorListTemp.get(position).setFill_color(colorHex);
                            if (ActivitiesFilterView.newColorListCrop != null && ActivitiesFilterView.newColorListCrop.size() > 0) {
                                // newColorListCrop is indexed by the same position as this
                                // adapter's rows.
                                ActivitiesFilterView.newColorListCrop.get(position).setFill_color(colorHex);
                            }
                            holder.fillColorImg.setBackgroundColor(Color.parseColor(colorHex));
                            // Reports the activity type id, the item id, the field name and the
                            // hex; for example, picking "#FF0000" sends (typeId, itemId,
                            // "fill_color", "#FF0000").
                            mListener.onCropColorClick(mCropColorListTemp.get(position).getActivityTypeId(), mCropColorListTemp.get(position).getItemId(), "fill_color", colorHex);
                        }
                    }).show();

                }
            });

            holder.colorImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String[] standardPalette = new String[]{
                            "#000000", "#993300", "#333300", "#000080", "#333399",
                            "#333333", "#800000", "#FF6600", "#808000",
                            "#008000", "#008080", "#0000FF", "#666699",
                            "#808080", "#FF0000", "#FF9900",
                            "#99CC00", "#339966", "#33CCCC", "#3366FF",
                            "#800080", "#999999", "#FF00FF", "#FFCC00",
                            "#FFFF00", "#00FF00", "#00FFFF", "#00CCFF",
                            "#993366", "#C0C0C0", "#FF99CC", "#FFCC99",
                            "#FFFF99", "#CCFFFF", "#99CCFF", "#FFFFFF"
                    };

                    new MaterialColorPickerDialog.Builder(mContext).setColors(standardPalette).setColorListener(new ColorListener() {
                        @Override
                        public void onColorSelected(int color, String colorHex) {
                            // Same sequence as the fill picker, applied to the stroke color and
                            // reported as "stroke_color".
                            mCropColorListTemp.get(position).setStroke_color(colorHex);
                            // Like the fill path, newColorListCrop is only updated when it has entries.
                            if (ActivitiesFilterView.newColorListCrop != null && ActivitiesFilterView.newColorListCrop.size() > 0) {
                                ActivitiesFilterView.newColorListCrop.get(position).setStroke_color(colorHex);
                            }
                            holder.colorImg.setBackgroundColor(Color.parseColor(colorHex));
                            mListener.onCropColorClick(mCropColorListTemp.get(position).getActivityTypeId(), mCropColorListTemp.get(position).getItemId(), "stroke_color", colorHex);
                        }
                    }).show();
                }
            });

            holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox has already toggled when onClick runs, so its state is copied
                    // into checkedList at this row's index.
                    if (holder.mCheckBox.isChecked()) {
                        checkedList.set(position, true);
                    } else {
                        checkedList.set(position, false);
                    }
                    mListener.onCropClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mCropColorListTemp.size();
    }

    /**
     * Return entire list
     *
     * @return List<CropColorsModel>
     */
    public List<CropColorsModel> getItems() {
        return mCropColorListTemp;
    }

    /**
     * Return list of checked items
     *
     * @return List<String>
     */
    public List<String> getItemsChecked() {
        List<String> selectedItems = new ArrayList<>();
        // Names are returned only when checkedList and the name list have the same length,
        // otherwise the result is empty; null names are skipped.
        if (checkedList != null && checkedList.size() == mSelectableActivitiesListTemp.size()) {
            for (int x = 0; x < checkedList.size(); x++) {
                if (checkedList.get(x) && mSelectableActivitiesListTemp.get(x) != null) {
                    selectedItems.add(mSelectableActivitiesListTemp.get(x));
                }
            }
        }
        return selectedItems;
    }

    /**
     * Returns the models of checked rows, including any colors picked since they were loaded.
     */
    public List<CropColorsModel> getCropColorChecked() {
        List<CropColorsModel> selectedItems = new ArrayList<>();
        if (checkedList != null) {
            for (int x = 0; x < checkedList.size(); x++) {
                if (checkedList.get(x)) {
                    selectedItems.add(mCropColorListTemp.get(x));
                }
            }
        }
        return selectedItems;
    }

    /**
     * Replaces the three static lists, makes one flag per color model set to true, then narrows
     * the flags using MainActivity.mCropsChecked, matching the names from mAppCropsListTemp while
     * ignoring case.
     */
    public void addItems(List<String> mAppCropsList, List<String> mAppCropsListTemp, List<CropColorsModel> mAppCropsColorsList) {
        mSelectableActivitiesList.clear();
        mSelectableActivitiesListTemp.clear();
        mCropColorListTemp.clear();
        if (mSelectableActivitiesListTemp.size() == 0) {

            checkedList = new ArrayList();

            mSelectableActivitiesListTemp.addAll(mAppCropsListTemp);
            mSelectableActivitiesList.addAll(mAppCropsList);
            mCropColorListTemp.addAll(mAppCropsColorsList);
            if (mAppCropsColorsList != null) {
                for (int i = 0; i < mAppCropsColorsList.size(); i++) {
                    checkedList.add(true);
                }

                // Restore the checked state from the crops selected in MainActivity
                for (int x = 0; x < mAppCropsColorsList.size(); x++) {

                    // With no crops selected in MainActivity, a row is unchecked only when
                    // mCropsCheckedCountCheck is non-null and empty; otherwise it stays checked
                    // from the loop above.
                    if (MainActivity.mCropsChecked.size() == 0) {
                        if (MainActivity.mCropsCheckedCountCheck != null && MainActivity.mCropsCheckedCountCheck.size() == 0) {
                            checkedList.set(x, false);
                            continue;
                        }
                    } else {

                        // For example, names [Wheat, Olive] with mCropsChecked [olive] give flags
                        // [false, true].
                        String exist = "0";
                        if (MainActivity.mCropsChecked != null) {
                            // Every entry of mCropsChecked is compared against this row's name.
                            for (int i = 0; i < MainActivity.mCropsChecked.size(); i++) {
                                if (mSelectableActivitiesListTemp != null && mSelectableActivitiesListTemp.size() > 0 && mSelectableActivitiesListTemp.get(x) != null) {
                                    if (MainActivity.mCropsChecked.get(i).equalsIgnoreCase(mSelectableActivitiesListTemp.get(x))) {
                                        exist = "1";
                                        break;
                                    }
                                }
                            }
                        }

                        if (exist.equalsIgnoreCase("1")) {
                            checkedList.set(x, true);
                        } else {
                            checkedList.set(x, false);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clear data list
     */
    public void clear() {
        mSelectableActivitiesList.clear();
        mSelectableActivitiesListTemp.clear();
        mCropColorListTemp.clear();
        // Dropping checkedList makes both checked getters return empty lists and makes binding
        // skip the checkbox state.
        checkedList = null;
        notifyDataSetChanged();
    }


    /**
     * Sets every flag to select, then rebinds every row so the checkboxes match.
     */
    public void updateCheckedItems(boolean select) {
        if (checkedList != null) {
            for (int x = 0; x < checkedList.size(); x++) {
                checkedList.set(x, select);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Select callback
     */
    public void setListener(CropsFilterListAdapter.ActivitiesAdapterListener clickListener) {
        this.mListener = clickListener;
    }

    public interface ActivitiesAdapterListener {

        void onActivityClick();

        void onCropClick();

        void onCropColorClick(final String activityTypeId, final String itemId, final String field, final String color);
    }
}
