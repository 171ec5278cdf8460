/*
 * Refreshes cached reference data for each module whose CacheManager entry is no longer valid.
 * checkCache tests six modules in a fixed order, and checkCacheTemp tests only activity types.
 * Each invalid module is dispatched through updateCache to a method that creates a new fetch
 * repository, attaches empty listeners and starts a fetch with true. The listeners do nothing, so
 * no result or error from these fetches reaches this class or its own listener. Enclosures and
 * fields are fetched only when the store holds none of them for the current user.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.util.Log;

import com.zaldafen.domain.model.ActivityTypeRecord;
import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Fertilizer;
import com.zaldafen.domain.model.Field;
import com.zaldafen.domain.model.Machine;
import com.zaldafen.domain.model.Product;
import com.zaldafen.domain.model.Worker;
import com.zaldafen.domain.repository.CheckCacheContract;
import com.zaldafen.domain.repository.FetchActivityTypesContract;
import com.zaldafen.domain.repository.FetchEnclosuresContract;
import com.zaldafen.domain.repository.FetchFertilizersContract;
import com.zaldafen.domain.repository.FetchMachinesContract;
import com.zaldafen.domain.repository.FetchProductsContract;
import com.zaldafen.domain.repository.FetchWorkersContract;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.cache.CacheManager;

import java.util.List;

public class CheckCacheRepository extends BaseRepository implements CheckCacheContract {

    /**
     * This static field hides the inherited instance TAG, so log lines from this class use
     * "APP/CACHE" rather than the class name.
     */
    protected static final String TAG = "APP/CACHE";

    private Listener mListener;

    /**
     * Each field keeps the most recent fetch repository for its module; a later update replaces it
     * with a new instance.
     */
    private FetchActivityTypesContract mFetchActivityTypesRepository;
    private FetchWorkersContract mFetchWorkersRepository;
    private FetchMachinesContract mFetchMachinesRepository;
    private FetchProductsContract mFetchProductsRepository;
    private FetchFertilizersContract mFetchFertilizersRepository;
    private FetchEnclosuresContract mFetchEnclosuresRepository;

    public CheckCacheRepository(Context context) {
        super(context);
    }

    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void checkCache() {
        // Modules are tested one by one in this order; a valid module is skipped and the next one
        // is still tested.
        check(CacheManager.Modules.ACTIVITY_TYPES);
        check(CacheManager.Modules.FERTILIZERS);
        check(CacheManager.Modules.PRODUCTS);
        check(CacheManager.Modules.MACHINES);
        check(CacheManager.Modules.WORKERS);
        check(CacheManager.Modules.ENCLOSURES);
    }

    @Override
    public void checkCacheTemp() {
        check(CacheManager.Modules.ACTIVITY_TYPES);
    }

    /**
     * CacheManager.isValid decides freshness; only an invalid module starts network work.
     */
    private void check(CacheManager.Modules module) {
        if (!getCacheManager().isValid(module)) {
            updateCache(module);
        }
    }

    private void updateCache(CacheManager.Modules module) {
        // The switch has no default branch, so a module not listed here is never refreshed.
        switch (module) {
            case ACTIVITY_TYPES:
                updateActivityTypes();
                break;
            case FERTILIZERS:
                updateFertilizers();
                break;
            case PRODUCTS:
                updateProducts();
                break;
            case MACHINES:
                updateMachines();
                break;
            case WORKERS:
                updateWorkers();
                break;
            case ENCLOSURES:
                updateEnclosures();
                break;
        }
    }

    private void updateActivityTypes() {
        Log.i(TAG, "updating cache: activity types");
        // A new repository is created on every update, so two updates in a row start two separate
        // fetches.
        mFetchActivityTypesRepository = new FetchActivityTypesRepository(getContext());
        mFetchActivityTypesRepository.setListener(new FetchActivityTypesContract.Listener() {
            @Override
            public void onFetchActivityTypesSuccess(List<ActivityTypeRecord> activityTypes) { }
            @Override
            public void onFetchActivityTypesError(String error) { }
            @Override
            public void onFetchActivityTypesComplete() { }
        });
        // The fetch is started at once; nothing here waits for it, and the empty callbacks discard
        // its outcome.
        mFetchActivityTypesRepository.fetchActivityTypes(true);
    }

    private void updateWorkers() {
        Log.i(TAG, "updating cache: workers");
        // Built the same way as the activity types: new repository, empty listener, fetch with
        // true.
        mFetchWorkersRepository = new FetchWorkersRepository(getContext());
        mFetchWorkersRepository.setListener(new FetchWorkersContract.Listener() {
            @Override
            public void onFetchWorkersSuccess(List<Worker> workers) { }
            @Override
            public void onFetchWorkersError(String error) { }
            @Override
            public void onFetchWorkersComplete() { }
            @Override
            public void onFetchWorkersStarted(boolean success) { }
        });
        mFetchWorkersRepository.fetchWorkers(true);
    }

    private void updateMachines() {
        Log.i(TAG, "updating cache: machines");
        // The machines listener also takes onFetchMachinesStarted, and it is left empty like the
        // rest.
        mFetchMachinesRepository = new FetchMachinesRepository(getContext());
        mFetchMachinesRepository.setListener(new FetchMachinesContract.Listener() {
            @Override
            public void onFetchMachinesSuccess(List<Machine> machines) {

            }
            @Override
            public void onFetchMachinesError(String error) {

            }
            @Override
            public void onFetchMachinesComplete() {

            }
            @Override
            public void onFetchMachinesStarted(boolean success) {

            }
        });
        mFetchMachinesRepository.fetchMachines(true);
    }

    private void updateFertilizers() {
        Log.i(TAG, "updating cache: fertilizers");
        // Fertilizers follow the same pattern; errors are dropped by the empty
        // onFetchFertilizersError.
        mFetchFertilizersRepository = new FetchFertilizersRepository(getContext());
        mFetchFertilizersRepository.setListener(new FetchFertilizersContract.Listener() {
            @Override
            public void onFetchFertilizersSuccess(List<Fertilizer> fertilizerRecords) { }
            @Override
            public void onFetchFertilizersError(String errorMessage) { }
            @Override
            public void onFetchFertilizersComplete() { }
        });
        mFetchFertilizersRepository.fetchFertilizers(true);
    }

    private void updateProducts() {
        Log.i(TAG, "updating cache: products");
        // Products follow the same pattern; the fetched list passed to onFetchProductsSuccess is
        // ignored.
        mFetchProductsRepository = new FetchProductsRepository(getContext());
        mFetchProductsRepository.setListener(new FetchProductsContract.Listener() {
            @Override
            public void onFetchProductsSuccess(List<Product> productRecords) { }
            @Override
            public void onFetchProductsError(String errorMessage) { }
            @Override
            public void onFetchProductsComplete() { }
        });
        mFetchProductsRepository.fetchProducts(true);
    }

    private void updateEnclosures() {
        Log.i(TAG, "updating cache: enclosures");
        mFetchEnclosuresRepository = new FetchEnclosuresRepository(getContext());
        // Enclosures and fields use one repository with two listeners, and both must be set before
        // either fetch starts.
        mFetchEnclosuresRepository.setEnclosureListener(new FetchEnclosuresContract.EnclosureListener() {
            @Override
            public void onFetchEnclosuresSuccess(List<Enclosure> results, boolean success) { }
            @Override
            public void onFetchEnclosuresError(String errorMessage) { }
            @Override
            public void onFetchEnclosuresComplete() { }
            @Override
            public void onFetchEnclosuresStarted(boolean success) { }
            @Override
            public void onFetchCropsComplete(List<CropsResponse.EnclosureState> crops) { }
        });
        mFetchEnclosuresRepository.setFieldListener(new FetchEnclosuresContract.FieldListener() {
            @Override
            public void onFetchFieldsSuccess(List<Field> fields) { }
            @Override
            public void onFetchFieldsError(String errorMessage) { }
            @Override
            public void onFetchFieldsComplete() { }
            @Override
            public void onFetchFieldsStarted(boolean success) { }
        });

        // An invalid cache alone does not refetch enclosures; the store count must also be zero or
        // less. For example, with 5 stored enclosures and 0 fields, only fetchFields runs.
        if (mStore.getCountEnclosures(mStore.getCurrentUserId()) <= 0) {
            mFetchEnclosuresRepository.fetchEnclosures(true);
        }

        // Checked separately from enclosures, so fields can be fetched even when enclosures
        // already exist.
        if (mStore.getCountFields(mStore.getCurrentUserId()) <= 0) {
            mFetchEnclosuresRepository.fetchFields(true);
        }
    }
}
