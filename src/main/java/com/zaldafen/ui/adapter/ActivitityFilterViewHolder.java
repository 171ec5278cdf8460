/*
 * Holds the views of an activity filter row, the checkbox carrying the label and check state and
 * the color swatch image, found once per inflated row view.
 */
package com.zaldafen.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;

class ActivitityFilterViewHolder extends RecyclerView.ViewHolder {

    CheckBox mCheckBox;
    ImageView colorImg;

    public ActivitityFilterViewHolder(View itemView) {
        super(itemView);
        mCheckBox = itemView.findViewById(R.id.checkBox);
        colorImg = itemView.findViewById(R.id.colorImg);
    }

    public void onBind(final String mExplotationEntity) {
        mCheckBox.setText(mExplotationEntity);
    }
}
