package com.zaldafen.interfaces;

import com.zaldafen.storage.api.FetchStocksResponse;

/**
 * Clicks on a stock plan row: the confirm (edit) button and the row itself.
 */
public interface FilterConfirmClick {

    /**
     * Gets the plan of the row whose button was tapped.
     */
    void onConfirmClick(FetchStocksResponse.Plan plan);

    void onItemClick(FetchStocksResponse.Plan plan);
}
