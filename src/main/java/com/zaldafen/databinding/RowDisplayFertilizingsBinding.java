/*
 * Wraps the row_display_fertilizings layout so callers get typed references to its views. Both
 * inflate overloads build the view tree and pass it to bind; bind can also wrap a tree inflated
 * elsewhere. bind finds each required child by id and throws if one is absent, so a returned
 * binding always has every field set.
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

public final class RowDisplayFertilizingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailFertilizingAttributes;

    /**
     * Refers to the same object as rootView, because bind fills it by casting the root rather than
     * searching for a child.
     */
    @NonNull
    public final LinearLayout activityDetailFertilizingAttributesFrm;

    @NonNull
    public final ListView activityDetailFertilizingAttributesList;

    private RowDisplayFertilizingsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailFertilizingAttributes,
            @NonNull LinearLayout activityDetailFertilizingAttributesFrm,
            @NonNull ListView activityDetailFertilizingAttributesList) {
        this.rootView = rootView;
        this.activityDetailFertilizingAttributes = activityDetailFertilizingAttributes;
        this.activityDetailFertilizingAttributesFrm = activityDetailFertilizingAttributesFrm;
        this.activityDetailFertilizingAttributesList = activityDetailFertilizingAttributesList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayFertilizingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayFertilizingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the new row rather than the parent, and bind
        // gets the right tree; attaching is done by addView. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.row_display_fertilizings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayFertilizingsBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id still naming that view, so the message
        // below names the first missing child; if only the list is absent, id is
        // activityDetail_fertilizingAttributesList.
        missingId: {
            id = R.id.activityDetail_fertilizingAttributes;
            TextView activityDetailFertilizingAttributes = rootView.findViewById(id);
            if (activityDetailFertilizingAttributes == null) {
                break missingId;
            }

            // Throws ClassCastException if the given tree does not start with a LinearLayout.
            LinearLayout activityDetailFertilizingAttributesFrm = (LinearLayout) rootView;

            id = R.id.activityDetail_fertilizingAttributesList;
            ListView activityDetailFertilizingAttributesList = rootView.findViewById(id);
            if (activityDetailFertilizingAttributesList == null) {
                break missingId;
            }

            return new RowDisplayFertilizingsBinding((LinearLayout) rootView, activityDetailFertilizingAttributes, activityDetailFertilizingAttributesFrm, activityDetailFertilizingAttributesList);
        }
        // Reached only through a break; getResourceName turns the numeric id back into its name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
