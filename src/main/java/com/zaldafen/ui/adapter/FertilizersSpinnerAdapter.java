/*
 * Feeds fertilizers to a spinner or dropdown and filters them by typed text. The full list stays
 * in mList. getCount and getItem read mFilteredResults, which starts as that same list and is
 * replaced by each filter result that has matches.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zaldafen.domain.model.Fertilizer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FertilizersSpinnerAdapter extends ArrayAdapter<Fertilizer> implements Filterable {

    private List<Fertilizer> mList;
    private List<Fertilizer> mFilteredResults;

    public FertilizersSpinnerAdapter(Context context, int layout, List<Fertilizer> list) {
        super(context, layout, list);
        mList = list;
        mFilteredResults = mList;
    }

    @Override
    public int getCount() {
        return mFilteredResults.size();
    }

    @Override
    public Fertilizer getItem(int index) {
        return mFilteredResults.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Long.valueOf turns the item's id into the row id.
        return Long.valueOf(getItem(position).id);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Fertilizer> filteredArrayNames = new ArrayList<Fertilizer>();

                if (constraint == null || constraint.length() == 0) {
                    results.count = mList.size();
                    results.values = mList;
                } else {
                    if (mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            Fertilizer fertilizer = mList.get(i);

                            Pattern pattern = Pattern.compile(Pattern.quote(constraint.toString()),
                                    Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(fertilizer.toString());
                            if (matcher.find()) {
                                filteredArrayNames.add(fertilizer);
                            }
                        }
                    }

                    results.count = filteredArrayNames.size();
                    results.values = filteredArrayNames;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                if (results.count == 0) {
                    notifyDataSetInvalidated();
                } else {
                    mFilteredResults = (List<Fertilizer>) results.values;
                    notifyDataSetChanged();
                }
            }

        };
    }
}
