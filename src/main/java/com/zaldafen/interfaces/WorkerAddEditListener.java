package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Worker;

/**
 * Result of the worker editor.
 */
public interface WorkerAddEditListener {

    /**
     * Gets the worker that was saved.
     */
    void onSaveSuccess(Worker worker);

    void onSaveError(String message);
}
