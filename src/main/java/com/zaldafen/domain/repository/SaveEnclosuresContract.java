/*
 * Declares saving an Enclosure together with a pagination string, reporting the created Enclosure
 * or an error string to the Listener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Enclosure;

public interface SaveEnclosuresContract {

    interface Listener {
        void onCreateEnclosureSuccess(Enclosure enclosure);
        void onCreateEnclosureError(String wsError);
    }

    void setListener(Listener listener);

    void cancelTasks();

    void saveEnclosure(Enclosure enclosure, String pagination);
}
