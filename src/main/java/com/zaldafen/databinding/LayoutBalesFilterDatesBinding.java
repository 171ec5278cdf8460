/*
 * Holds typed references to the views of the bales date-filter layout: a LinearLayout root, two
 * date EditTexts, two RadioButtons, a RadioGroup, a further LinearLayout and a spinner. Both
 * inflate overloads end in bind, and callers with an already inflated root can call bind directly.
 * bind looks up each child by id and builds an instance only when every lookup succeeds; otherwise
 * it throws a NullPointerException naming the first id it could not find.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

/**
 * Every field is final and set once by the private constructor, so instances come only from bind
 * and the view references never change afterwards.
 */
public final class LayoutBalesFilterDatesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etEndDate;

  @NonNull
  public final EditText etStartDate;

  @NonNull
  public final RadioButton interval;

  @NonNull
  public final RadioButton lastMonths;

  @NonNull
  public final LinearLayout llCustomDates;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final AppCompatSpinner spinner;

  private LayoutBalesFilterDatesBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etEndDate, @NonNull EditText etStartDate, @NonNull RadioButton interval,
      @NonNull RadioButton lastMonths, @NonNull LinearLayout llCustomDates,
      @NonNull RadioGroup radioGroup, @NonNull AppCompatSpinner spinner) {
    this.rootView = rootView;
    this.etEndDate = etEndDate;
    this.etStartDate = etStartDate;
    this.interval = interval;
    this.lastMonths = lastMonths;
    this.llCustomDates = llCustomDates;
    this.radioGroup = radioGroup;
    this.spinner = spinner;
  }

  /**
   * Returns the same LinearLayout that was passed to bind, which is the root of the inflated
   * layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root gets no layout params from a container and is
   * left detached.
   */
  @NonNull
  public static LayoutBalesFilterDatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBalesFilterDatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout params. The root is added by
    // hand below, so the method gets back the layout's own root rather than the parent, which
    // inflating with true would return.
    View root = inflater.inflate(R.layout.layout_bales_filter_dates, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBalesFilterDatesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so if both etEndDate and etStartDate are absent, the
      // error names etEndDate.
      id = R.id.etEndDate;
      EditText etEndDate = rootView.findViewById(id);
      if (etEndDate == null) {
        break missingId;
      }

      id = R.id.etStartDate;
      EditText etStartDate = rootView.findViewById(id);
      if (etStartDate == null) {
        break missingId;
      }

      id = R.id.interval;
      RadioButton interval = rootView.findViewById(id);
      if (interval == null) {
        break missingId;
      }

      id = R.id.lastMonths;
      RadioButton lastMonths = rootView.findViewById(id);
      if (lastMonths == null) {
        break missingId;
      }

      id = R.id.llCustomDates;
      LinearLayout llCustomDates = rootView.findViewById(id);
      if (llCustomDates == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.spinner;
      AppCompatSpinner spinner = rootView.findViewById(id);
      if (spinner == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException even
      // when all seven children were found.
      return new LayoutBalesFilterDatesBinding((LinearLayout) rootView, etEndDate, etStartDate,
          interval, lastMonths, llCustomDates, radioGroup, spinner);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the message shows
    // a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
