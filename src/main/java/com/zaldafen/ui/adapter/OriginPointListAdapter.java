/*
 * Lists origin points in a RecyclerView. Each row shows a title, the recorded date, and icons and
 * text for destination, sync and error state. The host supplies the list through setOriginPoints
 * or addOriginPoints and gets row taps through the OnClickListener callback. Each ViewHolder
 * inflates row_origin_point and its bind method recomputes every view's visibility, so recycled
 * rows carry no state from earlier items.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.OriginPoint;
import com.zaldafen.storage.api.ZaldafenStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OriginPointListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Delegate callback handler for clicks on origin points.
     */
    public interface OnClickListener {
        void displayOriginDetail(OriginPoint origin);
    }

    /**
     * Obtained from ZaldafenStore.client in the constructor. No method here reads it.
     */
    protected ZaldafenStore mStore;

    private final Context context;
    private final OnClickListener callback;
    private List<OriginPoint> items;

    public OriginPointListAdapter(Context context, OnClickListener callback) {
        this.context = context;
        this.callback = callback;
        this.mStore = ZaldafenStore.client(context);
        this.items = new ArrayList<>();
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

    /**
     * Keeps the caller's list itself, so later addOriginPoints calls add into that same list
     * object.
     */
    public void setOriginPoints(List<OriginPoint> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws all rows.
     */
    public void addOriginPoints(List<OriginPoint> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView labelTitle;
        TextView labelOrigin;
        TextView labelErrorMessage;
        ImageView iconDestination;
        ImageView iconSynced;

        ItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_origin_point, parent, false));

            labelTitle = (TextView) itemView.findViewById(R.id.title);
            labelOrigin = (TextView) itemView.findViewById(R.id.label_origin);
            labelErrorMessage = (TextView) itemView.findViewById(R.id.label_message);
            iconDestination = (ImageView) itemView.findViewById(R.id.icon_destination);
            iconSynced = (ImageView) itemView.findViewById(R.id.icon_synced);
        }

        void bind(final OriginPoint origin) {

            labelTitle.setText(origin.getTitle());

            // A failure while formatting recorded_at is caught and printed. The date label then
            // keeps whatever text it already had.
            try {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String d = dateFormatter.format(origin.recorded_at);
                labelOrigin.setText(context.getString(R.string.value_date, d));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Hidden first so a recycled row does not keep a sync or warning icon from an earlier
            // item.
            iconSynced.setVisibility(View.GONE);
            // The destination icon shows only when the origin has no destinations, is not
            // finalized and has no errors.
            boolean hasDestination = origin.hasDestinations || origin.finalized || origin.hasErrors();
            iconDestination.setVisibility(hasDestination ? View.GONE : View.VISIBLE);
            // Unsynced origins show the sync icon.
            if (!origin.synced) {
                iconSynced.setVisibility(View.VISIBLE);
                Drawable ic_draw = ContextCompat.getDrawable(context, R.drawable.ic_sync);
                iconSynced.setImageDrawable(ic_draw);
            }

            // Runs after the sync check, so when an origin is both unsynced and in error the
            // warning icon replaces the sync icon in the same ImageView.
            if (origin.hasErrors()) {
                iconSynced.setVisibility(View.VISIBLE);
                Drawable ic_draw = ContextCompat.getDrawable(context, R.drawable.ic_warning);
                iconSynced.setImageDrawable(ic_draw);

                labelErrorMessage.setVisibility(View.VISIBLE);
                labelErrorMessage.setText(origin.darp_error_text);
            } else {
                labelErrorMessage.setVisibility(View.GONE);
            }

            // The listener captures this origin, so a tap reports the item last bound to this row.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (origin != null) callback.displayOriginDetail(origin);
                }
            });
        }
    }
}
