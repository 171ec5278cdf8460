/*
 * Lets the explotation screens ask their host to open the editor, empty or filled with an
 * explotation, or its detail, and to show messages or go back.
 */
package com.zaldafen.interfaces;

import com.zaldafen.domain.model.Explotation;
import com.zaldafen.ui.fragment.ExplotationEditFragment;

/**
 * Host of the explotation screens.
 */
public interface ExplotationHolder {

    void showAddExplotationDialog(ExplotationEditFragment.ExplotationEditListener listener);

    void showEditExplotationDialog(Explotation explotation, ExplotationEditFragment.ExplotationEditListener listener);

    void showExplotationDetailScreen(Explotation explotation);

    void showInfo(int messageId);

    void goBackFragment(boolean reload);
}
