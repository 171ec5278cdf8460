/*
 * Shows one field per row with three values: the field's name, its subfield count labelled with
 * the enclosure string, and its area in hectares. Rows are recycled through a holder stored in the
 * view's tag.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Field;

import java.util.List;

public class FieldListAdapter extends ArrayAdapter<Field> {

    private LayoutInflater mInflater = null;
    private List<Field> mFieldEntries = null;

    /**
     * The row resource goes to ArrayAdapter, but getView always inflates row_enclosure itself.
     */
    public FieldListAdapter(Context context, int list_explotations_row, List<Field> explotations, LayoutInflater inflater) {
        super(context, list_explotations_row, explotations);
        mInflater = inflater;
        mFieldEntries = explotations;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated when there is no view to reuse or the view has no holder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.row_enclosure, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.rowEnclosure_title);
            holder.detail = (TextView) convertView.findViewById(R.id.rowEnclosure_detail);
            holder.detail2 = (TextView) convertView.findViewById(R.id.rowEnclosure_detail2);
            holder.image = (ImageView) convertView.findViewById(R.id.rowEnclosure_image);
            convertView.setTag(holder);
        }

        Field field = mFieldEntries.get(position);
        // The holder is read from the tag on both paths, so new and recycled views are filled the
        // same way.
        holder = (ViewHolder) convertView.getTag();
        holder.title.setText(field.name);

        // Exactly 1 uses the singular string. Any other count, 0 included, appends "s", so 3 shows
        // as "3 " plus the string plus "s".
        if (field.subfield_count == 1) {
            holder.detail.setText(field.subfield_count + " " + getContext().getString(R.string.enclosure));
        } else {
            holder.detail.setText(field.subfield_count + " " + getContext().getString(R.string.enclosure) + "s");
        }

        // The area is printed as stored, followed by " ha.".
        holder.detail2.setText(field.area + " ha.");
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView detail;
        TextView detail2;
        ImageView image;
    }
}
