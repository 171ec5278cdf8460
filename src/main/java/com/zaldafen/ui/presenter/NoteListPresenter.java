/*
 * Fetches the notes for a list view and keeps its loader in step. Each fetchNotes call builds a
 * new FetchNotesRepository, registers a fetch listener, shows the loader and then fetches;
 * onResume calls it with force set to false. Each callback returns early once the presenter is
 * destroyed.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.domain.model.Note;
import com.zaldafen.domain.repository.FetchNotesContract;
import com.zaldafen.storage.repositories.FetchNotesRepository;
import com.zaldafen.ui.contracts.NoteListContracts;

import java.util.List;

public class NoteListPresenter extends BasePresenter implements NoteListContracts.Presenter {

    private FetchNotesContract mFetchNotesRepository;
    private NoteListContracts.View view;

    public NoteListPresenter(Context context, NoteListContracts.View view) {
        super(context);
        this.view = view;
    }

    @Override
    public void onResume() {
        fetchNotes(false);
    }

    /**
     * Fetch the notes through the repository.
     * @param force passed on to the repository's fetch.
     */
    @Override
    public void fetchNotes(boolean force) {
        mFetchNotesRepository = new FetchNotesRepository(getContext());
        mFetchNotesRepository.setFetchListener(new FetchNotesContract.FetchNotesListener() {
            @Override
            public void onFetchNotesSuccess(List<Note> notes) {
                if (isDestroyed) {
                    return;
                }
                // Showing the notes does not hide the loader; onFetchNotesComplete or
                // onFetchNotesError does that.
                view.displayNotes(notes);
            }

            @Override
            public void onFetchNotesError(String errorMessage) {
                if (isDestroyed) {
                    return;
                }
                view.stopLoading();
                view.showErrorMessage(errorMessage);
            }

            @Override
            public void onFetchNotesComplete() {
                if (isDestroyed) {
                    return;
                }
                view.stopLoading();
            }
        });

        // The loader is shown before the fetch begins, so a callback that fires during fetchNotes
        // stops a loader that is already showing.
        this.view.startLoading();
        mFetchNotesRepository.fetchNotes(force);
    }
}
