/*
 * Binds the fragment_enclosure_edit layout to typed view references. inflate creates the tree from
 * the layout resource and passes its root to bind, which looks up thirty required children by id
 * in a fixed order. Only if every one is found does bind build an instance through the private
 * constructor. Every field is final and set once, so the binding is a snapshot of one tree, and a
 * missing view aborts with an exception naming its resource id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class FragmentEnclosureEditBinding implements ViewBinding {
  /**
   * Top of the tree. bind casts the passed view to FrameLayout, so the layout's outermost element
   * must be one, and it is reached only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and never null, since bind refuses to build the binding when
   * any lookup returns null. Each is assigned once in the constructor and keeps pointing at the
   * same view for the binding's life.
   */
  @NonNull
  public final EditText enclosureEditAggregate;

  @NonNull
  public final TextView enclosureEditAggregateTitle;

  /**
   * Declared as ToggleButton, so bind's cast fails with ClassCastException if the view with this
   * id is not a ToggleButton. The same holds for every typed field here.
   */
  @NonNull
  public final ToggleButton enclosureEditButtonState;

  @NonNull
  public final EditText enclosureEditEnclosure;

  @NonNull
  public final TextView enclosureEditEnclosureTitle;

  @NonNull
  public final LinearLayout enclosureEditFooter;

  @NonNull
  public final LinearLayout enclosureEditLinearLayoutGps;

  @NonNull
  public final LinearLayout enclosureEditLinearLayoutManual;

  @NonNull
  public final TextView enclosureEditLocationInfo;

  @NonNull
  public final TextView enclosureEditMainTextview;

  @NonNull
  public final EditText enclosureEditName;

  @NonNull
  public final TextView enclosureEditNameTitle;

  @NonNull
  public final EditText enclosureEditParcel;

  @NonNull
  public final TextView enclosureEditParcelTitle;

  @NonNull
  public final EditText enclosureEditPolygon;

  @NonNull
  public final TextView enclosureEditPolygonTitle;

  /**
   * Kept apart from enclosureEditProgressBar: the two have separate ids and types, so each is
   * looked up and checked on its own.
   */
  @NonNull
  public final RelativeLayout enclosureEditProgress;

  @NonNull
  public final ProgressBar enclosureEditProgressBar;

  @NonNull
  public final EditText enclosureEditProvinceCode;

  @NonNull
  public final TextView enclosureEditProvinceCodeTitle;

  @NonNull
  public final LinearLayout enclosureEditSave;

  @NonNull
  public final TextView enclosureEditSaveTxt;

  @NonNull
  public final ScrollView enclosureEditScrollView;

  @NonNull
  public final ToggleButton enclosureEditSeeEnclosureBtn;

  @NonNull
  public final LinearLayout enclosureEditStartPause;

  @NonNull
  public final EditText enclosureEditTownCode;

  @NonNull
  public final TextView enclosureEditTownCodeTitle;

  @NonNull
  public final EditText enclosureEditZone;

  @NonNull
  public final TextView enclosureEditZoneTitle;

  /**
   * The only field whose id lacks the enclosureEdit_ prefix, yet bind requires it just like the
   * others.
   */
  @NonNull
  public final TextView sigpac;

  /**
   * Private, so bind is the only way to create an instance. Parameters are positional and many
   * share a type, so swapping two TextView or EditText arguments in bind's call would still
   * compile but wire the wrong fields.
   */
  private FragmentEnclosureEditBinding(@NonNull FrameLayout rootView,
      @NonNull EditText enclosureEditAggregate, @NonNull TextView enclosureEditAggregateTitle,
      @NonNull ToggleButton enclosureEditButtonState, @NonNull EditText enclosureEditEnclosure,
      @NonNull TextView enclosureEditEnclosureTitle, @NonNull LinearLayout enclosureEditFooter,
      @NonNull LinearLayout enclosureEditLinearLayoutGps,
      @NonNull LinearLayout enclosureEditLinearLayoutManual,
      @NonNull TextView enclosureEditLocationInfo, @NonNull TextView enclosureEditMainTextview,
      @NonNull EditText enclosureEditName, @NonNull TextView enclosureEditNameTitle,
      @NonNull EditText enclosureEditParcel, @NonNull TextView enclosureEditParcelTitle,
      @NonNull EditText enclosureEditPolygon, @NonNull TextView enclosureEditPolygonTitle,
      @NonNull RelativeLayout enclosureEditProgress,
      @NonNull ProgressBar enclosureEditProgressBar, @NonNull EditText enclosureEditProvinceCode,
      @NonNull TextView enclosureEditProvinceCodeTitle, @NonNull LinearLayout enclosureEditSave,
      @NonNull TextView enclosureEditSaveTxt, @NonNull ScrollView enclosureEditScrollView,
      @NonNull ToggleButton enclosureEditSeeEnclosureBtn,
      @NonNull LinearLayout enclosureEditStartPause, @NonNull EditText enclosureEditTownCode,
      @NonNull TextView enclosureEditTownCodeTitle, @NonNull EditText enclosureEditZone,
      @NonNull TextView enclosureEditZoneTitle, @NonNull TextView sigpac) {
    this.rootView = rootView;
    this.enclosureEditAggregate = enclosureEditAggregate;
    this.enclosureEditAggregateTitle = enclosureEditAggregateTitle;
    this.enclosureEditButtonState = enclosureEditButtonState;
    this.enclosureEditEnclosure = enclosureEditEnclosure;
    this.enclosureEditEnclosureTitle = enclosureEditEnclosureTitle;
    this.enclosureEditFooter = enclosureEditFooter;
    this.enclosureEditLinearLayoutGps = enclosureEditLinearLayoutGps;
    this.enclosureEditLinearLayoutManual = enclosureEditLinearLayoutManual;
    this.enclosureEditLocationInfo = enclosureEditLocationInfo;
    this.enclosureEditMainTextview = enclosureEditMainTextview;
    this.enclosureEditName = enclosureEditName;
    this.enclosureEditNameTitle = enclosureEditNameTitle;
    this.enclosureEditParcel = enclosureEditParcel;
    this.enclosureEditParcelTitle = enclosureEditParcelTitle;
    this.enclosureEditPolygon = enclosureEditPolygon;
    this.enclosureEditPolygonTitle = enclosureEditPolygonTitle;
    this.enclosureEditProgress = enclosureEditProgress;
    this.enclosureEditProgressBar = enclosureEditProgressBar;
    this.enclosureEditProvinceCode = enclosureEditProvinceCode;
    this.enclosureEditProvinceCodeTitle = enclosureEditProvinceCodeTitle;
    this.enclosureEditSave = enclosureEditSave;
    this.enclosureEditSaveTxt = enclosureEditSaveTxt;
    this.enclosureEditScrollView = enclosureEditScrollView;
    this.enclosureEditSeeEnclosureBtn = enclosureEditSeeEnclosureBtn;
    this.enclosureEditStartPause = enclosureEditStartPause;
    this.enclosureEditTownCode = enclosureEditTownCode;
    this.enclosureEditTownCodeTitle = enclosureEditTownCodeTitle;
    this.enclosureEditZone = enclosureEditZone;
    this.enclosureEditZoneTitle = enclosureEditZoneTitle;
    this.sigpac = sigpac;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers need no cast to reach
   * FrameLayout methods.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root element's layout_ attributes are not resolved against any container
   * and the result is not attached; the caller adds it wherever it needs.
   */
  @NonNull
  public static FragmentEnclosureEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Pass the future parent even when not attaching, so the root gets layout parameters of that
   * parent's kind.
   */
  @NonNull
  public static FragmentEnclosureEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because the inflater would otherwise return the parent
    // rather than the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_enclosure_edit, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root and descendants carry these ids, not only one made by inflate.
   * findViewById searches the root itself and its whole subtree.
   */
  @NonNull
  public static FragmentEnclosureEditBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this block to the throw below. Falling through to the
    // return is possible only after all thirty lookups succeed.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If both
      // enclosureEdit_aggregate and enclosureEdit_zone are absent, only the aggregate id is
      // reported.
      id = R.id.enclosureEdit_aggregate;
      EditText enclosureEditAggregate = (EditText) rootView.findViewById(id);
      if (enclosureEditAggregate == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_aggregateTitle;
      TextView enclosureEditAggregateTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditAggregateTitle == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_buttonState;
      ToggleButton enclosureEditButtonState = (ToggleButton) rootView.findViewById(id);
      if (enclosureEditButtonState == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_enclosure;
      EditText enclosureEditEnclosure = (EditText) rootView.findViewById(id);
      if (enclosureEditEnclosure == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_enclosureTitle;
      TextView enclosureEditEnclosureTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditEnclosureTitle == null) {
        break missingId;
      }

      // enclosureEditFooter, enclosureEditSave and enclosureEditStartPause are all cast to
      // LinearLayout. Changing any of them to another container type in the layout breaks binding
      // at runtime, not at compile time.
      id = R.id.enclosureEdit_footer;
      LinearLayout enclosureEditFooter = (LinearLayout) rootView.findViewById(id);
      if (enclosureEditFooter == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_linearLayoutGps;
      LinearLayout enclosureEditLinearLayoutGps = (LinearLayout) rootView.findViewById(id);
      if (enclosureEditLinearLayoutGps == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_linearLayoutManual;
      LinearLayout enclosureEditLinearLayoutManual = (LinearLayout) rootView.findViewById(id);
      if (enclosureEditLinearLayoutManual == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_locationInfo;
      TextView enclosureEditLocationInfo = (TextView) rootView.findViewById(id);
      if (enclosureEditLocationInfo == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_mainTextview;
      TextView enclosureEditMainTextview = (TextView) rootView.findViewById(id);
      if (enclosureEditMainTextview == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_name;
      EditText enclosureEditName = (EditText) rootView.findViewById(id);
      if (enclosureEditName == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_nameTitle;
      TextView enclosureEditNameTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditNameTitle == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_parcel;
      EditText enclosureEditParcel = (EditText) rootView.findViewById(id);
      if (enclosureEditParcel == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_parcelTitle;
      TextView enclosureEditParcelTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditParcelTitle == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_polygon;
      EditText enclosureEditPolygon = (EditText) rootView.findViewById(id);
      if (enclosureEditPolygon == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_polygonTitle;
      TextView enclosureEditPolygonTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditPolygonTitle == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_progress;
      RelativeLayout enclosureEditProgress = (RelativeLayout) rootView.findViewById(id);
      if (enclosureEditProgress == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_progressBar;
      ProgressBar enclosureEditProgressBar = (ProgressBar) rootView.findViewById(id);
      if (enclosureEditProgressBar == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_province_code;
      EditText enclosureEditProvinceCode = (EditText) rootView.findViewById(id);
      if (enclosureEditProvinceCode == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_province_codeTitle;
      TextView enclosureEditProvinceCodeTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditProvinceCodeTitle == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_save;
      LinearLayout enclosureEditSave = (LinearLayout) rootView.findViewById(id);
      if (enclosureEditSave == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_save_txt;
      TextView enclosureEditSaveTxt = (TextView) rootView.findViewById(id);
      if (enclosureEditSaveTxt == null) {
        break missingId;
      }

      // A ScrollView subclass in the layout still passes this cast, but a plain FrameLayout or
      // another container does not.
      id = R.id.enclosureEdit_scrollView;
      ScrollView enclosureEditScrollView = (ScrollView) rootView.findViewById(id);
      if (enclosureEditScrollView == null) {
        break missingId;
      }

      // This id mixes lowercase and capitalized parts. The R.id constant must match the layout's
      // spelling exactly or compilation fails.
      id = R.id.enclosureEdit_see_enclosure_Btn;
      ToggleButton enclosureEditSeeEnclosureBtn = (ToggleButton) rootView.findViewById(id);
      if (enclosureEditSeeEnclosureBtn == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_startPause;
      LinearLayout enclosureEditStartPause = (LinearLayout) rootView.findViewById(id);
      if (enclosureEditStartPause == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_town_code;
      EditText enclosureEditTownCode = (EditText) rootView.findViewById(id);
      if (enclosureEditTownCode == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_town_codeTitle;
      TextView enclosureEditTownCodeTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditTownCodeTitle == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_zone;
      EditText enclosureEditZone = (EditText) rootView.findViewById(id);
      if (enclosureEditZone == null) {
        break missingId;
      }

      id = R.id.enclosureEdit_zoneTitle;
      TextView enclosureEditZoneTitle = (TextView) rootView.findViewById(id);
      if (enclosureEditZoneTitle == null) {
        break missingId;
      }

      // Last lookup; passing it means every required view exists.
      id = R.id.sigpac;
      TextView sigpac = (TextView) rootView.findViewById(id);
      if (sigpac == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter list, which matches the field order
      // above. The root cast to FrameLayout happens only here, after all lookups, so a wrong root
      // type surfaces as ClassCastException rather than as the missing-view message.
      return new FragmentEnclosureEditBinding((FrameLayout) rootView, enclosureEditAggregate,
          enclosureEditAggregateTitle, enclosureEditButtonState, enclosureEditEnclosure,
          enclosureEditEnclosureTitle, enclosureEditFooter, enclosureEditLinearLayoutGps,
          enclosureEditLinearLayoutManual, enclosureEditLocationInfo, enclosureEditMainTextview,
          enclosureEditName, enclosureEditNameTitle, enclosureEditParcel, enclosureEditParcelTitle,
          enclosureEditPolygon, enclosureEditPolygonTitle, enclosureEditProgress,
          enclosureEditProgressBar, enclosureEditProvinceCode, enclosureEditProvinceCodeTitle,
          enclosureEditSave, enclosureEditSaveTxt, enclosureEditScrollView,
          enclosureEditSeeEnclosureBtn, enclosureEditStartPause, enclosureEditTownCode,
          enclosureEditTownCodeTitle, enclosureEditZone, enclosureEditZoneTitle, sigpac);
    }
    // getResourceName turns the int id into its full name in package:type/entry form, so a failure
    // at enclosureEdit_zone yields "<package>:id/enclosureEdit_zone". It throws
    // Resources.NotFoundException if the id is not known to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // For the example above the message reads "Missing required view with ID:
    // <package>:id/enclosureEdit_zone". The exception is unchecked, so neither bind nor either
    // inflate method declares it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
