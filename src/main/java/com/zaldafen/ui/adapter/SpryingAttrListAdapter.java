/*
 * Renders each spraying attribute as a two-line row, choosing title and detail text by whether the
 * attribute has an amount scope. getView inflates row_spryattr only for a view it cannot reuse and
 * caches its two labels in a shared ViewHolder tag.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.SprayingAttribute;
import com.google.gson.Gson;

import java.util.List;

/**
 * Representa una lista de atributos de pulverización, mostrando lo más prioritario (como consideremos)
 *
 */
public class SpryingAttrListAdapter extends ArrayAdapter<SprayingAttribute> {

	private LayoutInflater mInflater = null;
	private List<SprayingAttribute> mEntries = null;

    public SpryingAttrListAdapter(Context context, int textViewResourceId,
								  List<SprayingAttribute> objects, LayoutInflater inflater) {
        super(context, textViewResourceId, objects);
        mInflater = inflater;
        mEntries  = objects;

    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

    	SprayingAttribute entry = mEntries.get(position);

        // A recycled view without a tag is treated as fresh, so every view that reaches the
        // setText calls carries a ViewHolder.
        if(( convertView == null ) || ( convertView.getTag( ) == null )) {

            convertView = mInflater.inflate( R.layout.row_spryattr, parent, false );

            ViewHolder viewHolder = new ViewHolder( );
            viewHolder.labelTitle   = convertView.findViewById( R.id.rowspryattr_title );
            viewHolder.labelDetail   = convertView.findViewById( R.id.rowspryattr_detail );


            convertView.setTag( viewHolder );
        }
		Log.e("ddddd", new Gson().toJson(entry));
        final ViewHolder vh = ( ViewHolder )convertView.getTag( );

        // With an empty scope the row shows the alternative product with its own units, e.g.
        // amount 2 and units L give the detail "2 L".
        if(entry.amount_scope.equalsIgnoreCase("")) {
			vh.labelTitle.setText(entry.alternative_product);
			vh.labelDetail.setText(String.format("%s %s", entry.amount, entry.alternative_product_units));
		}else{
			// Otherwise Util.parseScope turns the scope code into text, and the chemical
			// description is preferred as the title when present.
			vh.labelDetail.setText(String.format("%s %s", entry.amount, Util.parseScope(entry.amount_scope)));
			vh.labelTitle.setText(entry.chemical_desc!=null?entry.chemical_desc:entry.alternative_product);
		}

        return convertView;
	}

}
