/*
 * Binds the three views of the machinery list layout, whose root is a LinearLayout. inflate passes
 * the inflated root to bind, which finds each view by id in field order and throws naming the
 * first absent one. Otherwise bind passes the views to the private constructor, so every field of
 * a returned instance is non-null.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

/**
 * A view binding class for the fragment_machinery_list layout file.
 */
public final class FragmentMachineryListBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final Button noteListAddButton;

    /**
     * Only the RecyclerView itself is held; this class sets no adapter or layout manager on it.
     */
    public final RecyclerView personalRv;

    public final EditText workerListFilter;

    private FragmentMachineryListBinding(LinearLayout rootView, Button noteListAddButton,
            RecyclerView personalRv, EditText workerListFilter) {
        this.rootView = rootView;
        this.noteListAddButton = noteListAddButton;
        this.personalRv = personalRv;
        this.workerListFilter = workerListFilter;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMachineryListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMachineryListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach, so the inflated root reaches bind rather than parent; the
        // addView below attaches it when asked.
        View root = inflater.inflate(R.layout.fragment_machinery_list, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMachineryListBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.noteList_addButton;
            Button noteListAddButton = rootView.findViewById(id);
            if (noteListAddButton == null) {
                break missingId;
            }

            id = R.id.personalRv;
            RecyclerView personalRv = rootView.findViewById(id);
            if (personalRv == null) {
                break missingId;
            }

            id = R.id.workerList_filter;
            EditText workerListFilter = rootView.findViewById(id);
            if (workerListFilter == null) {
                break missingId;
            }

            // The cast runs only after all three lookups succeed, so a root that is not a
            // LinearLayout fails with ClassCastException rather than the missing-view message.
            return new FragmentMachineryListBinding((LinearLayout) rootView, noteListAddButton,
                    personalRv, workerListFilter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
