/*
 * Fills ListView rows for product attributes from the constructor's list, inflating row_spryattr
 * and caching its title and detail TextViews in a holder kept as the row's tag. For each position
 * it shows the attribute's name, or its product id when there is no name, and a line made of
 * quantity and units passed through Util.parseScope.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.ProductAttr;

import java.util.List;

public class ProductAttrListAdapter extends ArrayAdapter<ProductAttr> {

    private LayoutInflater mInflater = null;
    private List<ProductAttr> mEntries = null;

    public ProductAttrListAdapter(Context context, int resource, List<ProductAttr> entries, LayoutInflater inflater) {
        super(context, resource, entries);
        mInflater = inflater;
        mEntries = entries;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ProductAttr attr = mEntries.get(position);

        ViewHolder holder = null;
        // Uses the holder cached in the tag when the row is recycled. Otherwise it inflates the
        // row and does the view lookups once.
        if (row != null && row.getTag() != null) {
            holder = (ViewHolder) row.getTag();
        } else {

            row = mInflater.inflate(R.layout.row_spryattr, parent, false);
            holder = new ViewHolder();
            holder.labelTitle = (TextView) row.findViewById(R.id.rowspryattr_title);
            holder.labelDetail = (TextView) row.findViewById(R.id.rowspryattr_detail);

            row.setTag(holder);
        }

        // Falls back to product_id only when name is null. An empty name is still shown as is.
        holder.labelTitle.setText(attr.name != null ? attr.name : attr.product_id);
        // String concatenation turns a null quantity into the text "null", for example "null kg".
        holder.labelDetail.setText(attr.quantity + " " + Util.parseScope(attr.units));

        return row;
    }
}
