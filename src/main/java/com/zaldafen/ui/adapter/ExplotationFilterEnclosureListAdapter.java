/*
 * Shows a checkable list of explotations for filtering, each row with a name checkbox and a color
 * swatch. The rows live in a static list, and a static list of Boolean flags sits at the same
 * indices; every instance of this class shares both. addItems fills the two lists and
 * onBindViewHolder draws them. Tapping the swatch opens a color picker and reports the choice
 * through the listener. Tapping the checkbox updates the flag, adds or removes the model in
 * MainActivity's checked list, and then calls onExplotationClick.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.ui.activities.MainActivity;
import com.github.dhaval2404.colorpicker.MaterialColorPickerDialog;
import com.github.dhaval2404.colorpicker.listener.ColorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExplotationFilterEnclosureListAdapter extends RecyclerView.Adapter<ExplotationFilterViewHolderr> {

    /**
     * Static, so the rows outlive any one adapter, and every instance reads, fills and clears the
     * same list.
     */
    private static List<Explotation> mExplotationsList = new ArrayList<>();
    /**
     * One flag per row, at the same index as mExplotationsList. It is null before the first
     * addItems and after clear(); binding then leaves each checkbox as it was.
     */
    public static List<Boolean> checkedList;
    private ExplotationAdapterListener mListener;
    Context mContext;

    public ExplotationFilterEnclosureListAdapter(Context context, ExplotationAdapterListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public ExplotationFilterViewHolderr onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_explotation, parent, false);
        return new ExplotationFilterViewHolderr(view);
    }

    @Override
    public void onBindViewHolder(final ExplotationFilterViewHolderr holder, final int position) {
        // The name is trimmed before it is shown.
        holder.mCheckBox.setText(mExplotationsList.get(position).name.trim());

        // The swatch is colored only for a non-empty stroke_color. Color.parseColor accepts forms
        // such as "#RRGGBB" and throws on text it cannot parse.
        if (mExplotationsList.get(position).stroke_color != null && !mExplotationsList.get(position).stroke_color.equalsIgnoreCase("")) {
            if (mExplotationsList != null && mExplotationsList.get(position).stroke_color != null) {
                holder.colorImg.setBackgroundColor(Color.parseColor(mExplotationsList.get(position).stroke_color));
            }
        }

        // The flag, not the checkbox's own state, decides the shown check, because the checkbox
        // view may be reused from another row.
        if (checkedList != null) {
            holder.mCheckBox.setChecked(checkedList.get(position));
        }

        holder.colorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fixed palette of 36 hex colors offered by the picker dialog.
                String[] colors = {"#000000", "#993300", "#333300", "#000080", "#333399", "#333333",
                        "#800000", "#FF6600", "#808000", "#008000", "#008080", "#0000FF", "#666699",
                        "#808080", "#FF0000", "#FF9900", "#99CC00", "#339966", "#33CCCC", "#3366FF",
                        "#800080", "#999999", "#FF00FF", "#FFCC00", "#FFFF00", "#00FF00", "#00FFFF",
                        "#00CCFF", "#993366", "#C0C0C0", "#FF99CC", "#FFCC99", "#FFFF99", "#CCFFFF",
                        "#99CCFF", "#FFFFFF"};


                // Choosing a color repaints the swatch at once, then passes the row's id and the
                // chosen hex string to the listener, but only when the id is not null. This
                // adapter does not write the color into the model.
                new MaterialColorPickerDialog
                        .Builder(mContext)
                        .setColors(colors)
                        .setColorListener(new ColorListener() {
                            @Override
                            public void onColorSelected(int index, String color) {

                                holder.colorImg.setBackgroundColor(Color.parseColor(color));

                                if (mExplotationsList != null && mExplotationsList.get(position).id != null) {
                                    mListener.onColorClick(mExplotationsList.get(position).id, color);
                                }
                            }
                        })
                        .show();

            }
        });

        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click has already toggled the checkbox, so isChecked() gives the new state.
                // Unchecking removes the first entry in MainActivity's shared list whose id
                // matches, ignoring case, and clears the flag. Checking appends the model and sets
                // the flag.
                if (!holder.mCheckBox.isChecked()) {
                    for (int i = 0; i < MainActivity.mActivityExplotationCheckedTemp.size(); i++) {
                        if (MainActivity.mActivityExplotationCheckedTemp.get(i).id.equalsIgnoreCase(mExplotationsList.get(position).id)) {
                            MainActivity.mActivityExplotationCheckedTemp.remove(i);
                            break;
                        }
                    }
                    checkedList.set(position, false);
                } else {
                    MainActivity.mActivityExplotationCheckedTemp.add(mExplotationsList.get(position));
                    checkedList.set(position, true);
                }

                // Runs after both the shared list and the flag are updated, so the listener sees
                // the new selection.
                mListener.onExplotationClick();

            }
        });

    }

    @Override
    public int getItemCount() {
        return mExplotationsList.size();
    }

    /**
     * Returns the static list itself, not a copy, so changes made through it reach every instance
     * of the adapter.
     */
    public List<Explotation> getItems() {
        return mExplotationsList;
    }

    /**
     * Walks the flags in row order and collects each row whose flag is true. With no flags the
     * result is empty.
     */
    public List<Explotation> getItemsChecked() {
        List<Explotation> valList = new ArrayList<Explotation>();
        if (checkedList != null) {
            for (int k = 0; k < checkedList.size(); k++) {
                if (checkedList.get(k)) {
                    valList.add(mExplotationsList.get(k));
                }
            }
        }
        return valList;
    }

    /**
     * Rebuilds the rows from entries and sets one flag per row. When points is empty, every row
     * starts checked. Otherwise a row is checked only if some point has the same id, ignoring
     * case. Example: entries named "b" and "A", with points holding the "A" item, become rows [A,
     * b] with flags [true, false].
     */
    public void addItems(List<Explotation> entries, List<Explotation> points) {
        mExplotationsList.clear();
        if (mExplotationsList.size() == 0) {

            checkedList = new ArrayList<Boolean>();

            if (entries != null) {
                mExplotationsList.addAll(entries);
                // Both lists are sorted with the same comparator, so index i names the same item
                // in entries and in the adapter. The index-based loop below depends on this.
                Collections.sort(mExplotationsList, new ExplotationNameComparator());
                Collections.sort(entries, new ExplotationNameComparator());
            }

            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    if (points.size() != 0) {
                        String inserire_nel_filtro = "0";
                        for (int j = 0; j < points.size(); j++) {
                            if (points.get(j).id.equalsIgnoreCase(mExplotationsList.get(i).id)) {
                                inserire_nel_filtro = "1";
                                break;
                            }
                        }
                        if (inserire_nel_filtro.equalsIgnoreCase("1"))
                            checkedList.add(true);
                        else
                            checkedList.add(false);
                    } else {
                        checkedList.add(true);
                    }
                }
            }

            notifyDataSetChanged();
        } else {

            checkedList = new ArrayList<Boolean>();

            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {

                    String inserire_nel_filtro = "0";
                    if (points != null) {
                        for (int k = 0; k < points.size(); k++) {
                            if (points.get(k).name.equalsIgnoreCase(mExplotationsList.get(i).name)) {
                                inserire_nel_filtro = "1";
                                break;
                            }
                        }
                    } else {
                        inserire_nel_filtro = "0";
                    }

                    if (inserire_nel_filtro.equalsIgnoreCase("1")) {
                        checkedList.add(true);
                    } else {
                        checkedList.add(false);
                    }
                }
            }

            Collections.sort(mExplotationsList, new ExplotationNameComparator());
            Collections.sort(entries, new ExplotationNameComparator());

            notifyDataSetChanged();

        }
    }

    /**
     * Acts only when itemsChecked is empty. In that case the inner loop never runs and every row
     * gets a false flag.
     */
    public void addItemsChecked(List<String> itemsChecked) {

        if (itemsChecked.size() == 0) {
            checkedList = new ArrayList<Boolean>();

            for (int i = 0; i < mExplotationsList.size(); i++) {
                boolean found = false;
                for (int j = 0; j < itemsChecked.size(); j++) {

                    if (itemsChecked.get(j).equalsIgnoreCase(mExplotationsList.get(i).name)) {
                        found = true;
                        break;
                    }
                }
                checkedList.add(found);

            }

            notifyDataSetChanged();

        }
    }

    /**
     * Empties the shared rows and nulls the flags, so getItemsChecked then returns an empty list.
     */
    public void clear() {
        mExplotationsList.clear();
        checkedList = null;
        notifyDataSetChanged();
    }

    /**
     * Sets every existing flag to the given value and redraws. MainActivity's checked list is not
     * touched.
     */
    public void updateCheckedItems(boolean checked) {
        if (checkedList != null) {
            for (int k = 0; k < checkedList.size(); k++) {
                checkedList.set(k, checked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setListener(ExplotationAdapterListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks for the host: onExplotationClick after each checkbox change, and onColorClick with
     * the row id and the chosen hex color.
     */
    public interface ExplotationAdapterListener {

        void onExplotationClick();

        void onColorClick(String explotationId, String color);
    }

    /**
     * Orders explotations by lower-cased name, in the default locale, so "apple" sorts before
     * "Banana".
     */
    public class ExplotationNameComparator implements Comparator<Explotation> {
        public int compare(Explotation left, Explotation right) {
            return left.name.toLowerCase().compareTo(right.name.toLowerCase());
        }
    }
}
