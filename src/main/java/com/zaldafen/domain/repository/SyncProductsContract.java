/*
 * Declares syncing a list of Product records; the listener learns only success or failure, since
 * neither callback carries data.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Product;

import java.util.List;

public interface SyncProductsContract {


    interface SyncProductsListener {
        void onSyncProductsSuccess();

        void onSyncProductsError();
    }

    void setListener(SyncProductsListener listener);

    void syncProducts(List<Product> products);
}
