/*
 * Shows each machine as a checkbox row in a RecyclerView and keeps one Boolean per position in a
 * parallel list that all instances of this adapter share. addItems resets that list to all-checked
 * and then overlays the choice saved in the "filter_view" SharedPreferences as JSON. Each checkbox
 * click, checkAllItems and uncheckAllItems write the list back right away. getItemsChecked pairs
 * the flags with machines by index to return the selected machines.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.domain.model.Machine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MachinesListAdapter extends RecyclerView.Adapter<MachinesViewHolder> {

    private Context mContext;
    /**
     * Static, so every adapter instance reads and writes the same flags. Index i is the flag for
     * machinesList index i.
     */
    private static List<Boolean> machinesChecked = new ArrayList<>();
    private List<Machine> machinesList = new ArrayList<>();

    public MachinesListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MachinesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        CheckBox cb = new CheckBox(parent.getContext());
        cb.setChecked(false);
        return new MachinesViewHolder(cb);
    }

    @Override
    public void onBindViewHolder(final MachinesViewHolder holder, final int position) {
        // The flag list must already have an entry for every bound position. addItems creates one
        // per machine before notifying.
        holder.onBind(machinesList.get(position).name, machinesChecked.get(position));
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the checkbox state at the moment of the click into the flag for this
                // position, then persists the whole list.
                if(holder.mCheckBox.isChecked())
                    machinesChecked.set(position, true);
                else
                    machinesChecked.set(position, false);

                saveMachinesChecked();
            }
        });
    }

    /**
     * Stores the full flag list as one JSON array string, for example [true,false,true], under
     * "machinesChecked". apply() writes it asynchronously.
     */
    private void saveMachinesChecked() {
        Gson gson = new Gson();
        SharedPreferences sharedPref = mContext.getSharedPreferences("filter_view", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        String machinesCheckedData = gson.toJson(machinesChecked);
        prefsEditor.putString("machinesChecked", machinesCheckedData);
        prefsEditor.apply();
    }

    private void getMachinesChecked() {
        SharedPreferences sharedPref = mContext.getSharedPreferences("filter_view", Context.MODE_PRIVATE);
        String machinesCheckedData = sharedPref.getString("machinesChecked", "");
        Gson gson = new Gson();
        // With nothing saved, the all-true defaults from addItems stay in place.
        if(!machinesCheckedData.equals("")) {
            List<Boolean> machinesCheckedList = gson.fromJson(machinesCheckedData, new TypeToken<ArrayList<Boolean>>() {
            }.getType());
            // The saved list replaces the defaults as a whole; machines beyond its length start
            // checked.
            machinesChecked = machinesCheckedList;
            // Pads a shorter saved list so every machine has a flag. Example: three machines and
            // saved [false,true] give [false,true,true]. A longer saved list is kept unchanged.
            while(machinesChecked.size() < machinesList.size())
                machinesChecked.add(true);
        }
    }

    @Override
    public int getItemCount() {
        return machinesList.size();
    }

    public List<Machine> getItems() {
        return machinesList;
    }

    /**
     * Walks the flags rather than the machines, so extra saved flags beyond the machine count are
     * skipped by the size check.
     */
    public ArrayList<Machine> getItemsChecked() {
        ArrayList<Machine> machineListChecked = new ArrayList<>();
        if(machinesChecked!=null)
        for(int i = 0 ; i < machinesChecked.size() ; i++) {
            if(machinesChecked.get(i)) {
                if(machinesList.size()>i && machinesList.get(i)!=null)
                    machineListChecked.add(machinesList.get(i));
            }
        }

        return machineListChecked;
    }

    /**
     * Order matters: the defaults are filled in first, and getMachinesChecked then replaces or
     * pads them before the view refreshes.
     */
    public void addItems(List<Machine> items) {
        machinesChecked.clear();
        machinesList.clear();
        machinesList.addAll(items);
        for(int i = 0; i<items.size(); i++) {
            machinesChecked.add(true);
        }

        getMachinesChecked();
        notifyDataSetChanged();
    }

    /**
     * Persists right away so the saved choice matches the screen.
     */
    public void checkAllItems() {
        for(int i = 0; i<machinesChecked.size(); i++) {
            machinesChecked.set(i, true);
        }

        saveMachinesChecked();
        notifyDataSetChanged();
    }

    public void uncheckAllItems() {
        for(int i = 0; i<machinesChecked.size(); i++) {
            machinesChecked.set(i, false);
        }
        saveMachinesChecked();
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty flag list, as does areAllItemsUnChecked.
     */
    public Boolean areAllItemsChecked() {
        for(int i = 0; i<machinesChecked.size(); i++) {
            if(machinesChecked.get(i)==false)
                return false;
        }

        return true;
    }

    public Boolean areAllItemsUnChecked() {
        for(int i = 0; i<machinesChecked.size(); i++) {
            if(machinesChecked.get(i)==true)
                return false;
        }

        return true;
    }

    /**
     * Empties only the machine list. The flags are left as they are.
     */
    public void clear() {
        machinesList.clear();
        notifyDataSetChanged();
    }
}
