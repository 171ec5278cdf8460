package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Machine;

/**
 * Result of the machinery editor.
 */
public interface MachineryAddEditListener {

    /**
     * Gets the machine that was saved.
     */
    void onSaveSuccess(Machine machine);

    /**
     * message is text to show as it is, not a resource id.
     */
    void onSaveError(String message);
}
