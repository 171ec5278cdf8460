/*
 * Holds typed references to the views of the dialog_authorized_uses layout, so callers can reach
 * them without looking each one up. Either inflate overload builds the view tree from that layout
 * and passes its root to bind. bind finds twelve child views by id in a fixed order and stores
 * them, with the root, in final fields. If any id is missing, bind throws instead of returning a
 * partly filled object, so every instance has all its fields set. The root must be a FrameLayout,
 * because bind casts it to that type.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.InstantAutoComplete;

/**
 * The constructor is private, so instances come only from bind, and each view reference stays
 * fixed for the life of the object.
 */
public final class DialogAuthorizedUsesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView activityEditOverview;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final AutoCompleteTextView cropSearchInput;

  @NonNull
  public final Button dlgActivityEditOkBtn;

  @NonNull
  public final TextView dlgActivityEditTitle;

  @NonNull
  public final Button dlgSearchBtn;

  @NonNull
  public final TextView fertilizerLabel;

  @NonNull
  public final InstantAutoComplete plagueSearchInput;

  @NonNull
  public final InstantAutoComplete productSearchInput;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final ScrollView scrollSpraying;

  @NonNull
  public final RecyclerView selectedProctRv;

  /**
   * Stores the root and the twelve children exactly as given; bind is the only caller and passes
   * only views it has already checked for null.
   */
  private DialogAuthorizedUsesBinding(@NonNull FrameLayout rootView,
      @NonNull TextView activityEditOverview, @NonNull ImageView closeIv,
      @NonNull AutoCompleteTextView cropSearchInput, @NonNull Button dlgActivityEditOkBtn,
      @NonNull TextView dlgActivityEditTitle, @NonNull Button dlgSearchBtn,
      @NonNull TextView fertilizerLabel, @NonNull InstantAutoComplete plagueSearchInput,
      @NonNull InstantAutoComplete productSearchInput, @NonNull RelativeLayout progress,
      @NonNull ScrollView scrollSpraying, @NonNull RecyclerView selectedProctRv) {
    this.rootView = rootView;
    this.activityEditOverview = activityEditOverview;
    this.closeIv = closeIv;
    this.cropSearchInput = cropSearchInput;
    this.dlgActivityEditOkBtn = dlgActivityEditOkBtn;
    this.dlgActivityEditTitle = dlgActivityEditTitle;
    this.dlgSearchBtn = dlgSearchBtn;
    this.fertilizerLabel = fertilizerLabel;
    this.plagueSearchInput = plagueSearchInput;
    this.productSearchInput = productSearchInput;
    this.progress = progress;
    this.scrollSpraying = scrollSpraying;
    this.selectedProctRv = selectedProctRv;
  }

  /**
   * Returns the root that was given to bind, typed as FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters from the XML are not applied and the tree is left
   * unattached; the caller places getRoot() itself.
   */
  @NonNull
  public static DialogAuthorizedUsesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAuthorizedUsesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from the parent, while attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_authorized_uses, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so each required view may sit at any
   * depth in the tree.
   */
  @NonNull
  public static DialogAuthorizedUsesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookup order decides which id is reported when several are missing: with closeIv and
    // progress both absent, the message names closeIv, because it is checked first.
    missingId: {
      id = R.id.activityEdit_overview;
      TextView activityEditOverview = rootView.findViewById(id);
      if (activityEditOverview == null) {
        break missingId;
      }

      id = R.id.closeIv;
      ImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.cropSearchInput;
      AutoCompleteTextView cropSearchInput = rootView.findViewById(id);
      if (cropSearchInput == null) {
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

      id = R.id.dlg_search_btn;
      Button dlgSearchBtn = rootView.findViewById(id);
      if (dlgSearchBtn == null) {
        break missingId;
      }

      id = R.id.fertilizer_label;
      TextView fertilizerLabel = rootView.findViewById(id);
      if (fertilizerLabel == null) {
        break missingId;
      }

      id = R.id.plagueSearchInput;
      InstantAutoComplete plagueSearchInput = rootView.findViewById(id);
      if (plagueSearchInput == null) {
        break missingId;
      }

      id = R.id.productSearchInput;
      InstantAutoComplete productSearchInput = rootView.findViewById(id);
      if (productSearchInput == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll_spraying;
      ScrollView scrollSpraying = rootView.findViewById(id);
      if (scrollSpraying == null) {
        break missingId;
      }

      id = R.id.selectedProctRv;
      RecyclerView selectedProctRv = rootView.findViewById(id);
      if (selectedProctRv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, even when every child
      // was found.
      return new DialogAuthorizedUsesBinding((FrameLayout) rootView, activityEditOverview, closeIv,
          cropSearchInput, dlgActivityEditOkBtn, dlgActivityEditTitle, dlgSearchBtn, fertilizerLabel,
          plagueSearchInput, productSearchInput, progress, scrollSpraying, selectedProctRv);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message names the view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
