/*
 * Binds the views of the fragment_activity_detail layout to typed, non-null fields, so callers
 * reach each widget without doing their own lookups. A caller either inflates the layout through
 * one of the two inflate overloads, which both end in bind, or passes an already inflated view
 * straight to bind. bind looks up twelve ids in a fixed order and builds the object only when
 * every one is found. On the first miss it throws, so no partly filled binding can exist. The
 * instance keeps no state beyond these final references.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.ValueSectionView;

/**
 * Instances come only from bind, because the constructor is private, and every public field is
 * final and set exactly once there.
 */
public final class FragmentActivityDetailBinding implements ViewBinding {
  /**
   * The top of the hierarchy stays private and is reached through getRoot, which returns it as a
   * LinearLayout rather than a plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityDetailActivityTypeName;

  @NonNull
  public final ValueSectionView activityDetailClosesCrop;

  @NonNull
  public final LinearLayout activityDetailClosesCropFrm;

  @NonNull
  public final Button activityDetailComplete;

  @NonNull
  public final Button activityDetailEditBtn;

  @NonNull
  public final TextView activityDetailRemainingArea;

  @NonNull
  public final ValueSectionView activityDetailStartsCrop;

  @NonNull
  public final LinearLayout activityDetailStartsCropFrm;

  @NonNull
  public final LinearLayout activityDetailTaskLayout;

  @NonNull
  public final TextView activityDetailWorkedArea;

  @NonNull
  public final View indicator;

  @NonNull
  public final RelativeLayout progress;

  /**
   * Only stores references; bind has already checked every view for null before calling this,
   * which is what makes the non-null annotations hold.
   */
  private FragmentActivityDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityDetailActivityTypeName,
      @NonNull ValueSectionView activityDetailClosesCrop,
      @NonNull LinearLayout activityDetailClosesCropFrm, @NonNull Button activityDetailComplete,
      @NonNull Button activityDetailEditBtn, @NonNull TextView activityDetailRemainingArea,
      @NonNull ValueSectionView activityDetailStartsCrop,
      @NonNull LinearLayout activityDetailStartsCropFrm,
      @NonNull LinearLayout activityDetailTaskLayout, @NonNull TextView activityDetailWorkedArea,
      @NonNull View indicator, @NonNull RelativeLayout progress) {
    this.rootView = rootView;
    this.activityDetailActivityTypeName = activityDetailActivityTypeName;
    this.activityDetailClosesCrop = activityDetailClosesCrop;
    this.activityDetailClosesCropFrm = activityDetailClosesCropFrm;
    this.activityDetailComplete = activityDetailComplete;
    this.activityDetailEditBtn = activityDetailEditBtn;
    this.activityDetailRemainingArea = activityDetailRemainingArea;
    this.activityDetailStartsCrop = activityDetailStartsCrop;
    this.activityDetailStartsCropFrm = activityDetailStartsCropFrm;
    this.activityDetailTaskLayout = activityDetailTaskLayout;
    this.activityDetailWorkedArea = activityDetailWorkedArea;
    this.indicator = indicator;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params for the root from, and
   * nothing is attached, so the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's layout params
    // from parent without adding it; the add is done below only on request. attachToParent true
    // needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root of this layout, or the cast in the return throws
   * ClassCastException; findViewById searches rootView and all of its descendants.
   */
  @NonNull
  public static FragmentActivityDetailBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was being looked up.
    int id;
    // Each lookup either continues or breaks out of this block: reaching the return means all
    // twelve views were found, while a break skips to the throw below with id still set to the
    // failed lookup.
    missingId: {
      id = R.id.activityDetail_activityTypeName;
      TextView activityDetailActivityTypeName = rootView.findViewById(id);
      if (activityDetailActivityTypeName == null) {
        break missingId;
      }

      id = R.id.activityDetail_closesCrop;
      ValueSectionView activityDetailClosesCrop = rootView.findViewById(id);
      if (activityDetailClosesCrop == null) {
        break missingId;
      }

      id = R.id.activityDetail_closesCropFrm;
      LinearLayout activityDetailClosesCropFrm = rootView.findViewById(id);
      if (activityDetailClosesCropFrm == null) {
        break missingId;
      }

      id = R.id.activityDetail_complete;
      Button activityDetailComplete = rootView.findViewById(id);
      if (activityDetailComplete == null) {
        break missingId;
      }

      // Example: if the layout lacks activityDetail_editBtn, the four lookups above succeed, this
      // one returns null, and the error names this id rather than any later one that is also
      // missing.
      id = R.id.activityDetail_editBtn;
      Button activityDetailEditBtn = rootView.findViewById(id);
      if (activityDetailEditBtn == null) {
        break missingId;
      }

      id = R.id.activityDetail_remainingArea;
      TextView activityDetailRemainingArea = rootView.findViewById(id);
      if (activityDetailRemainingArea == null) {
        break missingId;
      }

      id = R.id.activityDetail_startsCrop;
      ValueSectionView activityDetailStartsCrop = rootView.findViewById(id);
      if (activityDetailStartsCrop == null) {
        break missingId;
      }

      id = R.id.activityDetail_startsCropFrm;
      LinearLayout activityDetailStartsCropFrm = rootView.findViewById(id);
      if (activityDetailStartsCropFrm == null) {
        break missingId;
      }

      id = R.id.activityDetail_taskLayout;
      LinearLayout activityDetailTaskLayout = rootView.findViewById(id);
      if (activityDetailTaskLayout == null) {
        break missingId;
      }

      id = R.id.activityDetail_workedArea;
      TextView activityDetailWorkedArea = rootView.findViewById(id);
      if (activityDetailWorkedArea == null) {
        break missingId;
      }

      id = R.id.indicator;
      View indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The root is not looked up by id; it is cast and stored as the private root field.
      return new FragmentActivityDetailBinding((LinearLayout) rootView,
          activityDetailActivityTypeName, activityDetailClosesCrop, activityDetailClosesCropFrm,
          activityDetailComplete, activityDetailEditBtn, activityDetailRemainingArea,
          activityDetailStartsCrop, activityDetailStartsCropFrm, activityDetailTaskLayout,
          activityDetailWorkedArea, indicator, progress);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means a caller never gets a binding with unset
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
