/*
 * Shows the SIGPAC uses of enclosures as a checkable filter list backed by two index-aligned
 * lists: mExplotationsList holds the enclosures and checkedList holds one flag per position.
 * addItems fills both and seeds the flags from MainActivity.selectedUseSigpacFilter.
 * onBindViewHolder reads a row's flag, and a checkbox click writes it back and notifies the
 * listener. Both lists are static, so every instance of the adapter shares them.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents a checkable list of SIGPAC uses used as a filter.
 *
 */
public class UseSigpacFilterListAdapter extends RecyclerView.Adapter<UseSigpacFilterViewHolder> {

    /**
     * Public and static, so other code sees the same flags; after clear it is null, binding leaves
     * checkboxes as they are and getItemsChecked returns an empty list.
     */
    public static List<Boolean> checkedList;
    private static List<Enclosure> mExplotationsList = new ArrayList<>();
    private UseSigpacAdapterListener mListener;
    Context mContext;

    public UseSigpacFilterListAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public UseSigpacFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_explotation, parent, false);
        return new UseSigpacFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UseSigpacFilterViewHolder holder, final int position) {

        // The color image is always hidden here; rows show only the checkbox.
        holder.colorImg.setVisibility(View.GONE);

        // The label prefers the translated use and falls back to the raw use; with both null the
        // checkbox keeps whatever text it had.
        if(mExplotationsList.get(position).translated_use!=null)
            holder.mCheckBox.setText(mExplotationsList.get(position).translated_use.toString().trim());
        else
            if(mExplotationsList.get(position).use!=null)
                holder.mCheckBox.setText(mExplotationsList.get(position).use.toString().trim());

        //CHECK SELECTED ITEMS
        if(checkedList!=null)
            holder.mCheckBox.setChecked(checkedList.get(position));

        holder.colorImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is stored at the bound position before the listener runs, so
                // onUseSigpacClick can read it through getItemsChecked.
                if(holder.mCheckBox.isChecked()) checkedList.set(position, true);
                else checkedList.set(position, false);

                mListener.onUseSigpacClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mExplotationsList.size();
    }

    public List<Enclosure> getItems() {
        return mExplotationsList;
    }

    /**
     * Collects, in list order, the enclosures whose flag at the same index is true.
     */
    public List<Enclosure> getItemsChecked() {
        List<Enclosure> tempList = new ArrayList<>();
        if (checkedList != null){
            for (int i = 0; i < checkedList.size(); i++) {
                if (checkedList.get(i)){
                    if (mExplotationsList != null){
                        tempList.add(mExplotationsList.get(i));
                    }
                }
            }
        }
        return tempList;
    }


    /**
     * Replaces the list with a sorted copy of items and rebuilds every flag; items itself is also
     * sorted in place with the same comparator.
     */
    public void addItems(List<Enclosure> items) {
        mExplotationsList = new ArrayList<>();

        mExplotationsList.clear ();
        if(mExplotationsList.size() == 0) {
            checkedList = new ArrayList<>();
            mExplotationsList.addAll(items);

            // Orders by translated use ignoring case; pairs where either side lacks a translated
            // use compare equal and, as the sort is stable, keep their relative order.
            Collections.sort(mExplotationsList, new Comparator<Enclosure>() {
                @Override
                public int compare(Enclosure o1, Enclosure o2) {

                    if(o1.translated_use !=null && o2.translated_use!=null) {
                        return o1.translated_use.toLowerCase().compareTo(o2.translated_use.toLowerCase());
                    }else{
                        return 0;
                    }
                }
            });


            // Sorting items the same way as the copy lets the loop below walk both lists in step,
            // so index i names the same enclosure in each.
            Collections.sort(items, new Comparator<Enclosure>() {
                @Override
                public int compare(Enclosure o1, Enclosure o2) {

                    if(o1.translated_use !=null && o2.translated_use!=null) {
                        return o1.translated_use.toLowerCase().compareTo(o2.translated_use.toLowerCase());
                    }else{
                        return 0;
                    }
                }
            });

            if (items != null){
                for (int i = 0; i < items.size(); i++) {
                    // With no selected filter every use starts checked; otherwise an enclosure is
                    // checked only when some selected filter has the same use ignoring case, e.g.
                    // a selected "PASTOS" matches an enclosure whose use is "pastos".
                    if(MainActivity.selectedUseSigpacFilter.size () == 0) {
                        checkedList.add(true);
                    }else{
                        String itemFound = "0";
                        if (MainActivity.selectedUseSigpacFilter != null)
                            for (int k = 0; k < MainActivity.selectedUseSigpacFilter.size(); k++) {
                                if (MainActivity.selectedUseSigpacFilter.get(k).use.equalsIgnoreCase(mExplotationsList.get(i).use)) {
                                    itemFound = "1";
                                    break;
                                }
                            }
                        if (itemFound.equalsIgnoreCase("1"))
                            checkedList.add(true);
                        else
                            checkedList.add(false);
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    public void clear() {
        mExplotationsList.clear();
        checkedList = null;
        notifyDataSetChanged();
    }

    /**
     * Sets every flag to one value, e.g. true checks all rows and false unchecks them, then
     * redraws.
     */
    public void updateCheckedItems(boolean bool) {
        if(checkedList!=null) {
            for (int counter=0; counter < checkedList.size(); counter++)
                checkedList.set(counter, bool);
        }
        notifyDataSetChanged();
    }

    public void setListener(UseSigpacAdapterListener listener) {
        mListener = listener;
    }

    public interface UseSigpacAdapterListener {

        void onColorClick(String literal, String color);

        void onUseSigpacClick();
    }
}
