/*
 * Binds the origin-list layout, whose root is a ConstraintLayout. That root holds a Material
 * FloatingActionButton, a message TextView, a RecyclerView, a search EditText and a
 * SwipeRefreshLayout. inflate builds the tree from R.layout.fragment_origin_list and hands the
 * root to bind. bind resolves the five children in a fixed order and either returns a binding with
 * all fields set or throws naming the first view it could not find.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentOriginListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton btnCreateOrigin;

  @NonNull
  public final TextView message;

  @NonNull
  public final RecyclerView rvDejections;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final SwipeRefreshLayout swipeList;

  /**
   * The arguments are positional and must follow the order used in bind; no child is looked up
   * here.
   */
  private FragmentOriginListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton btnCreateOrigin, @NonNull TextView message,
      @NonNull RecyclerView rvDejections, @NonNull EditText searchBar,
      @NonNull SwipeRefreshLayout swipeList) {
    this.rootView = rootView;
    this.btnCreateOrigin = btnCreateOrigin;
    this.message = message;
    this.rvDejections = rvDejections;
    this.searchBar = searchBar;
    this.swipeList = swipeList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOriginListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOriginListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root, while a non-null parent still supplies its
    // layout params. The explicit addView below then attaches it when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_origin_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOriginListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The first null lookup jumps past the return to the exception code, leaving id set to the ID
    // that failed. If all five views are present, the block returns and the code after it is
    // skipped.
    missingId: {
      id = R.id.btn_create_origin;
      // The found view is cast to the Material FloatingActionButton class, so a plain button
      // declared under this ID would throw ClassCastException.
      FloatingActionButton btnCreateOrigin = (FloatingActionButton) rootView.findViewById(id);
      if (btnCreateOrigin == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = (TextView) rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.rv_dejections;
      // The cast is to the AndroidX RecyclerView. The field name rvDejections is kept as it stands
      // and is what callers use to reach this list.
      RecyclerView rvDejections = (RecyclerView) rootView.findViewById(id);
      if (rvDejections == null) {
        break missingId;
      }

      id = R.id.search_bar;
      EditText searchBar = (EditText) rootView.findViewById(id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.swipe_list;
      SwipeRefreshLayout swipeList = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeList == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout means bind rejects a root of any other layout type,
      // even if every child view was found.
      return new FragmentOriginListBinding((ConstraintLayout) rootView, btnCreateOrigin, message,
          rvDejections, searchBar, swipeList);
    }
    // The message carries the full resource name of the missing ID. For example, a layout without
    // swipe_list reports that entry, because that lookup is the last and the only one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
