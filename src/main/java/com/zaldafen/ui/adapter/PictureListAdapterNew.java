/*
 * Shows base64-encoded pictures in a RecyclerView, decoding each to a Bitmap on bind. Tapping a
 * picture opens ImageZoomActivity with the same encoded string passed as the "image" extra. The
 * list is the one given to the constructor and is read by position for the count and for binding.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.Util;
import com.zaldafen.domain.model.PictureAttribute;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.ui.util.ImageZoomActivity;

import java.util.List;

public class PictureListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected ZaldafenStore mStore;

    private final Context context;
    private List<PictureAttribute> items;

    /**
     * Keeps the caller's list, so later changes to it show up after the adapter is notified.
     */
    public PictureListAdapterNew(Context context, List<PictureAttribute> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(items.get(position));
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView picture;

        ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_picture_item, parent, false));

            picture = (ImageView) itemView.findViewById(R.id.picture);
        }

        void bind(final PictureAttribute origin) {
            // Decodes on every bind. Nothing here caches the Bitmap.
            Bitmap bm = Util.decodeBase64(origin.encoded_image);
            picture.setImageBitmap(bm);

            // Passes the encoded string rather than the decoded Bitmap, so the zoom screen
            // receives the same data this row decoded.
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the activity from the adapter's stored context.
                    Intent i = new Intent(context, ImageZoomActivity.class);
                    i.putExtra("image", origin.encoded_image);
                    context.startActivity(i);
                }
            });

        }
    }
}
