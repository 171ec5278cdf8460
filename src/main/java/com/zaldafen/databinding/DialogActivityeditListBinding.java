/*
 * Ties the dialog_activityedit_list layout, rooted in a RelativeLayout, to fields for its title
 * and message labels, a filter input and frame, a custom filter view, a list inside a
 * SwipeRefreshLayout, a progress overlay and an OK button. Callers inflate through either inflate
 * method or pass an existing root to bind. bind checks each required view in turn and fails fast
 * naming the first absent one. The returned binding holds non-null, final references that callers
 * use instead of repeated lookups.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.EnclosureFilterView;
import com.zaldafen.ui.view.SearchEditText;

public final class DialogActivityeditListBinding implements ViewBinding {
  /**
   * The RelativeLayout root returned by getRoot; the other fields all point into its subtree.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activityEditListDialogMessage;

  /**
   * Typed as the SearchEditText class, so the view under dlg_activityEdit_filter must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final SearchEditText dlgActivityEditFilter;

  @NonNull
  public final LinearLayout dlgActivityEditFilterFrm;

  @NonNull
  public final Button dlgActivityEditOkBtn;

  @NonNull
  public final TextView dlgActivityEditTitle;

  /**
   * A plain EditText required like every other view here; bind throws if the layout lacks the
   * dummy id.
   */
  @NonNull
  public final EditText dummy;

  @NonNull
  public final EnclosureFilterView filterViewww;

  /**
   * Its id comes from the platform's android.R rather than the app's R, which matters when the
   * layout is edited.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Private, so the argument list is filled only by bind after its checks; the order of parameters
   * must match the order used in that call.
   */
  private DialogActivityeditListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activityEditListDialogMessage,
      @NonNull SearchEditText dlgActivityEditFilter,
      @NonNull LinearLayout dlgActivityEditFilterFrm, @NonNull Button dlgActivityEditOkBtn,
      @NonNull TextView dlgActivityEditTitle, @NonNull EditText dummy,
      @NonNull EnclosureFilterView filterViewww, @NonNull ListView list,
      @NonNull RelativeLayout progress, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.activityEditListDialogMessage = activityEditListDialogMessage;
    this.dlgActivityEditFilter = dlgActivityEditFilter;
    this.dlgActivityEditFilterFrm = dlgActivityEditFilterFrm;
    this.dlgActivityEditOkBtn = dlgActivityEditOkBtn;
    this.dlgActivityEditTitle = dlgActivityEditTitle;
    this.dummy = dummy;
    this.filterViewww = filterViewww;
    this.list = list;
    this.progress = progress;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityeditListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attach, leaving layout params unset on the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityeditListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes the root's layout params; attachToParent
    // true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_activityedit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivityeditListBinding bind(@NonNull View rootView) {
    // The first view not found breaks out with its id for the error message.
    int id;
    missingId: {
      // The checks run in the listed order and stop at the first missing view; a view found under
      // an id but of another class fails its assignment with ClassCastException instead.
      id = R.id.activityEditListDialogMessage;
      TextView activityEditListDialogMessage = rootView.findViewById(id);
      if (activityEditListDialogMessage == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_filter;
      SearchEditText dlgActivityEditFilter = rootView.findViewById(id);
      if (dlgActivityEditFilter == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_filterFrm;
      LinearLayout dlgActivityEditFilterFrm = rootView.findViewById(id);
      if (dlgActivityEditFilterFrm == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_okBtn;
      Button dlgActivityEditOkBtn = rootView.findViewById(id);
      if (dlgActivityEditOkBtn == null) {
        break missingId;
      }

      id = R.id.dlg_activityEdit_title;
      TextView dlgActivityEditTitle = rootView.findViewById(id);
      if (dlgActivityEditTitle == null) {
        break missingId;
      }

      id = R.id.dummy;
      EditText dummy = rootView.findViewById(id);
      if (dummy == null) {
        break missingId;
      }

      id = R.id.filter_viewww;
      EnclosureFilterView filterViewww = rootView.findViewById(id);
      if (filterViewww == null) {
        break missingId;
      }

      // The id must be the platform list id; if the layout declares a list id of its own, this
      // lookup returns null and bind throws.
      id = android.R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; the root handed to bind must be a
      // RelativeLayout for this cast to succeed.
      return new DialogActivityeditListBinding((RelativeLayout) rootView,
          activityEditListDialogMessage, dlgActivityEditFilter, dlgActivityEditFilterFrm,
          dlgActivityEditOkBtn, dlgActivityEditTitle, dummy, filterViewww, list, progress,
          swipeContainer);
    }
    // Example: with android.R.id.list missing, the first seven checks pass, id holds that platform
    // id, and the name resolves in the android package, of the form android:id/list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
