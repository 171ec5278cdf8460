/*
 * Shows one farmer per row, with full name and email, using the older ArrayAdapter. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldafen.R;
import com.zaldafen.domain.model.User;

import java.util.List;

public class FarmersListAdapter extends ArrayAdapter<User> {

    private LayoutInflater mInflater = null;
    private List<User> mEntries = null;

    public FarmersListAdapter(Context context, List<User> farmers, LayoutInflater inflater) {
        // Resource 0 is passed because getView inflates its own row layout.
        super(context, 0, farmers);
        mInflater = inflater;
        mEntries = farmers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        User farmer = mEntries.get(position);

        // A view with no tag holder is inflated anew. Otherwise the cached holder saves the
        // findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.row_farmer_item, parent, false);
            holder = new ViewHolder();
            holder.labelName = (TextView) convertView.findViewById(R.id.farmer_name);
            holder.labelEmail = (TextView) convertView.findViewById(R.id.farmer_email);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.labelName.setText(farmer.full_name);
        holder.labelEmail.setText(farmer.email);
        return convertView;
    }

    static class ViewHolder {
        TextView labelName;
        TextView labelEmail;
    }
}
