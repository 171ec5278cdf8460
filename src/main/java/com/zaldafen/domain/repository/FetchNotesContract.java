/*
 * Declares a listener-based fetch contract for notes, reporting a Note list, an error string or
 * completion to the listener set by setFetchListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Note;

import java.util.List;

public interface FetchNotesContract {
    interface FetchNotesListener {
        void onFetchNotesComplete();
        void onFetchNotesSuccess(List<Note> notes);
        void onFetchNotesError(String wsError);
    }

    void setFetchListener(FetchNotesListener listener);

    void fetchNotes(boolean async);
}
