/*
 * Declares saving an explotation either by id with an Integer or as a whole Explotation object,
 * with create and update outcomes reported to the listener set by setSaveListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Explotation;

public interface SaveExplotationsContract {

    interface SaveExplotationsRepositoryListener {
        void onCreateExplotationSuccess(Explotation explotation);
        void onCreateExplotationError(String s);
        void onUpdateExplotationSuccess(Explotation explotation);
        void onUpdateExplotationError(String s);
    }

    void setSaveListener(SaveExplotationsRepositoryListener listener);
    void saveExplotation(String id, Integer integer);
    void saveExplotation(Explotation explotation);
}
