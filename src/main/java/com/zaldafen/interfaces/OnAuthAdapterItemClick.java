package com.zaldafen.interfaces;

import com.zaldafen.storage.api.AuthorizedUsesResponse;

/**
 * A row of the authorized uses list was tapped.
 */
public interface OnAuthAdapterItemClick {

    /**
     * Gets the authorized use of the tapped row.
     */
    void onAuthItemClick(AuthorizedUsesResponse.AuthorizedUse authorizedUse);
}
