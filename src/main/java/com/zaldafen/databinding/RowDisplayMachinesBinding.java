/*
 * Binds the row_display_machines layout, which needs only one child text view besides its
 * LinearLayout root. The inflate overloads create the tree and pass it to bind, which returns a
 * binding or throws if the text view cannot be found.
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

public final class RowDisplayMachinesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailMachinesNames;

    private RowDisplayMachinesBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailMachinesNames) {
        this.rootView = rootView;
        this.activityDetailMachinesNames = activityDetailMachinesNames;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayMachinesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayMachinesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is passed so the inflated row, not the parent, is returned; the row is attached
        // separately and parent must then be non-null.
        View root = inflater.inflate(R.layout.row_display_machines, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayMachinesBinding bind(@NonNull View rootView) {
        // With a single required view no labeled block is needed: a missing view throws at once
        // with its resource name.
        int id = R.id.activityDetail_machinesNames;
        TextView activityDetailMachinesNames = rootView.findViewById(id);
        if (activityDetailMachinesNames == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the root is not a LinearLayout.
        return new RowDisplayMachinesBinding((LinearLayout) rootView, activityDetailMachinesNames);
    }
}
