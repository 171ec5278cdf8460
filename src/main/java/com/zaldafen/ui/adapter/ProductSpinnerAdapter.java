/*
 * An ArrayAdapter over products that keeps two lists: mList, the full set given at construction,
 * and mFilteredResults, the set the adapter currently reports. The Filter from getFilter builds
 * each result from the full list with a case-insensitive substring match on each product's
 * toString. publishResults then swaps that result into mFilteredResults, so getCount, getItem and
 * getItemId follow the filtered view.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zaldafen.domain.model.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductSpinnerAdapter extends ArrayAdapter<Product> implements Filterable {

    /**
     * Full list read by every filter pass; filtering never narrows it, so each new query starts
     * again from all products.
     */
    private List<Product> mList;
    private List<Product> mFilteredResults;

    @Override
    public Filter getFilter(){
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {

                FilterResults results = new FilterResults();
                List<Product> tempList = new ArrayList<Product>();

                // keep the products whose text contains the typed sequence, ignoring case
                if (charSequence != null && charSequence.length() != 0) {
                    if( mList != null) {
                        for (int i = 0; i < mList.size(); i++) {
                            Product d = mList.get(i);
                            // Pattern.quote makes the typed text literal, so typing "a.b" matches
                            // only the exact characters a.b and not any character between a and b.
                            Pattern mPattern = Pattern.compile(Pattern.quote(charSequence.toString()), Pattern.CASE_INSENSITIVE);
                            Matcher mMatch = mPattern.matcher(d.toString());
                            if (mMatch.find()) {
                                tempList.add(d);
                            }
                        }
                    }

                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    // A null or empty query restores the whole list.
                    results.count = mList.size();
                    results.values = mList;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // When nothing matches, mFilteredResults keeps its previous list and the data set
                // is only invalidated.
                if (results.count == 0) {
                    notifyDataSetInvalidated();
                } else {
                    mFilteredResults = (List<Product>) results.values;
                    notifyDataSetChanged();
                }

            }
        };
    }


    public ProductSpinnerAdapter(Context context, int textViewResourceId,
                               List<Product> objects) {
        super(context, textViewResourceId, objects);
        mList = objects;
        mFilteredResults = objects;

    }

    public int getCount() {
        return mFilteredResults.size();
    }

    public Product getItem(int position) {
        return mFilteredResults.get(position);
    }

    public long getItemId(int position) {
        return Long.valueOf(getItem(position).id);
    }

}
