/*
 * Declares the contract for loading enclosures, fields and crop data and for saving crop colors,
 * explotation colors and a task filter. Enclosure and field fetches report through two separate
 * listeners, each with a started callback that carries a refresh flag. fetchRBales differs by
 * returning an RxJava Observable of Boolean instead of using a listener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Enclosure;
import com.zaldafen.domain.model.Field;
import com.zaldafen.storage.api.CropsResponse;

import io.reactivex.Observable;

import java.util.List;

public interface FetchEnclosuresContract {

    interface EnclosureListener {
        void onFetchEnclosuresComplete();
        void onFetchEnclosuresSuccess(List<Enclosure> enclosures, boolean refresh);
        void onFetchEnclosuresError(String wsError);
        void onFetchEnclosuresStarted(boolean refresh);

        /**
         * Crop results arrive on the enclosure listener, since there is no crop listener of their
         * own, as a list of CropsResponse.EnclosureState.
         */
        void onFetchCropsComplete(List<CropsResponse.EnclosureState> enclosureStates);
    }

    interface FieldListener {
        void onFetchFieldsComplete();
        void onFetchFieldsStarted(boolean refresh);
        void onFetchFieldsSuccess(List<Field> fields);
        void onFetchFieldsError(String wsError);
    }

    void setEnclosureListener(EnclosureListener listener);

    void setFieldListener(FieldListener listener);

    void fetchEnclosures(boolean refresh);

    void fetchFields(boolean refresh);

    void cancelTasks();

    Observable<Boolean> fetchRBales(long id);

    void fetchCrops(String enclosureName);

    void saveCropColor(String cropName, String color, String enclosureName, String explotationName);

    void saveTaskFilterApi(String apiTaskFilter);

    void saveExplotationColor(String explotationName, String color, String enclosureName);
}
