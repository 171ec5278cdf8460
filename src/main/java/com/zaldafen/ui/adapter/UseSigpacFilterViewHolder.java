/*
 * Holds the checkbox and color image of one filter row, looking both up once when the row view is
 * created so binding does not search the view tree again.
 */
package com.zaldafen.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Explotation;

/**
 * Represents a row of the SIGPAC use filter list.
 *
 */
class UseSigpacFilterViewHolder extends RecyclerView.ViewHolder {

    CheckBox mCheckBox;
    ImageView colorImg;

    public UseSigpacFilterViewHolder(@NonNull View itemView) {
        super(itemView);
        mCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        colorImg = (ImageView) itemView.findViewById(R.id.colorImg);
    }

    /**
     * Labels the checkbox with the Explotation's name.
     */
    public void onBind(Explotation entity) {

        mCheckBox.setText(entity.name);
    }
}
