package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Note;
import com.zaldafen.ui.fragment.NoteEditFragment;

/**
 * Host of the note screens; the bales storage screens also check for it.
 */
public interface NoteHolder {

    /**
     * The editor opens on top of the shown screen; the listener hears of the save.
     */
    void showAddNoteDialog(NoteEditFragment.NoteEditListener listener);

    void showEditNoteDialog(Note note, NoteEditFragment.NoteEditListener listener);

    void showNoteDetailScreen(Note note);

    void showInfo(String message);

    void showInfo(int messageId);

    /**
     * reload: whether the screen returned to loads its data again.
     */
    void goBackFragment(boolean reload);
}
