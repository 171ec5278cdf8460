/*
 * Binds the note detail layout, rooted in a LinearLayout, to references for its three text views
 * and its edit button. inflate passes the new root to bind, which finds each view by id in field
 * order and throws naming the first absent one. Otherwise the private constructor stores the
 * views, so every field of a returned instance is non-null.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

/**
 * A view binding class for the fragment_note_detail layout file.
 */
public final class FragmentNoteDetailBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView noteDate;

    public final TextView noteDetail;

    public final TextView noteTitle;

    public final Button notesEditButton;

    /**
     * noteDate, noteDetail and noteTitle are all TextView, so passing them in another order would
     * compile and put text in the wrong view; the call in bind follows this parameter order.
     */
    private FragmentNoteDetailBinding(LinearLayout rootView, TextView noteDate, TextView noteDetail,
            TextView noteTitle, Button notesEditButton) {
        this.rootView = rootView;
        this.noteDate = noteDate;
        this.noteDetail = noteDetail;
        this.noteTitle = noteTitle;
        this.notesEditButton = notesEditButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNoteDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNoteDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so bind receives the inflated LinearLayout rather
        // than parent; attaching then happens through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_note_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNoteDetailBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // Each id is assigned before its lookup so that, after a break, it names the view that was
        // not found.
        missingId: {
            id = R.id.noteDate;
            TextView noteDate = rootView.findViewById(id);
            if (noteDate == null) {
                break missingId;
            }

            id = R.id.noteDetail;
            TextView noteDetail = rootView.findViewById(id);
            if (noteDetail == null) {
                break missingId;
            }

            id = R.id.noteTitle;
            TextView noteTitle = rootView.findViewById(id);
            if (noteTitle == null) {
                break missingId;
            }

            id = R.id.notes_editButton;
            Button notesEditButton = rootView.findViewById(id);
            if (notesEditButton == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed; a root that is not a LinearLayout then
            // fails with ClassCastException at this cast.
            return new FragmentNoteDetailBinding((LinearLayout) rootView, noteDate, noteDetail,
                    noteTitle, notesEditButton);
        }
        // For example, a layout that has the three text views but lacks notes_editButton passes
        // three checks, breaks at the fourth, and is reported here with the notes_editButton entry
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
