package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Worker;

/**
 * Host of the personal (worker) screens; the machinery editor uses its messages too.
 */
public interface PersonalHolder {

    /**
     * The editor opens on top of the shown screen; the listener gets its result.
     */
    void showAddWorkerDialog(WorkerAddEditListener listener);

    void showEditWorkerDialog(Worker worker, WorkerAddEditListener listener);

    void showWorkerDetailScreen(Worker worker);

    void showInfo(String message);

    /**
     * reload: whether the screen returned to loads its data again.
     */
    void goBackFragment(boolean reload);
}
