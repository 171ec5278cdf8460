/*
 * Binds the row_display_notes layout: a LinearLayout root with one required text view. Both
 * inflate overloads end in bind, which checks for that view and either wraps it with the root or
 * throws naming the missing id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowDisplayNotesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailNotes;

    private RowDisplayNotesBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailNotes) {
        this.rootView = rootView;
        this.activityDetailNotes = activityDetailNotes;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayNotesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayNotesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the row itself comes back for bind; addView attaches it
        // afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.row_display_notes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayNotesBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its descendants, so the text view may sit at any
        // depth in the row.
        int id = R.id.activityDetail_notes;
        TextView activityDetailNotes = rootView.findViewById(id);
        if (activityDetailNotes == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast, so a tree whose top view is not a LinearLayout throws
        // ClassCastException.
        return new RowDisplayNotesBinding((LinearLayout) rootView, activityDetailNotes);
    }
}
