/*
 * Maps the row_form_workers layout onto typed fields: a SimpleSectionView title, a TextView and a
 * Button under a LinearLayout root. The inflate overloads inflate the layout and pass it to bind.
 * bind checks the three children in order and throws on the first that is missing. The root is
 * reached only through getRoot, because no public field aliases it.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

public final class RowFormWorkersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditFieldTitle;

  @NonNull
  public final TextView activityEditPeople;

  @NonNull
  public final Button addWorkerLayout;

  private RowFormWorkersBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditFieldTitle, @NonNull TextView activityEditPeople,
      @NonNull Button addWorkerLayout) {
    this.rootView = rootView;
    this.activityEditFieldTitle = activityEditFieldTitle;
    this.activityEditPeople = activityEditPeople;
    this.addWorkerLayout = addWorkerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormWorkersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormWorkersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attach to false keeps the parent to layout parameters only; the explicit addView
    // does the attaching, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.row_form_workers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormWorkersBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block while id still holds the failing id; for example,
    // with the title found and the people view missing, the exception names
    // R.id.activityEdit_people.
    missingId: {
      id = R.id.activityEdit_fieldTitle;
      SimpleSectionView activityEditFieldTitle = rootView.findViewById(id);
      if (activityEditFieldTitle == null) {
        break missingId;
      }

      id = R.id.activityEdit_people;
      TextView activityEditPeople = rootView.findViewById(id);
      if (activityEditPeople == null) {
        break missingId;
      }

      id = R.id.addWorkerLayout;
      Button addWorkerLayout = rootView.findViewById(id);
      if (addWorkerLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException instead of reaching the constructor.
      return new RowFormWorkersBinding((LinearLayout) rootView, activityEditFieldTitle,
          activityEditPeople, addWorkerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
