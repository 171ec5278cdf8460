/*
 * Maps the row_form_planting_frame layout onto typed fields: a LinearLayout root holding two
 * EditText inputs. Both inflate overloads inflate the layout and then hand the view to bind, and
 * bind can also be called on a view that is already inflated. bind finds each required input by id
 * and stops at the first one that is absent. The fields are final, so a binding keeps the same
 * views for its whole life.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowFormPlantingFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText activityEditPlantingFrameX;

  @NonNull
  public final EditText activityEditPlantingFrameY;

  /**
   * Refers to the same object as rootView, because bind casts the root instead of looking up a
   * child by id.
   */
  @NonNull
  public final LinearLayout activityEditPlatingFrameFrm;

  private RowFormPlantingFrameBinding(@NonNull LinearLayout rootView,
      @NonNull EditText activityEditPlantingFrameX, @NonNull EditText activityEditPlantingFrameY,
      @NonNull LinearLayout activityEditPlatingFrameFrm) {
    this.rootView = rootView;
    this.activityEditPlantingFrameX = activityEditPlantingFrameX;
    this.activityEditPlantingFrameY = activityEditPlantingFrameY;
    this.activityEditPlatingFrameFrm = activityEditPlatingFrameFrm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFormPlantingFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFormPlantingFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, since attach is forced to false; the
    // explicit addView below does the attaching, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.row_form_planting_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFormPlantingFrameBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that, after a break out of this labeled block, it still
    // names the view that failed; for example, if the x input is found and the y input is not, id
    // holds R.id.activityEdit_plantingFrame_y when the exception is built.
    missingId: {
      id = R.id.activityEdit_plantingFrame_x;
      EditText activityEditPlantingFrameX = rootView.findViewById(id);
      if (activityEditPlantingFrameX == null) {
        break missingId;
      }

      id = R.id.activityEdit_plantingFrame_y;
      EditText activityEditPlantingFrameY = rootView.findViewById(id);
      if (activityEditPlantingFrameY == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, otherwise this cast throws ClassCastException
      // instead of the NullPointerException below.
      LinearLayout activityEditPlatingFrameFrm = (LinearLayout) rootView;

      return new RowFormPlantingFrameBinding((LinearLayout) rootView, activityEditPlantingFrameX,
          activityEditPlantingFrameY, activityEditPlatingFrameFrm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
