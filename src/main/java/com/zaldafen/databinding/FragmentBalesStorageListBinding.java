/*
 * Wraps the fragment_bales_storage_list layout, whose root is a LinearLayout, in typed fields for
 * five child views. The inflate methods create the view tree and pass its root to bind. bind
 * checks each required ID in turn and throws a NullPointerException naming the first one it cannot
 * find, so a returned binding never holds a null view.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentBalesStorageListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView balesStorageRecyclerview;

  @NonNull
  public final TextView noNotesMsg;

  @NonNull
  public final Button noteListAddButton;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentBalesStorageListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView balesStorageRecyclerview, @NonNull TextView noNotesMsg,
      @NonNull Button noteListAddButton, @NonNull EditText searchText,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.balesStorageRecyclerview = balesStorageRecyclerview;
    this.noNotesMsg = noNotesMsg;
    this.noteListAddButton = noteListAddButton;
    this.searchText = searchText;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalesStorageListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root stays detached and its layout attributes have no container to
    // apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalesStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the inflated root rather than the
    // parent, while the parent can still supply layout parameters. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_bales_storage_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalesStorageListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The five lookups run in this order. Setting id just before each one means a break leaves the
    // first missing ID in id.
    missingId: {
      id = R.id.balesStorageRecyclerview;
      RecyclerView balesStorageRecyclerview = rootView.findViewById(id);
      if (balesStorageRecyclerview == null) {
        break missingId;
      }

      id = R.id.no_notes_msg;
      TextView noNotesMsg = rootView.findViewById(id);
      if (noNotesMsg == null) {
        break missingId;
      }

      id = R.id.noteList_addButton;
      Button noteListAddButton = rootView.findViewById(id);
      if (noteListAddButton == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups succeed. A root of another
      // type ends in ClassCastException rather than the missing-ID message.
      return new FragmentBalesStorageListBinding((LinearLayout) rootView,
          balesStorageRecyclerview, noNotesMsg, noteListAddButton, searchText, swipeContainer);
    }
    // The reported name uses the ID as it appears in the resources, not the field name. For
    // example, a missing add button produces a message ending in :id/noteList_addButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
