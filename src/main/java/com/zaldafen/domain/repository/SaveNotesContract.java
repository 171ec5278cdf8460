/*
 * Declares saving a note from a title and description or from a whole Note, with create and update
 * outcomes going to the save listener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Note;

public interface SaveNotesContract {

    interface SaveNoteRepositoryListener {
        void onCreateNoteSuccess(Note note);
        void onCreateNoteError(String s);
        void onUpdateNoteSuccess(Note note);
        void onUpdateNoteError(String s);
    }

    void setSaveListener(SaveNoteRepositoryListener listener);
    void saveNote(String title, String desc);
    void saveNote(Note note);
}
