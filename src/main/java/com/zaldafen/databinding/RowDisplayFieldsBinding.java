/*
 * Binds the row_display_fields layout, exposing two text views, a button and the root as typed
 * fields. inflate creates the tree from the layout and delegates to bind, which checks the three
 * child ids in turn and stops at the first one not found. A binding is only returned once all of
 * them resolve, so callers never see a null field.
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

public final class RowDisplayFieldsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailEnclosuresNames;

    /**
     * The root LinearLayout itself, not a nested view; bind assigns it by cast.
     */
    @NonNull
    public final LinearLayout activityDetailEnclosuresNamesFrm;

    @NonNull
    public final TextView activityDetailExplotationNames;

    @NonNull
    public final Button activityDetailMapButton;

    private RowDisplayFieldsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailEnclosuresNames,
            @NonNull LinearLayout activityDetailEnclosuresNamesFrm,
            @NonNull TextView activityDetailExplotationNames,
            @NonNull Button activityDetailMapButton) {
        this.rootView = rootView;
        this.activityDetailEnclosuresNames = activityDetailEnclosuresNames;
        this.activityDetailEnclosuresNamesFrm = activityDetailEnclosuresNamesFrm;
        this.activityDetailExplotationNames = activityDetailExplotationNames;
        this.activityDetailMapButton = activityDetailMapButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayFieldsBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the row unattached with no parent, so the caller decides where it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayFieldsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the inflated row instead of the parent, while
        // the parent still shapes its layout params; the addView call below does the attaching and
        // would fail on a null parent.
        View root = inflater.inflate(R.layout.row_display_fields, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayFieldsBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order: enclosures names, explotation names, then map button. The
        // first null breaks out with id pointing at that view, so the exception names exactly one
        // missing id even when several are absent.
        missingId: {
            id = R.id.activityDetail_enclosuresNames;
            TextView activityDetailEnclosuresNames = rootView.findViewById(id);
            if (activityDetailEnclosuresNames == null) {
                break missingId;
            }

            // The cast fails with ClassCastException when the root is not a LinearLayout.
            LinearLayout activityDetailEnclosuresNamesFrm = (LinearLayout) rootView;

            id = R.id.activityDetail_explotationNames;
            TextView activityDetailExplotationNames = rootView.findViewById(id);
            if (activityDetailExplotationNames == null) {
                break missingId;
            }

            id = R.id.activityDetail_mapButton;
            Button activityDetailMapButton = rootView.findViewById(id);
            if (activityDetailMapButton == null) {
                break missingId;
            }

            return new RowDisplayFieldsBinding((LinearLayout) rootView, activityDetailEnclosuresNames, activityDetailEnclosuresNamesFrm, activityDetailExplotationNames, activityDetailMapButton);
        }
        // Only reached via break, with id holding the view that could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
