/*
 * Holds a bare CheckBox as the whole row and sets its label and checked state on bind.
 */
package com.zaldafen.ui.adapter;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

class MachinesViewHolder extends RecyclerView.ViewHolder {

    CheckBox mCheckBox;

    public MachinesViewHolder(CheckBox checkBox) {
        super(checkBox);
        mCheckBox = checkBox;
    }

    /**
     * Sets the text before the checked state.
     */
    public void onBind(String text, Boolean isChecked) {
        mCheckBox.setText(text);
        mCheckBox.setChecked(isChecked);
    }
}
