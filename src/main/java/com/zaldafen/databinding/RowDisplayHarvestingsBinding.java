/*
 * Gives typed access to the views of the row_display_harvestings layout. A caller inflates through
 * either inflate overload or wraps an existing tree with bind; both routes end in bind, which
 * looks up the text view and the list by id. If either is missing, bind throws with that id's
 * resource name, otherwise it returns a binding holding the root and both children.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowDisplayHarvestingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailHarvestingAttributes;

    /**
     * Same object as rootView: bind takes it from a cast of the root, not from a lookup.
     */
    @NonNull
    public final LinearLayout activityDetailHarvestingAttributesFrm;

    @NonNull
    public final ListView activityDetailHarvestingAttributesList;

    private RowDisplayHarvestingsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailHarvestingAttributes,
            @NonNull LinearLayout activityDetailHarvestingAttributesFrm,
            @NonNull ListView activityDetailHarvestingAttributesList) {
        this.rootView = rootView;
        this.activityDetailHarvestingAttributes = activityDetailHarvestingAttributes;
        this.activityDetailHarvestingAttributesFrm = activityDetailHarvestingAttributesFrm;
        this.activityDetailHarvestingAttributesList = activityDetailHarvestingAttributesList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayHarvestingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayHarvestingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate hands back the row itself, which bind needs; the
        // explicit addView then attaches it. Calling with attachToParent true and a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.row_display_harvestings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayHarvestingsBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out leaves id set to the lookup that failed, e.g.
        // activityDetail_harvestingAttributesList when the list alone is missing, and that id
        // feeds the message after the block.
        missingId: {
            id = R.id.activityDetail_harvestingAttributes;
            TextView activityDetailHarvestingAttributes = rootView.findViewById(id);
            if (activityDetailHarvestingAttributes == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            LinearLayout activityDetailHarvestingAttributesFrm = (LinearLayout) rootView;

            id = R.id.activityDetail_harvestingAttributesList;
            ListView activityDetailHarvestingAttributesList = rootView.findViewById(id);
            if (activityDetailHarvestingAttributesList == null) {
                break missingId;
            }

            return new RowDisplayHarvestingsBinding((LinearLayout) rootView, activityDetailHarvestingAttributes, activityDetailHarvestingAttributesFrm, activityDetailHarvestingAttributesList);
        }
        // Only a break reaches here; the resource name makes the missing id readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
