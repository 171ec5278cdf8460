package com.zaldafen.interfaces;

import com.zaldafen.domain.model.BalesStorageModel;
import com.zaldafen.ui.fragment.BalesStoragesAddFragment;

/**
 * Host of the bales storage screens.
 */
public interface BalesStoragesHolder {

    /**
     * @param storage the storage to edit, or null to add one
     * @param mode "add" or "edit"
     */
    void showAddBalesStorageDialog(BalesStoragesAddFragment.BalesStoragesListener listener,
                                   BalesStorageModel storage, String mode);
}
