/*
 * Declares fetch contracts for products and for purchases, each with its own listener type.
 * Because setListener is overloaded, the static type of its argument decides which listener is
 * registered, so a caller sets one for fetchProducts and one for fetchPurchases.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.PurchasesModel;

import java.util.List;

public interface FetchProductsContract {

    interface Listener {
        void onFetchProductsComplete();
        void onFetchProductsSuccess(List<Product> products);
        void onFetchProductsError(String wsError);
    }

    interface Listenerr {
        void onFetchPurchasesComplete();
        void onFetchPurchasesSuccess(List<PurchasesModel.Purchase> purchaseList);

        void onFetchPurchasesError(String wsError);
    }

    void setListener(Listener listener);

    void setListener(Listenerr listener);
    void fetchProducts(boolean async);
    void fetchPurchases(boolean async);
}
