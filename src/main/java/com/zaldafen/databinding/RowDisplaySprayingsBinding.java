/*
 * Binds the row_display_sprayings layout, exposing two text views, a list, a nested LinearLayout
 * and the root LinearLayout. Both inflate overloads hand the new tree to bind, which resolves four
 * children by id in a fixed order and stops at the first one missing. A binding is returned only
 * when all four are found, with the root filling two of its fields.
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

public final class RowDisplaySprayingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView activityDetailAmountBroth;

    @NonNull
    public final TextView activityDetailAmountBrothScope;

    /**
     * Same object as rootView; bind fills it by casting the root.
     */
    @NonNull
    public final LinearLayout activityDetailSprayingsAttributesFrm;

    @NonNull
    public final ListView activityDetailSprayingsAttributesList;

    /**
     * Unlike activityDetailSprayingsAttributesFrm, this one is a separate child found by its own
     * id.
     */
    @NonNull
    public final LinearLayout activityEditAmountBrothFrm;

    private RowDisplaySprayingsBinding(@NonNull LinearLayout rootView,
            @NonNull TextView activityDetailAmountBroth,
            @NonNull TextView activityDetailAmountBrothScope,
            @NonNull LinearLayout activityDetailSprayingsAttributesFrm,
            @NonNull ListView activityDetailSprayingsAttributesList,
            @NonNull LinearLayout activityEditAmountBrothFrm) {
        this.rootView = rootView;
        this.activityDetailAmountBroth = activityDetailAmountBroth;
        this.activityDetailAmountBrothScope = activityDetailAmountBrothScope;
        this.activityDetailSprayingsAttributesFrm = activityDetailSprayingsAttributesFrm;
        this.activityDetailSprayingsAttributesList = activityDetailSprayingsAttributesList;
        this.activityEditAmountBrothFrm = activityEditAmountBrothFrm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplaySprayingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplaySprayingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the row, not the parent, comes back for bind; attaching happens
        // through addView, which requires a non-null parent.
        View root = inflater.inflate(R.layout.row_display_sprayings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplaySprayingsBinding bind(@NonNull View rootView) {
        int id;
        // Order of checks: amount broth, its scope, the attributes list, then the broth frame. The
        // first null breaks out with id on that view, so if both the list and the frame are absent
        // the message names only activityDetail_sprayingsAttributesList.
        missingId: {
            id = R.id.activityDetail_amountBroth;
            TextView activityDetailAmountBroth = rootView.findViewById(id);
            if (activityDetailAmountBroth == null) {
                break missingId;
            }

            id = R.id.activityDetail_amountBrothScope;
            TextView activityDetailAmountBrothScope = rootView.findViewById(id);
            if (activityDetailAmountBrothScope == null) {
                break missingId;
            }

            // Runs after both text lookups succeed; a root that is not a LinearLayout throws
            // ClassCastException here.
            LinearLayout activityDetailSprayingsAttributesFrm = (LinearLayout) rootView;

            id = R.id.activityDetail_sprayingsAttributesList;
            ListView activityDetailSprayingsAttributesList = rootView.findViewById(id);
            if (activityDetailSprayingsAttributesList == null) {
                break missingId;
            }

            id = R.id.activityEdit_amountBrothFrm;
            // findViewById is typed by the target, so a view with this id that is not a
            // LinearLayout would fail with ClassCastException rather than the null check.
            LinearLayout activityEditAmountBrothFrm = rootView.findViewById(id);
            if (activityEditAmountBrothFrm == null) {
                break missingId;
            }

            return new RowDisplaySprayingsBinding((LinearLayout) rootView, activityDetailAmountBroth, activityDetailAmountBrothScope, activityDetailSprayingsAttributesFrm, activityDetailSprayingsAttributesList, activityEditAmountBrothFrm);
        }
        // Only a break reaches here, with id holding the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
