/*
 * Declares saving a Worker alone or with a list of id strings, reporting create and update success
 * or error to the listener registered through setSaveListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Worker;

import java.util.ArrayList;

public interface SaveWorkerContract {

    interface SaveWorkerRepositoryListener {
        void onCreateWorkerSuccess(Worker worker);
        void onCreateWorkerError(String s);
        void onUpdateWorkerSuccess(Worker worker);
        void onUpdateWorkerError(String s);
    }

    void setSaveListener(SaveWorkerRepositoryListener listener);
    void saveWorker(Worker worker);
    void saveWorker(ArrayList<String> ids, Worker worker);
}
