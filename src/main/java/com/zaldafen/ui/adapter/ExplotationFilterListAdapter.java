/*
 * Shows the same checkable explotation filter list as the enclosure variant, backed by a static
 * row list and a static flag list at the same indices, shared by every instance. Here the rows
 * keep the order of the entries passed to addItems. A stored color that fails to parse is ignored,
 * and a picked color is also written into the model's stroke_color. The constructor takes no
 * listener, so setListener must run before the first click, since both click handlers call the
 * listener directly.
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
import java.util.List;

public class ExplotationFilterListAdapter extends RecyclerView.Adapter<ExplotationFilterViewHolder> {

    /**
     * Static, so every instance of this adapter reads and clears the same rows.
     */
    private static List<Explotation> mExplotationsList = new ArrayList<>();
    /**
     * One flag per row, at the same index as mExplotationsList. It is null before addItems and
     * after clear().
     */
    public static List<Boolean> checkedList;
    private ExplotationAdapterListener mListener;
    Context mContext;

    /**
     * mListener stays null here until setListener is called.
     */
    public ExplotationFilterListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ExplotationFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_explotation, parent, false);
        return new ExplotationFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExplotationFilterViewHolder holder, final int position) {
        // The name is trimmed before it is shown.
        holder.mCheckBox.setText(mExplotationsList.get(position).name.toString().trim());

        if (mExplotationsList.get(position).stroke_color != null && !mExplotationsList.get(position).stroke_color.equalsIgnoreCase("")) {
            // Any exception from Color.parseColor, such as for text that is not a color, is
            // swallowed, and the swatch keeps its current background.
            try{
                holder.colorImg.setBackgroundColor(Color.parseColor(mExplotationsList.get(position).stroke_color));
            }catch (Exception e){}

        }

        // The flag, not the recycled checkbox's own state, decides the shown check.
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


                new MaterialColorPickerDialog
                        .Builder(mContext)
                        .setColors(colors)
                        .setColorListener(new ColorListener() {
                            @Override
                            public void onColorSelected(int index, String color) {

                                holder.colorImg.setBackgroundColor(Color.parseColor(color));

                                // Storing the color in stroke_color makes later binds of this row
                                // draw the picked color. The listener then gets the id and the hex
                                // string.
                                if (mExplotationsList != null && mExplotationsList.get(position).id != null) {
                                    mExplotationsList.get(position).stroke_color = color;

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
                // Unchecking removes the first shared entry whose id matches, ignoring case.
                // Checking appends the model.
                if (!holder.mCheckBox.isChecked()) {
                    for (int i = 0; i < MainActivity.mActivityExplotationCheckedTemp.size(); i++) {
                        if (MainActivity.mActivityExplotationCheckedTemp.get(i).id.equalsIgnoreCase(mExplotationsList.get(position).id)) {
                            MainActivity.mActivityExplotationCheckedTemp.remove(i);
                            break;
                        }
                    }
                    checkedList.set(position, false);
                } else {
                    checkedList.set(position, true);
                    MainActivity.mActivityExplotationCheckedTemp.add(mExplotationsList.get(position));
                }

                // Runs after the flag and MainActivity's list are both updated.
                mListener.onExplotationClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mExplotationsList.size();
    }

    /**
     * Returns the live static list, not a copy.
     */
    public List<Explotation> getItems() {
        return mExplotationsList;
    }

    /**
     * Collects each row whose flag is true, in row order. The result is empty when the flags are
     * null.
     */
    public List<Explotation> getItemsChecked() {
        List<Explotation> valList = new ArrayList<>();
        if (checkedList != null) {
            for (int k = 0; k < checkedList.size(); k++) {
                if (checkedList.get(k)) {
                    if (mExplotationsList != null) {
                        valList.add(mExplotationsList.get(k));
                    }
                }
            }
        }
        return valList;
    }

    /**
     * Replaces all rows with entries, in the given order, and sets one flag per row. Every flag is
     * true when points is empty; otherwise a flag is true only where a point has the same id,
     * ignoring case. Example: entries [x, y] with points [y] give flags [false, true].
     */
    public void addItems(List<Explotation> entries, List<Explotation> points) {
        mExplotationsList.clear();
        if (mExplotationsList.size() == 0) {

            checkedList = new ArrayList<>();

            mExplotationsList.addAll(entries);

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
        }
    }

    /**
     * Empties the shared rows and nulls the flags.
     */
    public void clear() {
        mExplotationsList.clear();
        checkedList = null;
        notifyDataSetChanged();
    }

    /**
     * Sets every existing flag to the given value and redraws. MainActivity's checked list is left
     * as it is.
     */
    public void updateCheckedItems(boolean checked) {
        if (checkedList != null) {
            for (int k = 0; k < checkedList.size(); k++) {
                checkedList.set(k, checked);
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(ExplotationAdapterListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks for checkbox changes and for a picked color with its row id.
     */
    public interface ExplotationAdapterListener {

        void onExplotationClick();

        void onColorClick(String explotationId, String color);
    }
}
