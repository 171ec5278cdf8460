/*
 * Gives typed access to the row_display_plantings layout: a text view, a list, and the root
 * LinearLayout, which is exposed under two fields. Each inflate overload builds the tree and
 * passes it to bind, which resolves the children by id and throws as soon as one is missing. A
 * returned binding therefore has every field non-null.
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

public final class RowDisplayPlantingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailPlantingAttributes;

    /**
     * Same object as rootView, taken from a cast of the root rather than a child lookup.
     */
    @NonNull
    public final LinearLayout activityDetailPlantingAttributesFrm;

    @NonNull
    public final ListView activityDetailPlantingAttributesList;

    private RowDisplayPlantingsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailPlantingAttributes,
            @NonNull LinearLayout activityDetailPlantingAttributesFrm,
            @NonNull ListView activityDetailPlantingAttributesList) {
        this.rootView = rootView;
        this.activityDetailPlantingAttributes = activityDetailPlantingAttributes;
        this.activityDetailPlantingAttributesFrm = activityDetailPlantingAttributesFrm;
        this.activityDetailPlantingAttributesList = activityDetailPlantingAttributesList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayPlantingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayPlantingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the inflated row as the return value, which bind expects; addView attaches
        // it afterwards and needs parent to be non-null.
        View root = inflater.inflate(R.layout.row_display_plantings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayPlantingsBinding bind(@NonNull View rootView) {
        int id;
        // The text view is checked before the list; breaking out leaves id on the failed one, e.g.
        // activityDetail_plantingAttributesList when only the list is missing.
        missingId: {
            id = R.id.activityDetail_plantingAttributes;
            TextView activityDetailPlantingAttributes = rootView.findViewById(id);
            if (activityDetailPlantingAttributes == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after the text
            // view lookup.
            LinearLayout activityDetailPlantingAttributesFrm = (LinearLayout) rootView;

            id = R.id.activityDetail_plantingAttributesList;
            ListView activityDetailPlantingAttributesList = rootView.findViewById(id);
            if (activityDetailPlantingAttributesList == null) {
                break missingId;
            }

            return new RowDisplayPlantingsBinding((LinearLayout) rootView, activityDetailPlantingAttributes, activityDetailPlantingAttributesFrm, activityDetailPlantingAttributesList);
        }
        // Reached only through a break; the resource name makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
