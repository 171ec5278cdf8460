/*
 * Declares saving a Machine alone or together with a list of id strings, reporting create and
 * update success or error to the listener registered through setSaveListener.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.domain.model.Machine;

import java.util.ArrayList;

public interface SaveMachineryContract {

    interface SaveMachineryRepositoryListener {
        void onCreateMachinerySuccess(Machine machinery);
        void onCreateMachineryError(String s);
        void onUpdateMachinerySuccess(Machine machinery);
        void onUpdateMachineryError(String s);
    }

    void setSaveListener(SaveMachineryRepositoryListener listener);
    void saveMachine(Machine machinery);
    void saveMachine(ArrayList<String> ids, Machine machinery);
}
