package com.zaldafen.interfaces;

/**
 * A quantity typed into a row of the selected products list changed.
 */
public interface OnAdapterItemClick {

    /**
     * No value is passed; the listener reads the quantities from the list again.
     */
    void onQuantityDataChange();
}
