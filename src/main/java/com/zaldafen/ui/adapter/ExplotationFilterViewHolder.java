/*
 * Holds the checkbox and color swatch of one filter row, looked up once for each inflated row
 * view.
 */
package com.zaldafen.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Explotation;

class ExplotationFilterViewHolder extends RecyclerView.ViewHolder {

    CheckBox mCheckBox;
    ImageView colorImg;

    public ExplotationFilterViewHolder(View itemView) {
        super(itemView);
        mCheckBox = itemView.findViewById(R.id.checkBox);
        colorImg = itemView.findViewById(R.id.colorImg);
    }

    /**
     * Sets only the checkbox label, using the name untrimmed.
     */
    public void onBind(Explotation explotation) {
        mCheckBox.setText(explotation.name);
    }
}
