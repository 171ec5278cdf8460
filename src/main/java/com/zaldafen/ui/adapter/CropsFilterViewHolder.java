/*
 * Holds a crop filter row's checkbox and its two swatch images, the stroke color in colorImg and
 * the fill color in fillColorImg, found once when the row view is created.
 */
package com.zaldafen.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Explotation;

class CropsFilterViewHolder extends RecyclerView.ViewHolder {

    CheckBox mCheckBox;
    ImageView colorImg, fillColorImg;

    public CropsFilterViewHolder(View itemView) {
        super(itemView);
        mCheckBox = itemView.findViewById(R.id.checkBox);
        colorImg = itemView.findViewById(R.id.colorImg);
        fillColorImg = itemView.findViewById(R.id.fillColorImg);
    }

    public void onBind(final Explotation mExplotationEntity) {
        mCheckBox.setText(mExplotationEntity.name);
    }
}
