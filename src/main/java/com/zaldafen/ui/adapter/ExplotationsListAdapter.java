/*
 * Lists explotations by name and reports the model of a tapped row to an OnItemClickListener. The
 * caller hands over the list through setExplotations, which keeps the reference and refreshes
 * every row. Until then the list shows nothing.
 */
package com.zaldafen.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Explotation;

import java.util.List;

public class ExplotationsListAdapter extends RecyclerView.Adapter<ExplotationsListAdapter.ViewHolder> {

    private final LayoutInflater mInflater;
    private final OnItemClickListener mListener;
    private List<Explotation> mEntries;

    public ExplotationsListAdapter(LayoutInflater inflater, OnItemClickListener listener) {
        mInflater = inflater;
        mListener = listener;
    }

    /**
     * Keeps the given list itself, so later changes to it appear only after another refresh.
     */
    public void setExplotations(List<Explotation> entries) {
        mEntries = entries;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.row_explotation_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(mEntries.get(position), mListener);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setExplotations has been called.
        if (mEntries == null) {
            return 0;
        }

        return mEntries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.explotation_name);
        }

        /**
         * Each bind sets a new click listener, so a recycled row reports the item it now shows
         * rather than an earlier one.
         */
        private void bind(Explotation explotation, OnItemClickListener listener) {
            tvName.setText(explotation.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(explotation);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Explotation explotation);
    }
}
