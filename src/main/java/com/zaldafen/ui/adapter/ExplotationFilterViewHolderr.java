/*
 * Holds the checkbox and color swatch of one enclosure filter row, looked up once for each
 * inflated view.
 */
package com.zaldafen.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Explotation;

class ExplotationFilterViewHolderr extends RecyclerView.ViewHolder {

    CheckBox mCheckBox;
    ImageView colorImg;

    public ExplotationFilterViewHolderr(View itemView) {
        super(itemView);
        // The casts match the view types declared by the fields.
        mCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        colorImg = (ImageView) itemView.findViewById(R.id.colorImg);
    }

    /**
     * Sets only the checkbox label, using the name untrimmed.
     */
    public void onBind(Explotation explotation) {
        mCheckBox.setText(explotation.name);
    }
}
