/*
 * Lets the machinery screens open the editor, empty or for a machine, or a machine's detail; the
 * listener hears how the save ended.
 */
package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Machine;

/**
 * Host of the machinery screens.
 */
public interface MachineryHolder {

    void showAddMachineryDialog(MachineryAddEditListener listener);

    void showEditMachineryDialog(Machine machine, MachineryAddEditListener listener);

    void showMachineryDetailScreen(Machine machine);
}
