package com.zaldafen.interfaces;

import com.zaldafen.domain.model.BalesStorageModel;

/**
 * Row actions of the bales storage lists.
 */
public interface BalesStoragesClick {

    /**
     * @param type the action, "edit" or "delete"
     */
    void onBalesStorageClick(BalesStorageModel storage, String type);
}
