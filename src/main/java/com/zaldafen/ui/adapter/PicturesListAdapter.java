/*
 * Fills ListView rows with pictures from the constructor's list, inflating row_picture_item and
 * decoding each entry's base64 image into the row's ImageView through a small holder. getView
 * either takes the holder from a recycled row's tag or builds one with init, then calls display
 * for the picture at that position.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.PictureAttribute;

import java.util.List;

public class PicturesListAdapter extends ArrayAdapter<PictureAttribute> {

    private LayoutInflater mInflater = null;
    private List<PictureAttribute> mEntries;

    public PicturesListAdapter(Context context, int resource, List<PictureAttribute> entries) {
        super(context, resource, entries);
        mInflater = LayoutInflater.from(context);
        mEntries = entries;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled row is reused only when its tag holds a holder. Otherwise a new row is
        // inflated.
        if (row != null && row.getTag() != null) {
            holder = (ViewHolder) row.getTag();
        } else {

            row = mInflater.inflate(R.layout.row_picture_item, parent, false);

            holder = new ViewHolder();
            holder.init(row);
        }
        // populate view with the picture's info.
        holder.display(mEntries.get(position));
        return row;
    }

    static class ViewHolder {

        ImageView imageView;

        /**
         * Looks up the ImageView once per holder.
         */
        void init(View row) {
            imageView = (ImageView) row.findViewById(R.id.picture);
        }

        void display(PictureAttribute attr) {
            // Decodes the string again each time a row is shown.
            Bitmap bm = Util.decodeBase64(attr.encoded_image);
            imageView.setImageBitmap(bm);
        }
    }
}
