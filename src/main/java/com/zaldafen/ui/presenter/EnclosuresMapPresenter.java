/*
 * Loads the user's enclosures from the local store and hands them to the map view, either all of
 * them, only those matching the selected zones, or only those passing the explotation, crop and
 * SIGPAC-use filters. The filter state lives in static fields of MainActivity and
 * EnclosureListPresenter, plus the static mExplotationsChecked, so several screens read and write
 * the same lists. onResume builds the crop product list on a worker thread from stored crops, or
 * starts a remote crop fetch, and registers a listener that rebuilds the same lists when that
 * fetch ends. onMapReady and filterActivitiesList compare checked counts against
 * mExplotationsChecked, so they rely on fetchExplotations having succeeded earlier. Saving an
 * enclosure reloads the map without moving the camera.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Explotation;
import com.zaldafen.domain.model.Zone;
import com.zaldafen.domain.repository.FetchEnclosuresContract;
import com.zaldafen.domain.repository.FetchExplotationsContract;
import com.zaldafen.domain.repository.SaveEnclosuresContract;
import com.zaldafen.domain.response.CropColorsModel;
import com.zaldafen.storage.api.CropsResponse;
import com.zaldafen.storage.repositories.FetchEnclosuresRepository;
import com.zaldafen.storage.repositories.FetchExplotationsRepository;
import com.zaldafen.storage.repositories.SaveEnclosuresRepository;
import com.zaldafen.ui.activities.MainActivity;
import com.zaldafen.ui.contracts.EnclosuresMapContract;
import com.zaldafen.ui.fields.EnclosureListPresenter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class EnclosuresMapPresenter extends BasePresenter implements EnclosuresMapContract.Presenter {
    private EnclosuresMapContract.View view;
    private FetchEnclosuresContract mFetchEnclosuresRepository;
    private SaveEnclosuresContract mSaveEnclosuresRepository;
    /**
     * A second FetchEnclosuresRepository, used only to start the crop fetch and to carry the
     * listener set in onResume. mFetchEnclosuresRepository handles the colour saves instead.
     */
    private FetchEnclosuresContract mFetchCropRepository;
    private FetchExplotationsContract mFetchExplotationsRepository;
    /**
     * Static, so every instance of this presenter shares it. It holds the last list delivered by
     * fetchExplotations, and its size is taken as the count of all explotations when deciding
     * whether every explotation is checked.
     */
    private static List<Explotation> mExplotationsChecked;
    /**
     * When non-empty, both fetch methods show only the enclosures whose id equals a zone's
     * zoneable_id, copying that zone's selected and enabled flags onto them.
     */
    private List<Zone> selectedEnclosures;

    public EnclosuresMapPresenter(EnclosuresMapContract.View view, Context context) {
        super( context );
        this.view = view;
        this.mFetchEnclosuresRepository = new FetchEnclosuresRepository( context );
        this.mFetchCropRepository = new FetchEnclosuresRepository( context );
        this.mSaveEnclosuresRepository = new SaveEnclosuresRepository( context );
        this.mFetchExplotationsRepository = new FetchExplotationsRepository( context );
    }

    @Override
    public void setSelectedEnclosures(List<? extends Zone> zones) {
        // The unchecked cast keeps the caller's list object itself, so later changes the caller
        // makes to it show up in the next fetch.
        this.selectedEnclosures= (List<Zone>) zones;
    }

    @Override
    public void onResume() {
        // Created on the calling thread. The worker thread below sends it a message, so
        // populateCropsFilterView runs on the calling thread.
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message m) {
                // tempProductList can still be null here when no crops were stored and a remote
                // fetch was started instead. In that case the view is filled later by
                // onFetchCropsComplete.
                if(MainActivity.tempProductList != null){
                view.populateCropsFilterView(MainActivity.tempProductList);
                }
            }
        };
        // Reads the store off the calling thread and fills the static MainActivity crop lists,
        // then posts to h so the view is updated on the calling thread.
        Thread th1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Lists are built only when no crop polygons are loaded yet. With no stored crops
                // for the current user, a remote fetch starts, but only while
                // EnclosureListPresenter.cropRunningStatus is empty; its result comes back through
                // onFetchCropsComplete below.
                if(MainActivity.cropPolygonsList == null || MainActivity.cropPolygonsList.size() == 0){
                   if(mStore.getCountCrops( mStore.getCurrentUserId())==0){
                       if(EnclosureListPresenter.cropRunningStatus.equalsIgnoreCase( "" )){
                           mFetchCropRepository.fetchCrops("jh");
                       }
                   }else{
                       List<CropsResponse.EnclosureState> cropsList = mStore.getCropsList( mStore.getCurrentUserId() );
                       if(cropsList != null && cropsList.size() > 0){
                           // Each planting with a null removedAt adds its planting_activity_id,
                           // and each of its products is tagged with the enclosure id and
                           // appended. For example, an enclosure with one active planting of two
                           // products and one removed planting adds one id and two products. The
                           // same product in two plantings is appended twice.
                           MainActivity.tempProductList = new ArrayList<>(  );
                           MainActivity.tempActivityCropsIdsList = new ArrayList<>(  );
                           // A new list, so the clear in onFetchCropsComplete empties this copy
                           // and leaves the list returned by the store untouched.
                           MainActivity.cropPolygonsList = new ArrayList<>(cropsList);
                           if(cropsList != null){
                               for (int i = 0; i < cropsList.size(); i++) {
                                   for(int j=0;j<cropsList.get(i).plantings.size();j++){
                                       if(cropsList.get(i).plantings.get(j).removedAt == null){
                                           MainActivity.tempActivityCropsIdsList.add(cropsList.get(i).plantings.get(j).planting_activity_id);
                                           if(cropsList.get(i).plantings.get(j).products!= null){
                                               for(int k=0;k<cropsList.get(i).plantings.get(j).products.size();k++){
                                                   if(cropsList.get(i).enclosureId != null){
                                                       // Writes the enclosure id into the product object
                                                       // itself, which is the same object held in
                                                       // cropsList. filterActivities and the view can then
                                                       // tell which enclosure a product came from.
                                                       cropsList.get(i).plantings.get(j).products.get(k).product.enclosure_id = cropsList.get(i).enclosureId.toString();
                                                   }
                                                   MainActivity.tempProductList.add(cropsList.get(i).plantings.get(j).products.get(k).product);
                                               }
                                           }
                                       }
                                   }
                               }

                           }
                       }
                   }


                }

                // Second pass: if the product list is still empty but the store holds crops,
                // rebuild it. This covers the case where the polygon list was already filled but
                // products were never derived. Products of enclosures without an id stay untagged.
                if( (MainActivity.tempProductList == null || MainActivity.tempProductList.size() == 0) && mStore.getCropsList( mStore.getCurrentUserId() )!=null && mStore.getCropsList( mStore.getCurrentUserId() ).size() > 0){
                    // Rebuilds all three static lists from the stored crops using the same rules
                    // as the first pass: active plantings give ids, and their products are tagged
                    // and appended.
                    List<CropsResponse.EnclosureState> cropsList = mStore.getCropsList( mStore.getCurrentUserId() );
                    MainActivity.tempProductList = new ArrayList<>(  );
                    MainActivity.tempActivityCropsIdsList = new ArrayList<>(  );
                    MainActivity.cropPolygonsList = new ArrayList<>(cropsList);
                    if(cropsList != null){
                        for (int i = 0; i < cropsList.size(); i++) {
                            for(int j=0;j<cropsList.get(i).plantings.size();j++){
                                if(cropsList.get(i).plantings.get(j).removedAt == null){
                                    MainActivity.tempActivityCropsIdsList.add(cropsList.get(i).plantings.get(j).planting_activity_id);
                                    if(cropsList.get(i).plantings.get(j).products!= null){
                                        for(int k=0;k<cropsList.get(i).plantings.get(j).products.size();k++){
                                            if(cropsList.get(i).enclosureId != null){
                                                cropsList.get(i).plantings.get(j).products.get(k).product.enclosure_id = cropsList.get(i).enclosureId.toString();
                                            }
                                            MainActivity.tempProductList.add(cropsList.get(i).plantings.get(j).products.get(k).product);
                                        }
                                    }
                                }
                            }
                        }

                    }


                }
                // Sent on every run, whichever branch was taken, so the view is refreshed whenever
                // tempProductList is non-null by then.
                h.sendMessage(new Message());
            }
        });
        th1.start();
        // Registered on the crop repository, whose fetch is started from the worker thread above,
        // so crop and enclosure results for this screen arrive here.
        mFetchCropRepository.setEnclosureListener(new FetchEnclosuresContract.EnclosureListener() {
            @Override
            public void onFetchEnclosuresStarted(boolean allowEnableControls) {
                // Callbacks that arrive after the presenter is destroyed are dropped so the view
                // is not touched.
                if (isDestroyed) return;
                if (allowEnableControls)
                    view.startLoading();
            }

            @Override
            public void onFetchEnclosuresSuccess(List<Enclosure> enclosures, boolean allowEnableControls) {
                if (isDestroyed) {
                    return;
                }
                // The list passed in is not used; the map is reloaded from the store projection
                // and recentred.
                fetchEnclosures(false,true);
            }

            @Override
            public void onFetchEnclosuresError(String error) {
                if (isDestroyed) {
                    return;
                }
                view.stopLoading();
                view.showErrorMessage(error);
            }

            @Override
            public void onFetchEnclosuresComplete() {
                if (isDestroyed) return;
                view.stopLoading();
            }

            // Replaces the crop polygons with the fetched list and rebuilds the product and
            // activity-id lists with the same rules as onResume. It then records the product
            // count, which the "all crops checked" tests in onMapReady, filterActivities and
            // filterActivitiesList compare against.
            @Override
            public void onFetchCropsComplete(List<CropsResponse.EnclosureState> cropList) {
                // Clearing the previous list before the swap also empties it for any other holder
                // of that list.
                MainActivity.cropPolygonsList.clear();
                // The fetched list is stored by reference, so this list and cropList are the same
                // object from here on.
                MainActivity.cropPolygonsList = cropList;
                MainActivity.tempProductList = new ArrayList<>(  );
                MainActivity.tempActivityCropsIdsList = new ArrayList<>(  );
                if(cropList != null){
                    for (int i = 0; i < cropList.size(); i++) {
                        for(int j=0;j<cropList.get(i).plantings.size();j++){
                            if(cropList.get(i).plantings.get(j).removedAt == null){
                                MainActivity.tempActivityCropsIdsList.add(cropList.get(i).plantings.get(j).planting_activity_id);
                                if(cropList.get(i).plantings.get(j).products!= null){
                                    for(int k=0;k<cropList.get(i).plantings.get(j).products.size();k++){
                                        if(cropList.get(i).enclosureId != null){
                                            cropList.get(i).plantings.get(j).products.get(k).product.enclosure_id = cropList.get(i).enclosureId.toString();
                                        }
                                        MainActivity.tempProductList.add(cropList.get(i).plantings.get(j).products.get(k).product);
                                    }
                                }
                            }
                        }
                    }

                }
                // Counts products and not crops, duplicates included. Two plantings that share one
                // product add two to this size.
                EnclosureListPresenter.tempCropFilterSize = MainActivity.tempProductList.size();
                if(MainActivity.tempProductList != null){
                    view.populateCropsFilterView(MainActivity.tempProductList);
                }
            }
        });
    }


    /**
     * The colour choice is passed unchanged to the enclosures repository; the map is not reloaded
     * here.
     */
    @Override
    public void saveCropColor(String product_id,String color_id,String color_code,String colorControl) {
        mFetchEnclosuresRepository.saveCropColor(product_id,color_id,color_code,colorControl);
    }

    @Override
    public void onMapReady() {
        // The full, unfiltered list is shown in three cases: all explotations checked and
        // mCropsChecked one longer than the product count, nothing checked at all, or all
        // explotations with no crops. For example, with 3 explotations fetched, all 3 checked, 5
        // products and 6 crops checked, the first case holds. Any other mix goes through
        // filterActivities.
        if(MainActivity.mActivityExplotationChecked.size() == mExplotationsChecked.size()
                && MainActivity.mCropsChecked.size() == EnclosureListPresenter.tempCropFilterSize+1){
            fetchEnclosures(false,true);
        }else if(MainActivity.mActivityExplotationChecked.size() == 0 && MainActivity.mCropsChecked.size() == 0){
            fetchEnclosures(false,true);
        }else if(MainActivity.mActivityExplotationChecked.size() == mExplotationsChecked.size()
                && MainActivity.mCropsChecked.size() == 0){
            fetchEnclosures(false,true);
        }else{
            fetchFilteredEnclosures(false,true,filterActivities());
        }

        Thread threadExplotations = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchExplotations(false);
            }
        });


    }

    /**
     * Reads the enclosure projection for the current user synchronously on the calling thread, so
     * loading starts and stops within this one call.
     */
    private void fetchEnclosures(boolean allowEnableControls, boolean centerMap) {
        view.startLoading();

        List<Enclosure> enclosures = mStore.getEnclosureProjection( mStore.getCurrentUserId());
        // A null or empty selection shows every stored enclosure. Otherwise the result follows the
        // nested loop, so an enclosure matched by two zones is added twice and takes the flags of
        // the last one.
        if (selectedEnclosures != null && !selectedEnclosures.isEmpty()) {
            List<Enclosure> filtered = new ArrayList<>();
            for (Enclosure enclosure : enclosures) {
                for (Zone selected : selectedEnclosures) {
                    if (enclosure.id.equals(selected.zoneable_id)) {
                        // The projection objects are changed in place, so the flags stay on them
                        // for whatever else holds these objects.
                        enclosure.selected = selected.selected;
                        enclosure.enabled = selected.enabled;
                        filtered.add(enclosure);
                    }
                }
            }
            view.displayEnclosures((ArrayList) filtered);
            if (centerMap) centerMap(filtered);
        } else {
            if (centerMap) centerMap(enclosures);
            view.displayEnclosures((ArrayList) enclosures);
        }
        view.stopLoading();
    }
    /**
     * Works like fetchEnclosures but on a caller-supplied list, normally the result of
     * filterActivities. The same zone selection is still applied on top of it.
     */
    private void fetchFilteredEnclosures(boolean allowEnableControls, boolean centerMap, List<Enclosure> enclosures) {
        view.startLoading();

        if (selectedEnclosures != null && !selectedEnclosures.isEmpty()) {
            List<Enclosure> filtered = new ArrayList<>();
            for (Enclosure enclosure : enclosures) {
                for (Zone selected : selectedEnclosures) {
                    if (enclosure.id.equals(selected.zoneable_id)) {
                        enclosure.selected = selected.selected;
                        enclosure.enabled = selected.enabled;
                        filtered.add(enclosure);
                    }
                }
            }
            view.displayEnclosures((ArrayList) filtered);
            if (centerMap) centerMap(filtered);
        } else {
            if (centerMap) centerMap(enclosures);
            view.displayEnclosures((ArrayList) enclosures);
        }
        view.stopLoading();
    }

    /**
     * Bounds grow from each enclosure's center point only, so polygon edges can fall outside the
     * view. Enclosures without a center are skipped. If none has one, the camera is not moved. A
     * single center gives zero-size bounds at that point.
     */
    private void centerMap(List<Enclosure> enclosures) {
        LatLngBounds bounds = null;

        for (Enclosure enclosure : enclosures) {
            if (enclosure.getCenter() != null) {
                LatLng center = enclosure.getCenter();
                if (bounds == null) bounds = new LatLngBounds(center, center);
                else bounds = bounds.including(center);
            }
        }

        if (bounds != null) {
            view.centerMap(bounds);
        }
    }

    @Override
    public void onSaveEnclosure(Enclosure enclosure, String name) {
        saveEnclosure(enclosure, name);
    }

    /**
     * The listener is set before the save starts so that its result is handled by these callbacks.
     */
    private void saveEnclosure(Enclosure enclosure, String name) {
        view.startLoading();
        view.showWaitingMessage();
        mSaveEnclosuresRepository.setListener(new SaveEnclosuresContract.Listener() {
            @Override
            public void onCreateEnclosureSuccess(Enclosure enclosure) {
                if(isDestroyed){
                    return;
                }
                view.stopLoading();
                view.hideWaitingMessage();
                view.onEnclosureCreated(enclosure);
                view.disableSigpac();
                view.refreshMap();
                // Reloads from the store without recentring, so the camera stays where the user
                // drew the new enclosure.
                fetchEnclosures(false,false);
            }

            @Override
            public void onCreateEnclosureError(String message) {
                if(isDestroyed){
                    return;
                }
                view.stopLoading();
                view.hideWaitingMessage();
                view.showErrorMessage(message);
            }
        });
        mSaveEnclosuresRepository.saveEnclosure(enclosure, name);
    }


    @Override
    public void fetchExplotations(boolean forceReload) {
        // On success the list becomes the shared mExplotationsChecked and fills the filter view.
        // Exactly one explotation becomes the last used directly. Otherwise, including an empty
        // list, the last used one is read from the store. Errors and completion are ignored, so
        // mExplotationsChecked keeps its earlier value on failure.
        mFetchExplotationsRepository.setListener(new FetchExplotationsContract.Listener() {
            @Override
            public void onFetchExplotationsSuccess(List<Explotation> explotations) {
                if (isDestroyed) {
                    return;
                }
                mExplotationsChecked = explotations;
                view.populateExplotationsFilterView(explotations);
                view.updateExplotations(explotations);
                if(explotations.size() == 1){
                    if(explotations.get(0) != null){
                        view.setLastExplotationUsed(explotations.get(0));
                    }
                }else{
                    fetchLastExplotation();
                }

            }

            @Override
            public void onFetchExplotationsError(String message) {
            }

            @Override
            public void onFetchExplotationsComplete() {
            }
        });
        mFetchExplotationsRepository.fetchExplotations(forceReload);
    }

    /**
     * An explotation matches on its id, or on the part of its name before the first comma. For
     * example, a name of "North,2" matches the string "North". A name without a comma is compared
     * whole.
     */
    private boolean explotationsCheckedContains(List<Explotation> items, String explotationId){
        for(Explotation explotation: items){
            if(explotation.id.equals(explotationId) || explotation.name.split(",")[0].equals(explotationId)){
                return true;
            }
        }
        return false;
    }

    // Narrows the stored enclosures by the checked explotations, crops and SIGPAC uses.
    private List<Enclosure> filterActivities() {
        // Step one keeps only enclosures that have an explotation_id matching one of the checked
        // explotations. Enclosures without one never pass this step.
        List<Enclosure> data = mStore.getEnclosureProjection( mStore.getCurrentUserId());
        List<Enclosure> filterExplotationsEnclosures = new ArrayList<>();
        if(data != null){
            for (Enclosure i : data) {
                if (i.explotation_id != null && explotationsCheckedContains(MainActivity.mActivityExplotationChecked, i.explotation_id)) {
                    filterExplotationsEnclosures.add(i);
                }
            }
        }
        List<Enclosure> filterPolygonsWithCrops = new ArrayList<>();
        // Crop filtering applies when some crop colours or "no crop" are checked, and is skipped
        // when every crop colour is checked together with "no crop". In that case all enclosures of
        // the checked explotations pass through.
        if((MainActivity.mColorCropsChecked.size() != 0 || MainActivity.mNoCropChecked) && !(MainActivity.mColorCropsChecked.size() == EnclosureListPresenter.tempCropFilterSize && MainActivity.mNoCropChecked)){
            // For each checked crop colour and each crop polygon, the matching enclosure among
            // those kept above is appended. The inner loop stops at the first match per polygon,
            // but an enclosure that matches several colours, products or no-crop passes is
            // appended each time, so duplicates can reach the result.
            for (int j = 0; j < MainActivity.mColorCropsChecked.size(); j++) {
                for(int k = 0; k < MainActivity.cropPolygonsList.size(); k++){
                    // With "no crop" checked, polygons without plantings are added here once per
                    // checked colour, along with polygons growing the current colour.
                    if(MainActivity.mNoCropChecked){
                            if(MainActivity.cropPolygonsList.get( k).plantings.size() == 0){
                                for (int n = 0; n < filterExplotationsEnclosures.size(); n++) {
                                    if(MainActivity.cropPolygonsList.get( k).enclosureId != null && MainActivity.cropPolygonsList.get( k).enclosureId.toString().equalsIgnoreCase( filterExplotationsEnclosures.get( n).id)){
                                        filterPolygonsWithCrops.add(filterExplotationsEnclosures.get( n));
                                        break;
                                    }
                                }
                            }
                            for(int l =0;l<MainActivity.cropPolygonsList.get( k ).plantings.size();l++){
                                for(int m = 0;MainActivity.cropPolygonsList.get( k ).plantings.get( l ).products != null && m < MainActivity.cropPolygonsList.get( k ).plantings.get( l ).products.size();m++){
                                    // Product ids are turned into strings and compared
                                    // case-insensitively with the colour item's id.
                                    if(String.valueOf(MainActivity.cropPolygonsList.get( k ).plantings.get( l ).products.get(m).product.id)
                                            .equalsIgnoreCase(MainActivity.mColorCropsChecked.get(j).getItemId())){
                                        for (int n = 0; n < filterExplotationsEnclosures.size(); n++) {
                                            if(MainActivity.cropPolygonsList.get( k).enclosureId != null && MainActivity.cropPolygonsList.get( k).enclosureId.toString().equalsIgnoreCase( filterExplotationsEnclosures.get( n).id)){
                                                filterPolygonsWithCrops.add(filterExplotationsEnclosures.get( n));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                    }else{
                        for(int l =0;l<MainActivity.cropPolygonsList.get( k ).plantings.size();l++){
                            for(int m = 0;MainActivity.cropPolygonsList.get( k ).plantings.get( l ).products != null && m < MainActivity.cropPolygonsList.get( k ).plantings.get( l ).products.size();m++){
                                // A product that does not match the current colour skips to the
                                // next product. A match falls through to the enclosure lookup
                                // below.
                                if(String.valueOf(MainActivity.cropPolygonsList.get( k ).plantings.get( l ).products.get(m).product.id)
                                        .equalsIgnoreCase(MainActivity.mColorCropsChecked.get(j).getItemId())){
                                } else{
                                    continue;
                                }
                                for (int n = 0; n < filterExplotationsEnclosures.size(); n++) {
                                    if(MainActivity.cropPolygonsList.get( k).enclosureId != null && MainActivity.cropPolygonsList.get( k).enclosureId.toString().equalsIgnoreCase( filterExplotationsEnclosures.get( n).id)){
                                        filterPolygonsWithCrops.add(filterExplotationsEnclosures.get( n));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
            // "No crop" alone keeps the enclosures whose crop polygon has no plantings.
            if(MainActivity.mNoCropChecked && MainActivity.mColorCropsChecked.size()==0){
                // Here the colour loop above added nothing, since no colours are checked, so this
                // is the only source of enclosures for "no crop" alone.
                for(int k = 0; k < MainActivity.cropPolygonsList.size(); k++){
                    if(MainActivity.cropPolygonsList.get( k).plantings.size() == 0){
                        for (int n = 0; n < filterExplotationsEnclosures.size(); n++) {
                            if(MainActivity.cropPolygonsList.get( k).enclosureId != null && MainActivity.cropPolygonsList.get( k).enclosureId.toString().equalsIgnoreCase( filterExplotationsEnclosures.get( n).id)){
                                filterPolygonsWithCrops.add(filterExplotationsEnclosures.get( n));
                                break;
                            }
                        }
                    }
                }
            }

        }else{
            filterPolygonsWithCrops.addAll( filterExplotationsEnclosures );
        }
        // If no colour is checked and the crop step kept nothing, for example "no crop" alone with
        // no empty polygons, every enclosure of the checked explotations passes instead.
        if( (MainActivity.mColorCropsChecked.size() == 0) && filterPolygonsWithCrops.size() == 0){
            filterPolygonsWithCrops.addAll( filterExplotationsEnclosures );
        }

        // With every enclosure-level explotation, every crop colour and every SIGPAC use selected,
        // the full stored list is returned and the explotation and crop steps above are discarded.
        if( MainActivity.mEnclosuresChecked.size() == mExplotationsChecked.size()
        && MainActivity.mColorCropsChecked.size() == EnclosureListPresenter.tempCropFilterSize && MainActivity.selectedUseSigpacFilter.size() == MainActivity.mUseSigpacFilter.size()){
            return data;
        }else{
            List<Enclosure> filteredSigpacList = new ArrayList<>();
            // Each surviving enclosure is reloaded from the store once per selected use, and the
            // zone and firstPoint of the projection are copied onto it. It is kept when its use
            // equals that use, ignoring case. With no use selected, the crop-filtered list passes
            // unchanged.
            if(MainActivity.selectedUseSigpacFilter.size() > 0) {
                for (int i = 0; i < filterPolygonsWithCrops.size(); i++) {
                    for (int j = 0; j < MainActivity.selectedUseSigpacFilter.size(); j++) {
                        Enclosure en = mStore.getEnclosure( filterPolygonsWithCrops.get( i ).id );
                        en.zone = filterPolygonsWithCrops.get( i ).zone;
                        en.firstPoint = filterPolygonsWithCrops.get( i ).firstPoint;
                        if (MainActivity.selectedUseSigpacFilter.get(j).use.equalsIgnoreCase(en.use)) {
                            filteredSigpacList.add(en);
                        }
                    }

                }
            }else{
                filteredSigpacList.clear( );
                filteredSigpacList.addAll( filterPolygonsWithCrops );
            }

            return filteredSigpacList;
        }
    }

    @Override
    public void filterActivitiesList(List<Explotation> explotationsChecked, List<String> cropChecked, List<? extends CropColorsModel> colorCropChecked, List<? extends Enclosure> sigpacChecked){
        // Stored before any branch so that filterActivities sees the new SIGPAC selection in every
        // path.
        MainActivity.selectedUseSigpacFilter = (List<Enclosure>) sigpacChecked;
        // These tests use the passed cropChecked, while mCropsChecked is replaced only in the
        // filtered branch. For example, with 4 explotations fetched and all checked, 5 products
        // and 5 crops checked, the full list is shown. The third test also needs "no crop"
        // unchecked.
        if(MainActivity.mActivityExplotationChecked.size() == mExplotationsChecked.size()
                && cropChecked.size() == EnclosureListPresenter.tempCropFilterSize ){
            fetchEnclosures(false,true);
        }else  if(MainActivity.mActivityExplotationChecked.size() == 0 && MainActivity.mCropsChecked.size() == 0){
            fetchEnclosures(false,true);
        }else if(MainActivity.mActivityExplotationChecked.size() == mExplotationsChecked.size()
                && cropChecked.size() == 0 && !MainActivity.mNoCropChecked){
            fetchEnclosures(false,true);
        } else  {
            MainActivity.mCropsChecked = cropChecked;
            fetchFilteredEnclosures( false, true, filterActivities() );
        }
    }
    @Override
    public void saveExplotationColor(String explotation_id,String color_id,String color_code) {
        mFetchEnclosuresRepository.saveExplotationColor(explotation_id,color_id,color_code);
    }

    /**
     * Reads the last used explotation for the current user from the store. If there is none, the
     * view keeps its current choice.
     */
    private void fetchLastExplotation() {
        if (isDestroyed) {
            return;
        }
        Explotation explotation = mStore.getLastUsedExplotation(mStore.getCurrentUserId());
        if (explotation != null) {
            view.setLastExplotationUsed(explotation);
        }

    }
    /**
     * The base tasks are cancelled first, then each repository that was created. Null repositories
     * are skipped.
     */
    @Override
    public void cancelTasks() {
        super.cancelTasks();
        if (mFetchEnclosuresRepository != null) {
            mFetchEnclosuresRepository.cancelTasks();
        }
        if (mFetchExplotationsRepository != null) {
            mFetchExplotationsRepository.cancelTasks();
        }
        if (mSaveEnclosuresRepository != null) {
            mSaveEnclosuresRepository.cancelTasks();
        }
    }
}
