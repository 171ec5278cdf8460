/*
 * Binds the row_display_analysis layout: a LinearLayout root with four TextViews and a nested
 * LinearLayout found by id. activityDetailAnalysisSection is not looked up, and it refers to the
 * same object that getRoot returns. Both inflate overloads build the tree and call bind. bind
 * resolves the five id-based children in order and throws for the first one missing.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowDisplayAnalysisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityDetailAnalysisDetectedSubstances;

  @NonNull
  public final LinearLayout activityDetailAnalysisDocumentSection;

  @NonNull
  public final TextView activityDetailAnalysisIdentifier;

  @NonNull
  public final TextView activityDetailAnalysisLaboratory;

  @NonNull
  public final TextView activityDetailAnalysisMaterial;

  /**
   * Same object as rootView. Because it is taken from the root rather than found by id, it can
   * never be the cause of a missing-view exception.
   */
  @NonNull
  public final LinearLayout activityDetailAnalysisSection;

  private RowDisplayAnalysisBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityDetailAnalysisDetectedSubstances,
      @NonNull LinearLayout activityDetailAnalysisDocumentSection,
      @NonNull TextView activityDetailAnalysisIdentifier,
      @NonNull TextView activityDetailAnalysisLaboratory,
      @NonNull TextView activityDetailAnalysisMaterial,
      @NonNull LinearLayout activityDetailAnalysisSection) {
    this.rootView = rootView;
    this.activityDetailAnalysisDetectedSubstances = activityDetailAnalysisDetectedSubstances;
    this.activityDetailAnalysisDocumentSection = activityDetailAnalysisDocumentSection;
    this.activityDetailAnalysisIdentifier = activityDetailAnalysisIdentifier;
    this.activityDetailAnalysisLaboratory = activityDetailAnalysisLaboratory;
    this.activityDetailAnalysisMaterial = activityDetailAnalysisMaterial;
    this.activityDetailAnalysisSection = activityDetailAnalysisSection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDisplayAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDisplayAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row root comes back because the inflater is told not to attach; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.row_display_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDisplayAnalysisBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from detected substances to material. If, say, both the laboratory and
      // material views were missing, only activityDetail_analysisLaboratory would be named.
      id = R.id.activityDetail_analysisDetectedSubstances;
      TextView activityDetailAnalysisDetectedSubstances = rootView.findViewById(id);
      if (activityDetailAnalysisDetectedSubstances == null) {
        break missingId;
      }

      id = R.id.activityDetail_analysisDocumentSection;
      // The return type is inferred as LinearLayout. A view of another type under this id throws
      // ClassCastException instead of reaching the missing-view path.
      LinearLayout activityDetailAnalysisDocumentSection = rootView.findViewById(id);
      if (activityDetailAnalysisDocumentSection == null) {
        break missingId;
      }

      id = R.id.activityDetail_analysisIdentifier;
      TextView activityDetailAnalysisIdentifier = rootView.findViewById(id);
      if (activityDetailAnalysisIdentifier == null) {
        break missingId;
      }

      id = R.id.activityDetail_analysisLaboratory;
      TextView activityDetailAnalysisLaboratory = rootView.findViewById(id);
      if (activityDetailAnalysisLaboratory == null) {
        break missingId;
      }

      id = R.id.activityDetail_analysisMaterial;
      TextView activityDetailAnalysisMaterial = rootView.findViewById(id);
      if (activityDetailAnalysisMaterial == null) {
        break missingId;
      }

      // The section is the root layout itself
      LinearLayout activityDetailAnalysisSection = (LinearLayout) rootView;

      // The root is passed twice, once as rootView and once as the section field, so the two
      // fields refer to the same view.
      return new RowDisplayAnalysisBinding((LinearLayout) rootView,
          activityDetailAnalysisDetectedSubstances, activityDetailAnalysisDocumentSection,
          activityDetailAnalysisIdentifier, activityDetailAnalysisLaboratory,
          activityDetailAnalysisMaterial, activityDetailAnalysisSection);
    }
    // id holds the last id assigned before the break, which is the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
