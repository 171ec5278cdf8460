/*
 * Wraps the fragment_personal_list layout in an object with final references to its LinearLayout
 * root, an add Button, a RecyclerView and a filter EditText. Both inflate overloads build the view
 * tree and pass its root to bind. bind looks up each child by id and calls the private constructor
 * only when all three were found, so a binding either holds every view or is never created.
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

public final class FragmentPersonalListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button noteListAddButton;

  @NonNull
  public final RecyclerView personalRv;

  @NonNull
  public final EditText workerListFilter;

  private FragmentPersonalListBinding(@NonNull LinearLayout rootView,
      @NonNull Button noteListAddButton, @NonNull RecyclerView personalRv,
      @NonNull EditText workerListFilter) {
    this.rootView = rootView;
    this.noteListAddButton = noteListAddButton;
    this.personalRv = personalRv;
    this.workerListFilter = workerListFilter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching
    // happens below via addView. That call needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_personal_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalListBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out with its id.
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

      // The cast requires the bound root to be a LinearLayout; any other root throws
      // ClassCastException here, after all three lookups have succeeded.
      return new FragmentPersonalListBinding((LinearLayout) rootView, noteListAddButton,
          personalRv, workerListFilter);
    }
    // id still holds the last id assigned, which is the missing one. For example, if the
    // RecyclerView is absent, id was set to R.id.personalRv, the filter lookup never runs, and the
    // message names personalRv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
