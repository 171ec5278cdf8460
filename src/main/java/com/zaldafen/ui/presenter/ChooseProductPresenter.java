/*
 * Backs a product chooser: on each resume it loads the product list and the seed dropdown, and it
 * can also load purchases and create a new product. Every request builds a fresh repository, wires
 * a listener and starts it, and each callback returns early after destruction. A successful create
 * stores the product in selectedProduct and reloads the products. The completion of that reload,
 * or of a purchases load, selects the product, hides the new-product panel and clears the field.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.PurchasesModel;
import com.zaldafen.domain.model.Seed;
import com.zaldafen.domain.repository.CreateProductContract;
import com.zaldafen.domain.repository.FetchProductsContract;
import com.zaldafen.domain.repository.FetchSeedsContract;
import com.zaldafen.storage.repositories.CreateProductRepository;
import com.zaldafen.storage.repositories.FetchProductsRepository;
import com.zaldafen.storage.repositories.FetchSeedsRepository;
import com.zaldafen.ui.contracts.ChooseProductContracts;

import java.util.List;

import org.json.JSONObject;

public class ChooseProductPresenter extends BasePresenter implements ChooseProductContracts.Presenter {

    private ChooseProductContracts.View view;

    private Product selectedProduct;

    public ChooseProductPresenter(Context context, ChooseProductContracts.View view) {
        super(context);

        this.view = view;
    }

    @Override
    public void onResume() {
        // Both loads start together, but only the product load drives the loading state; the seed
        // load neither starts nor stops it.
        fetchProducts(false);
        fetchSeeds();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy sets isDestroyed first, so callbacks arriving later return before
        // touching the view, which is now null.
        super.onDestroy();
        view = null;
    }

    @Override
    public void fetchProducts(boolean showOverlayLoading) {
        view.startLoading();

        FetchProductsContract fetchProductsContract = new FetchProductsRepository(context);
        fetchProductsContract.setListener(new FetchProductsContract.Listener() {
            @Override
            public void onFetchProductsSuccess(List<Product> products) {
                if (isDestroyed) {
                    return;
                }

                if (products != null) {
                    view.displayProducts(products);
                }
            }
            @Override
            public void onFetchProductsError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
                view.showErrorMessage(message);
            }
            @Override
            public void onFetchProductsComplete() {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();

                // Example: createProduct succeeds with P, then fetchProducts(false) runs. On
                // completion P is selected, the panel is hidden and selectedProduct is reset to
                // null.
                if (selectedProduct != null) {
                    view.selectProduct(selectedProduct);

                    view.hideNewProductPanel();

                    selectedProduct = null;
                }
            }
        });
        fetchProductsContract.fetchProducts(showOverlayLoading);
    }

    @Override
    public void fetchPurchases(boolean showOverlayLoading) {
        FetchProductsContract contract = new FetchProductsRepository(context);
        contract.setListener(new FetchProductsContract.Listenerr() {

            @Override
            public void onFetchPurchasesSuccess(List<PurchasesModel.Purchase> purchases) {
                if (isDestroyed) {
                    return;
                }

                if (purchases != null) {
                    view.displayPurchases(purchases);
                }
            }

            @Override
            public void onFetchPurchasesError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
                view.showErrorMessage(message);
            }

            @Override
            public void onFetchPurchasesComplete() {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();

                // A purchases load also uses up a pending selection. If it completes first after a
                // create, it selects the product, and the later products reload then finds the
                // field empty.
                if (selectedProduct != null) {
                    view.selectProduct(selectedProduct);

                    view.hideNewProductPanel();

                    selectedProduct = null;
                }
            }

        });
        contract.fetchPurchases(showOverlayLoading);
    }

    @Override
    public void createProduct(JSONObject args) {
        view.startLoading();

        CreateProductContract createProductContract = new CreateProductRepository(context);
        createProductContract.setListener(new CreateProductContract.CreateProductListener() {
            @Override
            public void onCreateProductSuccess(Product product) {
                if (isDestroyed) {
                    return;
                }

                // Stopped here and started again at once by fetchProducts below.
                view.stopLoading();

                // Set before the reload so that the reload's completion callback can select it.
                selectedProduct = product;

                fetchProducts(false);
            }
            @Override
            public void onCreateProductError(String message) {
                if (isDestroyed) {
                    return;
                }

                view.stopLoading();
                view.showErrorMessage(message);
            }
        });
        createProductContract.createProduct(args);
    }

    @Override
    public void fetchSeeds() {
        // Errors and completion are ignored, only a non-null list reaches the dropdown, and true
        // is passed as the overlay flag.
        FetchSeedsContract fetchSeedsContract = new FetchSeedsRepository(context);

        fetchSeedsContract.setListener(new FetchSeedsContract.Listener() {
            @Override
            public void onFetchSeedsSuccess(List<Seed> seeds) {
                if (isDestroyed) {
                    return;
                }

                if (seeds != null) {
                    view.fillDropdownSeeds(seeds);
                }
            }

            @Override
            public void onFetchSeedsError(String message) {

            }

            @Override
            public void onFetchSeedsComplete() {

            }
        });

        fetchSeedsContract.fetchSeeds(true);
    }
}
