/*
 * Declares the contract for fetching, deleting and syncing stock plans. Fetch results reach the
 * StockListener with a refresh flag, a separate Listener registered through setDeleteStockListener
 * carries success or an error string, and getLastSyncedDate returns a sync time.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.storage.api.FetchStocksResponse;

import java.util.Date;
import java.util.List;

public interface FetchStocksContract {

    interface StockListener {
        void onFetchStockComplete();
        void onFetchStockStarted(boolean refresh);
        void onFetchStockSuccess(List<FetchStocksResponse.Plan> plans, boolean refresh);
        void onFetchStockError(String wsError);
    }

    interface Listener {
        void onDeleteFieldSuccess();

        void onDeleteFieldError(String wsError);
    }

    void setStockListener(StockListener listener);

    void setDeleteStockListener(Listener listener);

    void deleteStock(String id);

    void cancelTasks();

    void fetchStocks(boolean refresh);

    void syncStocks();

    Date getLastSyncedDate();

}
