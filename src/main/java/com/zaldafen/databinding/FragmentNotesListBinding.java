/*
 * Binds the notes-list layout R.layout.fragment_notes_list. inflate builds the view tree and bind
 * resolves five required children into final fields: the list, the empty-state text, the add
 * button, the search field and the swipe-refresh container. The binding is created only if every
 * lookup succeeds. Otherwise the first missing view ends the search and its resource name goes
 * into a NullPointerException message.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentNotesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView noNotesMsg;

  @NonNull
  public final Button noteListAddButton;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentNotesListBinding(@NonNull LinearLayout rootView, @NonNull ListView list,
      @NonNull TextView noNotesMsg, @NonNull Button noteListAddButton,
      @NonNull EditText searchText, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.list = list;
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
  public static FragmentNotesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can compute the root's layout params. Adding to the
    // parent is done explicitly below, so attachToParent set to true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_notes_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each check exits this labeled block on the first null result, so later views are not
    // searched. id keeps the ID of the view that failed.
    missingId: {
      // This is the platform's android.R.id.list rather than an app ID, so the layout must declare
      // its ListView with that framework ID.
      id = android.R.id.list;
      ListView list = (ListView) rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.no_notes_msg;
      TextView noNotesMsg = (TextView) rootView.findViewById(id);
      if (noNotesMsg == null) {
        break missingId;
      }

      id = R.id.noteList_addButton;
      Button noteListAddButton = (Button) rootView.findViewById(id);
      if (noteListAddButton == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = (EditText) rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      // The cast assumes the view with this ID is a SwipeRefreshLayout; a different widget type
      // here throws ClassCastException rather than taking the missing-view path.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind only accepts a root of that type.
      return new FragmentNotesListBinding((LinearLayout) rootView, list, noNotesMsg,
          noteListAddButton, searchText, swipeContainer);
    }
    // Only reached through a break. getResourceName gives the full resource name of the ID that
    // was not found, e.g. the search_text entry if that EditText is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
