/*
 * Binds the fragment_vademecum_list layout, whose LinearLayout root holds a filter EditText, a
 * ListView and a SwipeRefreshLayout. inflate builds the tree and passes its root to bind. bind
 * finds each child by id, throws on the first one missing, and otherwise creates the binding
 * through the private constructor.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentVademecumListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText enclosureListFilter;

  @NonNull
  public final ListView list;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentVademecumListBinding(@NonNull LinearLayout rootView,
      @NonNull EditText enclosureListFilter, @NonNull ListView list,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.enclosureListFilter = enclosureListFilter;
    this.list = list;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVademecumListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root's XML layout params are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVademecumListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; it is attached below, and addView then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vademecum_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVademecumListBinding bind(@NonNull View rootView) {
    // The first required view that is missing breaks out with its id.
    int id;
    missingId: {
      id = R.id.enclosureList_filter;
      EditText enclosureListFilter = rootView.findViewById(id);
      if (enclosureListFilter == null) {
        break missingId;
      }

      // This lookup uses the framework id android.R.id.list instead of an app id, so the layout
      // must declare the ListView as @android:id/list. If it is absent, getResourceName reports it
      // as android:id/list.
      id = android.R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // All three children were found when control reaches here. The root must be a LinearLayout,
      // or this cast throws.
      return new FragmentVademecumListBinding((LinearLayout) rootView, enclosureListFilter, list,
          swipeContainer);
    }
    // Example: if swipe_container is missing, both earlier lookups succeeded, id ends at
    // R.id.swipe_container, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
