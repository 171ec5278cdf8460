/*
 * Shows a checklist of activity-type names in a RecyclerView, where each row has a checkbox and a
 * color swatch that opens a palette dialog. addItems loads the names and activity records into
 * static lists and builds checkedList, one Boolean per row, from a previous selection. Checkbox
 * clicks write back into checkedList and notify the listener, and getItemsChecked reads back the
 * names whose flag is true. A color pick paints the swatch and passes the activity id and hex
 * string to the listener. The lists are static, so every instance shares the same data, and the
 * flags must stay index-aligned with the names.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.AActivity;
import com.zaldafen.domain.model.ActivityTypeRecord;
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;
import com.github.dhaval2404.colorpicker.listener.ColorListener;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesFilterListAdapter extends RecyclerView.Adapter<ActivitityFilterViewHolder> {
    /**
     * One flag per row, index-aligned with mSelectableActivitiesList; it is public and static, so
     * every instance and outside code see the same list. It is null until addItems runs and again
     * after clear(); while it is null, binding leaves checkboxes as they are and getItemsChecked
     * returns an empty list.
     */
    public static List<Boolean> checkedList;
    Context mContext;
    private static List<String> mSelectableActivitiesList = new ArrayList<>();
    /**
     * Activity records matched to rows by position; the color callback reads the id of the record
     * at the row's position.
     */
    private static List<AActivity> mActivitiesList = new ArrayList<>();

    /**
     * Set only through setListener; checkbox clicks skip the callback while it is null.
     */
    private ActivitiesFilterListAdapter.ActivitiesAdapterListener mListener;

    public ActivitiesFilterListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ActivitityFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_explotation, parent, false);
        return new ActivitityFilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ActivitityFilterViewHolder holder, final int position) {
        ActivityTypeRecord activityTypeRecord = new ActivityTypeRecord();
        activityTypeRecord.name = mSelectableActivitiesList.get(position).trim();
        String mTitle = activityTypeRecord.getTitle(mContext);
        if (mTitle.equalsIgnoreCase("")){
            holder.mCheckBox.setText(mSelectableActivitiesList.get(position).trim());
        }else{
            holder.mCheckBox.setText(mTitle);
        }

        holder.mCheckBox.setText(mSelectableActivitiesList.get(position).trim());
        if (checkedList != null) {
            // Restores the stored flag so a recycled row view does not keep the previous row's
            // checked state.
            holder.mCheckBox.setChecked(checkedList.get(position));
        }

        holder.colorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker offers only these 36 hex colors.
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
                        // The swatch is painted at once; keeping the choice is left to the
                        // listener, which receives the record id and the same hex string.
                        holder.colorImg.setBackgroundColor(Color.parseColor(colorHex));

                        if (mActivitiesList != null && mActivitiesList.get(position).id != null){
                            mListener.onActivityColorClick(mActivitiesList.get(position).id, colorHex);
                        }
                    }
                }).show();
            }
        });

        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when its click listener runs, so its current
                // state is copied into checkedList at this row's index.
                if (holder.mCheckBox.isChecked()){
                    checkedList.set(position, true);
                }else{
                    checkedList.set(position, false);
                }

                if (mListener != null) {
                    // Fired after the flag is stored, so a listener calling getItemsChecked sees
                    // the new selection.
                    mListener.onActivityClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSelectableActivitiesList.size();
    }

    /**
     * Return entire list
     * @return List<String>
     */
    public List<String> getItems() {
        return mSelectableActivitiesList;
    }

    /**
     * Return list of checked items
     * @return List<String>
     */
    public List<String> getItemsChecked() {
        // Walks checkedList and collects the name at each index whose flag is true; for example,
        // names [A, B, C] with flags [true, false, true] give [A, C].
        List<String> selectedItems = new ArrayList<>();
        if (checkedList != null) {
            for (int x = 0; x < checkedList.size(); x++) {
                if (checkedList.get(x)) {
                    selectedItems.add(mSelectableActivitiesList.get(x));
                }
            }
        }
        return selectedItems;
    }

    /**
     * Replaces both static lists and rebuilds checkedList: a name is checked when
     * checkedmCropsList contains it, ignoring case, and every name is checked when that list is
     * empty. For example, names [Pruning, Harvest] with a previous selection of [harvest] give
     * flags [false, true].
     */
    public void addItems(List<String> mAppCropsList, List<String> checkedmCropsList, List<AActivity> mActBBDDList){

        mSelectableActivitiesList.clear();
        mActivitiesList.clear();

        if (mSelectableActivitiesList.size() == 0) {

            checkedList = new ArrayList();

            mSelectableActivitiesList.addAll(mAppCropsList);
            mActivitiesList.addAll(mActBBDDList);

            if (mAppCropsList != null) {
                for (int x = 0; x < mAppCropsList.size(); x++) {

                    // With no previous selection every item starts checked
                    if (checkedmCropsList.size() == 0){
                        checkedList.add(true);
                    }else {
                        String exist = "0";
                        if (checkedmCropsList != null) {
                            for (int i = 0; i < checkedmCropsList.size(); i++) {
                                if (checkedmCropsList.get(i).equalsIgnoreCase(mAppCropsList.get(x))) {
                                    exist = "1";
                                    break;
                                }
                            }
                        }

                        if (exist.equalsIgnoreCase("1")) {
                            checkedList.add(true);
                        } else {
                            checkedList.add(false);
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
        // Dropping checkedList rather than emptying it makes getItemsChecked return nothing and
        // makes binding skip the checkbox state.
        checkedList = null;
        notifyDataSetChanged();
    }


    /**
     * Sets every flag to select, which checks or unchecks all rows, then rebinds every row so the
     * checkboxes show the new state.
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
    public void setListener(ActivitiesFilterListAdapter.ActivitiesAdapterListener clickListener) {
        this.mListener = clickListener;
    }

    public interface ActivitiesAdapterListener {

        void onActivityClick();

        void onActivityColorClick(final String mID, final String mColor);
    }
}
