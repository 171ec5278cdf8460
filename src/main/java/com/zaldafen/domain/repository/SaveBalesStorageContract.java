/*
 * Declares saving a bales storage record either from separate string fields or from a whole
 * BalesStorageModel, with create and update outcomes reported to the listener set by
 * setSaveListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.BalesStorageModel;

public interface SaveBalesStorageContract {

    interface SaveBalesStorageRepositoryListener {
        void onCreateNoteSuccess(BalesStorageModel note);
        void onCreateNoteError(String s);
        void onUpdateNoteSuccess(BalesStorageModel note);
        void onUpdateNoteError(String s);
    }

    void setSaveListener(SaveBalesStorageRepositoryListener listener);
    void saveBalesStorage(String id, String balesId, String title, String desc, String imagePath, String date);
    void saveBalesStorage(BalesStorageModel note);
}
