/*
 * Holds the ListView, the noEmployersTxt TextView and the swipe container of the
 * fragment_employer_list layout, rooted in a LinearLayout. inflate creates and optionally attaches
 * the views, then bind resolves each ID and builds the holder, or throws on the first one that is
 * missing.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentEmployerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView noEmployersTxt;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentEmployerListBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
      @NonNull TextView noEmployersTxt, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.list = list;
    this.noEmployersTxt = noEmployersTxt;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmployerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmployerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_employer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmployerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Because this ID is from the android namespace, a missing list produces a message whose
      // resource name is android:id/list.
      id = android.R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_employers_txt;
      TextView noEmployersTxt = rootView.findViewById(id);
      if (noEmployersTxt == null) {
        break missingId;
      }

      // SwipeRefreshLayout is searched last. findViewById covers the whole subtree, so list may
      // sit inside it and still be found by the earlier lookup.
      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      return new FragmentEmployerListBinding((LinearLayout) rootView, list, noEmployersTxt,
          swipeContainer);
    }
    // Reached only through a break, with id holding the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
