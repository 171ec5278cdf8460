/*
 * Binds the views of the fragment_activity_edit layout to typed, non-null fields for code that
 * reads or changes them. Both inflate overloads end in bind, and bind can also be called directly
 * on an already inflated view. bind looks up sixteen ids one after another, and the constructor
 * runs only once all of them have resolved. The first id that does not resolve stops the process
 * with a NullPointerException naming that id. After construction the object holds nothing but
 * these final references and never changes them.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.SimpleSectionView;

/**
 * The constructor is private, so bind is the only way to get an instance, and bind creates one
 * only after every lookup has succeeded.
 */
public final class FragmentActivityEditBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a LinearLayout; the cast in bind is what gives it that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleSectionView activityEditActivityTypeName;

  @NonNull
  public final CheckBox activityEditClosesCrop;

  @NonNull
  public final LinearLayout activityEditClosesCropFrm;

  @NonNull
  public final EditText activityEditDepth;

  @NonNull
  public final LinearLayout activityEditDepthFrm;

  @NonNull
  public final LinearLayout activityEditDepthFrmtilling;

  @NonNull
  public final EditText activityEditDepthtilling;

  @NonNull
  public final FrameLayout activityEditMap;

  @NonNull
  public final RelativeLayout activityEditMapFrm;

  @NonNull
  public final RelativeLayout activityEditProgress;

  @NonNull
  public final Button activityEditSave;

  @NonNull
  public final EditText activityEditSpeed;

  @NonNull
  public final LinearLayout activityEditSpeedFrm;

  @NonNull
  public final CheckBox activityEditStartsCrop;

  @NonNull
  public final LinearLayout activityEditStartsCropFrm;

  @NonNull
  public final ProgressBar progressBar1;

  /**
   * Plain assignment of already checked references, with no lookups or checks of its own; the
   * parameter order has to match the argument order in bind's return.
   */
  private FragmentActivityEditBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleSectionView activityEditActivityTypeName,
      @NonNull CheckBox activityEditClosesCrop,
      @NonNull LinearLayout activityEditClosesCropFrm, @NonNull EditText activityEditDepth,
      @NonNull LinearLayout activityEditDepthFrm,
      @NonNull LinearLayout activityEditDepthFrmtilling,
      @NonNull EditText activityEditDepthtilling, @NonNull FrameLayout activityEditMap,
      @NonNull RelativeLayout activityEditMapFrm, @NonNull RelativeLayout activityEditProgress,
      @NonNull Button activityEditSave, @NonNull EditText activityEditSpeed,
      @NonNull LinearLayout activityEditSpeedFrm, @NonNull CheckBox activityEditStartsCrop,
      @NonNull LinearLayout activityEditStartsCropFrm, @NonNull ProgressBar progressBar1) {
    this.rootView = rootView;
    this.activityEditActivityTypeName = activityEditActivityTypeName;
    this.activityEditClosesCrop = activityEditClosesCrop;
    this.activityEditClosesCropFrm = activityEditClosesCropFrm;
    this.activityEditDepth = activityEditDepth;
    this.activityEditDepthFrm = activityEditDepthFrm;
    this.activityEditDepthFrmtilling = activityEditDepthFrmtilling;
    this.activityEditDepthtilling = activityEditDepthtilling;
    this.activityEditMap = activityEditMap;
    this.activityEditMapFrm = activityEditMapFrm;
    this.activityEditProgress = activityEditProgress;
    this.activityEditSave = activityEditSave;
    this.activityEditSpeed = activityEditSpeed;
    this.activityEditSpeedFrm = activityEditSpeedFrm;
    this.activityEditStartsCrop = activityEditStartsCrop;
    this.activityEditStartsCropFrm = activityEditStartsCropFrm;
    this.progressBar1 = progressBar1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. The root then gets no layout params from a
   * container, and the caller places getRoot() where it is needed.
   */
  @NonNull
  public static FragmentActivityEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params for the root.
    // Attaching, when asked for, is done by the explicit addView, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_activity_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all sixteen ids, but the final cast requires rootView
   * itself to be a LinearLayout, or a ClassCastException is thrown.
   */
  @NonNull
  public static FragmentActivityEditBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was being looked up.
    int id;
    // A null from any lookup breaks out of this labeled block to the throw below. Only a pass
    // through all sixteen checks reaches the return inside it.
    missingId: {
      id = R.id.activityEdit_activityTypeName;
      SimpleSectionView activityEditActivityTypeName = rootView.findViewById(id);
      if (activityEditActivityTypeName == null) {
        break missingId;
      }

      id = R.id.activityEdit_closesCrop;
      CheckBox activityEditClosesCrop = rootView.findViewById(id);
      if (activityEditClosesCrop == null) {
        break missingId;
      }

      id = R.id.activityEdit_closesCropFrm;
      LinearLayout activityEditClosesCropFrm = rootView.findViewById(id);
      if (activityEditClosesCropFrm == null) {
        break missingId;
      }

      id = R.id.activityEdit_depth;
      EditText activityEditDepth = rootView.findViewById(id);
      if (activityEditDepth == null) {
        break missingId;
      }

      id = R.id.activityEdit_depthFrm;
      LinearLayout activityEditDepthFrm = rootView.findViewById(id);
      if (activityEditDepthFrm == null) {
        break missingId;
      }

      // activityEdit_depthFrm and activityEdit_depthFrmtilling are separate ids, each checked on
      // its own, so the layout must contain both, and the same holds for the two depth EditTexts.
      id = R.id.activityEdit_depthFrmtilling;
      LinearLayout activityEditDepthFrmtilling = rootView.findViewById(id);
      if (activityEditDepthFrmtilling == null) {
        break missingId;
      }

      id = R.id.activityEdit_depthtilling;
      EditText activityEditDepthtilling = rootView.findViewById(id);
      if (activityEditDepthtilling == null) {
        break missingId;
      }

      id = R.id.activityEdit_map;
      FrameLayout activityEditMap = rootView.findViewById(id);
      if (activityEditMap == null) {
        break missingId;
      }

      id = R.id.activityEdit_mapFrm;
      RelativeLayout activityEditMapFrm = rootView.findViewById(id);
      if (activityEditMapFrm == null) {
        break missingId;
      }

      // activityEdit_progress here and progressBar1 further down are both required; missing either
      // one stops the binding.
      id = R.id.activityEdit_progress;
      RelativeLayout activityEditProgress = rootView.findViewById(id);
      if (activityEditProgress == null) {
        break missingId;
      }

      id = R.id.activityEdit_save;
      Button activityEditSave = rootView.findViewById(id);
      if (activityEditSave == null) {
        break missingId;
      }

      id = R.id.activityEdit_speed;
      EditText activityEditSpeed = rootView.findViewById(id);
      if (activityEditSpeed == null) {
        break missingId;
      }

      id = R.id.activityEdit_speedFrm;
      LinearLayout activityEditSpeedFrm = rootView.findViewById(id);
      if (activityEditSpeedFrm == null) {
        break missingId;
      }

      id = R.id.activityEdit_startsCrop;
      CheckBox activityEditStartsCrop = rootView.findViewById(id);
      if (activityEditStartsCrop == null) {
        break missingId;
      }

      id = R.id.activityEdit_startsCropFrm;
      LinearLayout activityEditStartsCropFrm = rootView.findViewById(id);
      if (activityEditStartsCropFrm == null) {
        break missingId;
      }

      // Last lookup, so if progressBar1 and an earlier id are both missing, the error names the
      // earlier id.
      id = R.id.progressBar1;
      ProgressBar progressBar1 = rootView.findViewById(id);
      if (progressBar1 == null) {
        break missingId;
      }

      // The cast happens only after all lookups succeed, so a missing child is reported before a
      // wrong root type could be.
      return new FragmentActivityEditBinding((LinearLayout) rootView, activityEditActivityTypeName,
          activityEditClosesCrop, activityEditClosesCropFrm, activityEditDepth,
          activityEditDepthFrm, activityEditDepthFrmtilling, activityEditDepthtilling,
          activityEditMap, activityEditMapFrm, activityEditProgress, activityEditSave,
          activityEditSpeed, activityEditSpeedFrm, activityEditStartsCrop,
          activityEditStartsCropFrm, progressBar1);
    }
    // id still holds the id whose lookup failed, and getResourceName gives its package:id/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so code that uses the fields never runs into a null there later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
