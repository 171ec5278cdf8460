package com.zaldafen.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ArrayAdapter for the explotation pickers whose filter matches the typed text anywhere in an
 * item's text, spaces included: "de la" finds "Finca de la Vega", which the word-prefix filter of
 * ArrayAdapter does not.
 */
public class FilterWithSpaceAdapter<T> extends ArrayAdapter<T> {

    private final List<T> mAllItems;
    private Filter mFilter;

    public FilterWithSpaceAdapter(Context context, int resource, T[] objects) {
        // The list is copied because Arrays.asList is fixed-size, and clear() in publishResults
        // would throw on it.
        super(context, resource, new ArrayList<>(Arrays.asList(objects)));
        // This second, separate copy is needed because publishResults empties and refills the
        // adapter's list, so every filter pass must search this full list instead.
        mAllItems = new ArrayList<>(Arrays.asList(objects));
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // An empty text gives back every item.
                    List<T> matches = new ArrayList<>();
                    // Both sides are lowercased in the same locale, so "DE LA" matches "de la".
                    String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                    for (T item : mAllItems) {
                        if (text.isEmpty() || String.valueOf(item).toLowerCase(Locale.getDefault()).contains(text)) {
                            matches.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // This stops clear() and addAll() from each redrawing the list; the single
                    // notifyDataSetChanged() below redraws once.
                    setNotifyOnChange(false);
                    clear();
                    addAll((List<T>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
