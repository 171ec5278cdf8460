/*
 * Binds the row_display_packing layout, whose LinearLayout root holds two required
 * ValueSectionView children. Both inflate overloads pass the new tree to bind, which casts the
 * root first and then looks up units before weight. The first child not found ends binding with an
 * exception naming its id; otherwise all three references are returned together.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.ValueSectionView;

public final class RowDisplayPackingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The root itself, the same object as rootView.
     */
    @NonNull
    public final LinearLayout activityDetailPackingSection;

    @NonNull
    public final ValueSectionView activityDetailPackingUnits;

    @NonNull
    public final ValueSectionView activityDetailPackingWeight;

    private RowDisplayPackingBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout activityDetailPackingSection,
            @NonNull ValueSectionView activityDetailPackingUnits,
            @NonNull ValueSectionView activityDetailPackingWeight) {
        this.rootView = rootView;
        this.activityDetailPackingSection = activityDetailPackingSection;
        this.activityDetailPackingUnits = activityDetailPackingUnits;
        this.activityDetailPackingWeight = activityDetailPackingWeight;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayPackingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayPackingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the row itself; attaching is left to addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.row_display_packing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayPackingBinding bind(@NonNull View rootView) {
        // The cast happens before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even if both children exist.
        LinearLayout activityDetailPackingSection = (LinearLayout) rootView;

        int id;
        // If units is missing, id stays activityDetail_packingUnits and weight is never looked up;
        // the message after the block therefore names only the first absent child.
        missingId: {
            id = R.id.activityDetail_packingUnits;
            ValueSectionView activityDetailPackingUnits = rootView.findViewById(id);
            if (activityDetailPackingUnits == null) {
                break missingId;
            }

            id = R.id.activityDetail_packingWeight;
            ValueSectionView activityDetailPackingWeight = rootView.findViewById(id);
            if (activityDetailPackingWeight == null) {
                break missingId;
            }

            return new RowDisplayPackingBinding((LinearLayout) rootView,
                    activityDetailPackingSection, activityDetailPackingUnits,
                    activityDetailPackingWeight);
        }
        // Only reached through a break; getResourceName turns the id into its name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
