package com.zaldafen.interfaces;

/**
 * Delete button of a list row, given the id of the row's item.
 */
public interface OnAdapterDeleteStockItemClick {

    /**
     * id is the row item's id as a string.
     */
    void onDeleteClick(String id);
}
