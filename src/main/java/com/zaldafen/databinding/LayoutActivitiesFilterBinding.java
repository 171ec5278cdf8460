/*
 * Collects the views of the layout_activities_filter layout into one object: containers, titles,
 * check boxes, radio buttons, date and search fields, color images, recycler views, a progress
 * bar, two buttons and a nested date-period binding. Control enters through inflate, which builds
 * the hierarchy and passes its root to bind, or directly through bind on a view the caller already
 * has. bind looks up every child in a fixed order and builds the object only if all are found.
 * Otherwise it throws a NullPointerException naming the first id that was missing. Once built, the
 * object holds no state beyond these final references.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class LayoutActivitiesFilterBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot. It is the view passed to bind, cast to
   * LinearLayout there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and non-null. bind calls the constructor only after each lookup
   * has returned a view, so code holding a binding can read any field without null checks.
   */
  @NonNull
  public final LinearLayout activityAllLay;

  @NonNull
  public final LinearLayout activityLay;

  /**
   * allEnclosureCb, allEnclosureWithTaskCb, enclosureWith100Cb and enclosureWithOut100Cb are
   * declared as RadioButton. Each declared type must match the class of the view in the layout, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RadioButton allEnclosureCb;

  @NonNull
  public final RadioButton allEnclosureWithTaskCb;

  /**
   * btFilter is found with R.id.btFilter, the same id constant LayoutBalesFilterBinding uses for
   * its button. Each binding searches only inside its own root, so the two lookups do not
   * interfere.
   */
  @NonNull
  public final Button btFilter;

  @NonNull
  public final Button btSelectColor;

  @NonNull
  public final CheckBox cbActivitiesFilterAll;

  @NonNull
  public final CheckBox cbCropsFilterAll;

  @NonNull
  public final CheckBox cbExplotationsFilterAll;

  @NonNull
  public final CheckBox cbSigpacFilterAll;

  @NonNull
  public final ImageView colorImg;

  @NonNull
  public final LinearLayout cropAllLay;

  @NonNull
  public final TextView cropTitle;

  @NonNull
  public final ImageView cropdummyColorImg;

  @NonNull
  public final ImageView cropdummyColorImgg;

  @NonNull
  public final ImageView cropdummyColorImggg;

  @NonNull
  public final LinearLayout cropsLay;

  @NonNull
  public final ImageView dummyColorImg;

  @NonNull
  public final ImageView dummyColorImgg;

  @NonNull
  public final ImageView dummyColorImggg;

  @NonNull
  public final ImageView dummyColorImgsigpac;

  @NonNull
  public final RadioButton enclosureWith100Cb;

  @NonNull
  public final RadioButton enclosureWithOut100Cb;

  /**
   * The end and start date fields are plain EditText references; nothing in this class reads,
   * parses or checks their text.
   */
  @NonNull
  public final EditText etEndDate;

  @NonNull
  public final EditText etStartDate;

  @NonNull
  public final LinearLayout exploataionAllLay;

  @NonNull
  public final TextView filterExplotationTitle;

  @NonNull
  public final TextView filterTitle;

  @NonNull
  public final CheckBox irrigationCb;

  @NonNull
  public final CheckBox noCropCheckBox;

  @NonNull
  public final CheckBox noCropCheckboxx;

  @NonNull
  public final CheckBox noVulnerableCb;

  /**
   * Unlike the other fields, periodLay holds a binding object, not a view. It is the result of
   * LayoutBalesFilterDatesBinding.bind on the view found under R.id.periodLay.
   */
  @NonNull
  public final LayoutBalesFilterDatesBinding periodLay;

  /**
   * plannedLay is a RadioGroup. The radio button fields are looked up from the root on their own,
   * so nothing here checks which group they sit in.
   */
  @NonNull
  public final RadioGroup plannedLay;

  @NonNull
  public final TextView plannedStatusTitle;

  /**
   * The progress bar's id comes from a different R class than the others (see bind), so the
   * layout's view must carry that exact id for binding to succeed.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CheckBox rainFeedCb;

  @NonNull
  public final TextView removeFilter;

  /**
   * The recycler views are stored as found. No adapter or layout manager is set here, so the
   * caller must supply both before any items appear.
   */
  @NonNull
  public final RecyclerView rvFilterByActivity;

  @NonNull
  public final RecyclerView rvFilterByCrops;

  @NonNull
  public final RecyclerView rvFilterByExplotation;

  @NonNull
  public final RecyclerView rvFilterBySigpac;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final LinearLayout sigpacAllLay;

  @NonNull
  public final LinearLayout sigpacLay;

  @NonNull
  public final TextView sigpacTitle;

  @NonNull
  public final LinearLayout srLay;

  @NonNull
  public final TextView srTitle;

  @NonNull
  public final CheckBox vulnerableCb;

  @NonNull
  public final LinearLayout zvLay;

  @NonNull
  public final TextView zvTitle;

  /**
   * Private so that instances come only from bind, which ensures each argument is a found view.
   * Arguments are positional and many share a type, so swapping two of the same type still
   * compiles but binds the wrong views. The order here must match the call in bind.
   */
  private LayoutActivitiesFilterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityAllLay, @NonNull LinearLayout activityLay,
      @NonNull RadioButton allEnclosureCb, @NonNull RadioButton allEnclosureWithTaskCb,
      @NonNull Button btFilter, @NonNull Button btSelectColor,
      @NonNull CheckBox cbActivitiesFilterAll, @NonNull CheckBox cbCropsFilterAll,
      @NonNull CheckBox cbExplotationsFilterAll, @NonNull CheckBox cbSigpacFilterAll,
      @NonNull ImageView colorImg, @NonNull LinearLayout cropAllLay, @NonNull TextView cropTitle,
      @NonNull ImageView cropdummyColorImg, @NonNull ImageView cropdummyColorImgg,
      @NonNull ImageView cropdummyColorImggg, @NonNull LinearLayout cropsLay,
      @NonNull ImageView dummyColorImg, @NonNull ImageView dummyColorImgg,
      @NonNull ImageView dummyColorImggg, @NonNull ImageView dummyColorImgsigpac,
      @NonNull RadioButton enclosureWith100Cb, @NonNull RadioButton enclosureWithOut100Cb,
      @NonNull EditText etEndDate, @NonNull EditText etStartDate,
      @NonNull LinearLayout exploataionAllLay, @NonNull TextView filterExplotationTitle,
      @NonNull TextView filterTitle, @NonNull CheckBox irrigationCb,
      @NonNull CheckBox noCropCheckBox, @NonNull CheckBox noCropCheckboxx,
      @NonNull CheckBox noVulnerableCb, @NonNull LayoutBalesFilterDatesBinding periodLay,
      @NonNull RadioGroup plannedLay, @NonNull TextView plannedStatusTitle,
      @NonNull ProgressBar progressBar, @NonNull CheckBox rainFeedCb, @NonNull TextView removeFilter,
      @NonNull RecyclerView rvFilterByActivity, @NonNull RecyclerView rvFilterByCrops,
      @NonNull RecyclerView rvFilterByExplotation, @NonNull RecyclerView rvFilterBySigpac,
      @NonNull EditText searchText, @NonNull LinearLayout sigpacAllLay,
      @NonNull LinearLayout sigpacLay, @NonNull TextView sigpacTitle, @NonNull LinearLayout srLay,
      @NonNull TextView srTitle, @NonNull CheckBox vulnerableCb, @NonNull LinearLayout zvLay,
      @NonNull TextView zvTitle) {
    this.rootView = rootView;
    this.activityAllLay = activityAllLay;
    this.activityLay = activityLay;
    this.allEnclosureCb = allEnclosureCb;
    this.allEnclosureWithTaskCb = allEnclosureWithTaskCb;
    this.btFilter = btFilter;
    this.btSelectColor = btSelectColor;
    this.cbActivitiesFilterAll = cbActivitiesFilterAll;
    this.cbCropsFilterAll = cbCropsFilterAll;
    this.cbExplotationsFilterAll = cbExplotationsFilterAll;
    this.cbSigpacFilterAll = cbSigpacFilterAll;
    this.colorImg = colorImg;
    this.cropAllLay = cropAllLay;
    this.cropTitle = cropTitle;
    this.cropdummyColorImg = cropdummyColorImg;
    this.cropdummyColorImgg = cropdummyColorImgg;
    this.cropdummyColorImggg = cropdummyColorImggg;
    this.cropsLay = cropsLay;
    this.dummyColorImg = dummyColorImg;
    this.dummyColorImgg = dummyColorImgg;
    this.dummyColorImggg = dummyColorImggg;
    this.dummyColorImgsigpac = dummyColorImgsigpac;
    this.enclosureWith100Cb = enclosureWith100Cb;
    this.enclosureWithOut100Cb = enclosureWithOut100Cb;
    this.etEndDate = etEndDate;
    this.etStartDate = etStartDate;
    this.exploataionAllLay = exploataionAllLay;
    this.filterExplotationTitle = filterExplotationTitle;
    this.filterTitle = filterTitle;
    this.irrigationCb = irrigationCb;
    this.noCropCheckBox = noCropCheckBox;
    this.noCropCheckboxx = noCropCheckboxx;
    this.noVulnerableCb = noVulnerableCb;
    this.periodLay = periodLay;
    this.plannedLay = plannedLay;
    this.plannedStatusTitle = plannedStatusTitle;
    this.progressBar = progressBar;
    this.rainFeedCb = rainFeedCb;
    this.removeFilter = removeFilter;
    this.rvFilterByActivity = rvFilterByActivity;
    this.rvFilterByCrops = rvFilterByCrops;
    this.rvFilterByExplotation = rvFilterByExplotation;
    this.rvFilterBySigpac = rvFilterBySigpac;
    this.searchText = searchText;
    this.sigpacAllLay = sigpacAllLay;
    this.sigpacLay = sigpacLay;
    this.sigpacTitle = sigpacTitle;
    this.srLay = srLay;
    this.srTitle = srTitle;
    this.vulnerableCb = vulnerableCb;
    this.zvLay = zvLay;
    this.zvTitle = zvTitle;
  }

  /**
   * Returns the same root view that was passed to bind, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static LayoutActivitiesFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static LayoutActivitiesFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, inflate would return the parent, and bind
    // would then search and cast the parent instead of this layout's root. Passing parent still
    // lets the inflater derive layout parameters from it.
    View root = inflater.inflate(R.layout.layout_activities_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required ids, not only one made by inflate.
   * findViewById searches the view and its descendants, so the ids need not be direct children.
   */
  @NonNull
  public static LayoutActivitiesFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any null check leaves this labeled block, skips the return and reaches the name
    // lookup and the throw. id then still holds the id of the view that was not found.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if both cropTitle
      // and zvTitle were absent, the cropTitle check breaks first and the message names only its
      // id.
      id = R.id.activityAllLay;
      LinearLayout activityAllLay = rootView.findViewById(id);
      if (activityAllLay == null) {
        break missingId;
      }

      id = R.id.activityLay;
      LinearLayout activityLay = rootView.findViewById(id);
      if (activityLay == null) {
        break missingId;
      }

      // findViewById is generic, so this assignment casts to RadioButton. A view with this id but
      // of an unrelated class throws ClassCastException here and never reaches the missing-id
      // message.
      id = R.id.allEnclosureCb;
      RadioButton allEnclosureCb = rootView.findViewById(id);
      if (allEnclosureCb == null) {
        break missingId;
      }

      id = R.id.allEnclosureWithTaskCb;
      RadioButton allEnclosureWithTaskCb = rootView.findViewById(id);
      if (allEnclosureWithTaskCb == null) {
        break missingId;
      }

      id = R.id.btFilter;
      Button btFilter = rootView.findViewById(id);
      if (btFilter == null) {
        break missingId;
      }

      id = R.id.bt_select_color;
      Button btSelectColor = rootView.findViewById(id);
      if (btSelectColor == null) {
        break missingId;
      }

      id = R.id.cb_activities_filter_all;
      CheckBox cbActivitiesFilterAll = rootView.findViewById(id);
      if (cbActivitiesFilterAll == null) {
        break missingId;
      }

      id = R.id.cb_crops_filter_all;
      CheckBox cbCropsFilterAll = rootView.findViewById(id);
      if (cbCropsFilterAll == null) {
        break missingId;
      }

      id = R.id.cb_explotations_filter_all;
      CheckBox cbExplotationsFilterAll = rootView.findViewById(id);
      if (cbExplotationsFilterAll == null) {
        break missingId;
      }

      id = R.id.cb_sigpac_filter_all;
      CheckBox cbSigpacFilterAll = rootView.findViewById(id);
      if (cbSigpacFilterAll == null) {
        break missingId;
      }

      id = R.id.colorImg;
      ImageView colorImg = rootView.findViewById(id);
      if (colorImg == null) {
        break missingId;
      }

      id = R.id.cropAllLay;
      LinearLayout cropAllLay = rootView.findViewById(id);
      if (cropAllLay == null) {
        break missingId;
      }

      id = R.id.cropTitle;
      TextView cropTitle = rootView.findViewById(id);
      if (cropTitle == null) {
        break missingId;
      }

      id = R.id.cropdummyColorImg;
      ImageView cropdummyColorImg = rootView.findViewById(id);
      if (cropdummyColorImg == null) {
        break missingId;
      }

      id = R.id.cropdummyColorImgg;
      ImageView cropdummyColorImgg = rootView.findViewById(id);
      if (cropdummyColorImgg == null) {
        break missingId;
      }

      id = R.id.cropdummyColorImggg;
      ImageView cropdummyColorImggg = rootView.findViewById(id);
      if (cropdummyColorImggg == null) {
        break missingId;
      }

      id = R.id.cropsLay;
      LinearLayout cropsLay = rootView.findViewById(id);
      if (cropsLay == null) {
        break missingId;
      }

      id = R.id.dummyColorImg;
      ImageView dummyColorImg = rootView.findViewById(id);
      if (dummyColorImg == null) {
        break missingId;
      }

      id = R.id.dummyColorImgg;
      ImageView dummyColorImgg = rootView.findViewById(id);
      if (dummyColorImgg == null) {
        break missingId;
      }

      id = R.id.dummyColorImggg;
      ImageView dummyColorImggg = rootView.findViewById(id);
      if (dummyColorImggg == null) {
        break missingId;
      }

      id = R.id.dummyColorImgsigpac;
      ImageView dummyColorImgsigpac = rootView.findViewById(id);
      if (dummyColorImgsigpac == null) {
        break missingId;
      }

      id = R.id.enclosureWith100Cb;
      RadioButton enclosureWith100Cb = rootView.findViewById(id);
      if (enclosureWith100Cb == null) {
        break missingId;
      }

      id = R.id.enclosureWithOut100Cb;
      RadioButton enclosureWithOut100Cb = rootView.findViewById(id);
      if (enclosureWithOut100Cb == null) {
        break missingId;
      }

      // The end date is looked up before the start date, so if both are absent the exception names
      // the end date's id.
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

      id = R.id.exploataionAllLay;
      LinearLayout exploataionAllLay = rootView.findViewById(id);
      if (exploataionAllLay == null) {
        break missingId;
      }

      id = R.id.filterExplotationTitle;
      TextView filterExplotationTitle = rootView.findViewById(id);
      if (filterExplotationTitle == null) {
        break missingId;
      }

      id = R.id.filterTitle;
      TextView filterTitle = rootView.findViewById(id);
      if (filterTitle == null) {
        break missingId;
      }

      id = R.id.irrigationCb;
      CheckBox irrigationCb = rootView.findViewById(id);
      if (irrigationCb == null) {
        break missingId;
      }

      id = R.id.noCropCheckBox;
      CheckBox noCropCheckBox = rootView.findViewById(id);
      if (noCropCheckBox == null) {
        break missingId;
      }

      id = R.id.noCropCheckboxx;
      CheckBox noCropCheckboxx = rootView.findViewById(id);
      if (noCropCheckboxx == null) {
        break missingId;
      }

      id = R.id.noVulnerableCb;
      CheckBox noVulnerableCb = rootView.findViewById(id);
      if (noVulnerableCb == null) {
        break missingId;
      }

      // The period view is first found as a plain View. If it is absent, this method's own message
      // reports it before anything is handed to the nested binding.
      id = R.id.periodLay;
      View periodLay = rootView.findViewById(id);
      if (periodLay == null) {
        break missingId;
      }
      // The nested bind runs on the period view, and its result, not the view, goes to the
      // constructor. It runs before the remaining lookups, so any exception it throws surfaces
      // before plannedLay and the later ids are checked.
      LayoutBalesFilterDatesBinding binding_periodLay = LayoutBalesFilterDatesBinding.bind(periodLay);

      id = R.id.plannedLay;
      RadioGroup plannedLay = rootView.findViewById(id);
      if (plannedLay == null) {
        break missingId;
      }

      id = R.id.plannedStatusTitle;
      TextView plannedStatusTitle = rootView.findViewById(id);
      if (plannedStatusTitle == null) {
        break missingId;
      }

      // This id constant is taken from io.intercom.android.R, not com.zaldafen.R. The lookup
      // matches only a view in this layout that carries that same integer id.
      id = io.intercom.android.R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rainFeedCb;
      CheckBox rainFeedCb = rootView.findViewById(id);
      if (rainFeedCb == null) {
        break missingId;
      }

      id = R.id.removeFilter;
      TextView removeFilter = rootView.findViewById(id);
      if (removeFilter == null) {
        break missingId;
      }

      id = R.id.rv_filter_by_activity;
      RecyclerView rvFilterByActivity = rootView.findViewById(id);
      if (rvFilterByActivity == null) {
        break missingId;
      }

      id = R.id.rv_filter_by_crops;
      RecyclerView rvFilterByCrops = rootView.findViewById(id);
      if (rvFilterByCrops == null) {
        break missingId;
      }

      id = R.id.rv_filter_by_explotation;
      RecyclerView rvFilterByExplotation = rootView.findViewById(id);
      if (rvFilterByExplotation == null) {
        break missingId;
      }

      id = R.id.rv_filter_by_sigpac;
      RecyclerView rvFilterBySigpac = rootView.findViewById(id);
      if (rvFilterBySigpac == null) {
        break missingId;
      }

      id = R.id.search_text;
      EditText searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.sigpacAllLay;
      LinearLayout sigpacAllLay = rootView.findViewById(id);
      if (sigpacAllLay == null) {
        break missingId;
      }

      id = R.id.sigpacLay;
      LinearLayout sigpacLay = rootView.findViewById(id);
      if (sigpacLay == null) {
        break missingId;
      }

      id = R.id.sigpacTitle;
      TextView sigpacTitle = rootView.findViewById(id);
      if (sigpacTitle == null) {
        break missingId;
      }

      id = R.id.srLay;
      LinearLayout srLay = rootView.findViewById(id);
      if (srLay == null) {
        break missingId;
      }

      id = R.id.srTitle;
      TextView srTitle = rootView.findViewById(id);
      if (srTitle == null) {
        break missingId;
      }

      id = R.id.vulnerableCb;
      CheckBox vulnerableCb = rootView.findViewById(id);
      if (vulnerableCb == null) {
        break missingId;
      }

      id = R.id.zvLay;
      LinearLayout zvLay = rootView.findViewById(id);
      if (zvLay == null) {
        break missingId;
      }

      // zvTitle is the last lookup. Reaching the return below means every id resolved, so no null
      // reaches the constructor.
      id = R.id.zvTitle;
      TextView zvTitle = rootView.findViewById(id);
      if (zvTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups succeed. A root of another
      // type passes every lookup and then throws ClassCastException at this cast. The argument
      // order follows the constructor's parameter list, with binding_periodLay in the periodLay
      // slot.
      return new LayoutActivitiesFilterBinding((LinearLayout) rootView, activityAllLay, activityLay,
          allEnclosureCb, allEnclosureWithTaskCb, btFilter, btSelectColor, cbActivitiesFilterAll,
          cbCropsFilterAll, cbExplotationsFilterAll, cbSigpacFilterAll, colorImg, cropAllLay,
          cropTitle, cropdummyColorImg, cropdummyColorImgg, cropdummyColorImggg, cropsLay,
          dummyColorImg, dummyColorImgg, dummyColorImggg, dummyColorImgsigpac, enclosureWith100Cb,
          enclosureWithOut100Cb, etEndDate, etStartDate, exploataionAllLay, filterExplotationTitle,
          filterTitle, irrigationCb, noCropCheckBox, noCropCheckboxx, noVulnerableCb,
          binding_periodLay, plannedLay, plannedStatusTitle, progressBar, rainFeedCb, removeFilter,
          rvFilterByActivity, rvFilterByCrops, rvFilterByExplotation, rvFilterBySigpac, searchText,
          sigpacAllLay, sigpacLay, sigpacTitle, srLay, srTitle, vulnerableCb, zvLay, zvTitle);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message. If
    // the root's resources do not know the id, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is signalled with a NullPointerException whose message ends with the
    // resource name, so a caller that catches it can tell which view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
