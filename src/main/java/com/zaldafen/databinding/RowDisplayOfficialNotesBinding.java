/*
 * Binds the row_display_official_notes layout, exposing one required text view plus the root
 * LinearLayout under two fields. The inflate overloads create the tree and delegate to bind, which
 * throws naming the missing id when the text view is not found. Otherwise it returns a binding in
 * which the root and the frame field are the same object.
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

public final class RowDisplayOfficialNotesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailOfficialNotes;

    /**
     * Holds the root view again; bind fills it by casting the root, not by a lookup.
     */
    @NonNull
    public final LinearLayout activityDetailOfficialNotesFrm;

    private RowDisplayOfficialNotesBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailOfficialNotes,
            @NonNull LinearLayout activityDetailOfficialNotesFrm) {
        this.rootView = rootView;
        this.activityDetailOfficialNotes = activityDetailOfficialNotes;
        this.activityDetailOfficialNotesFrm = activityDetailOfficialNotesFrm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayOfficialNotesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayOfficialNotesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the row; attaching happens below through
        // addView, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.row_display_official_notes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayOfficialNotesBinding bind(@NonNull View rootView) {
        // Only one lookup is needed, so a missing view throws directly instead of breaking out of
        // a labeled block.
        int id = R.id.activityDetail_officialNotes;
        TextView activityDetailOfficialNotes = rootView.findViewById(id);
        if (activityDetailOfficialNotes == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The lookup has already succeeded here, so a root that is not a LinearLayout fails with
        // ClassCastException after it.
        LinearLayout activityDetailOfficialNotesFrm = (LinearLayout) rootView;

        return new RowDisplayOfficialNotesBinding((LinearLayout) rootView, activityDetailOfficialNotes, activityDetailOfficialNotesFrm);
    }
}
