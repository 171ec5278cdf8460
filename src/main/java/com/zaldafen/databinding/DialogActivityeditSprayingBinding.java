/*
 * Gives typed, non-null access to the views of the dialog_activityedit_spraying layout. A caller
 * gets an instance from inflate, which builds the layout and passes its root to bind, or by
 * calling bind directly on an existing tree. bind resolves thirty-one child views by id in a fixed
 * order, stops at the first one that is absent and reports its resource name. Otherwise it passes
 * all of them, with the root, to the private constructor. The fields are final and are set only
 * there, so a returned binding keeps pointing at those exact views for as long as it lives.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;
import com.zaldafen.ui.view.InstantAutoComplete;
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch;

/**
 * Several fields have the same names as those in the product dialog binding because both layouts
 * use the same R.id constants. Each instance resolves them only within the tree passed to its own
 * bind call.
 */
public final class DialogActivityeditSprayingBinding implements ViewBinding {
  /**
   * bind casts the given root to ScrollView, so a layout whose outermost element is anything else
   * fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText activityEditAlternativeProduct;

  @NonNull
  public final EditText activityEditLotNumber;

  @NonNull
  public final TextView activityEditOverview;

  /**
   * The lookup in bind assigns to this MultiSpinnerSearch type from the multispinnerfilter
   * library, so the layout must declare that class, or a subclass of it, at this id.
   */
  @NonNull
  public final MultiSpinnerSearch activityEditProductFromStock;

  @NonNull
  public final EditText activityEditSpryingAmount;

  @NonNull
  public final Spinner activityEditSpryingAmountScope;

  @NonNull
  public final InstantAutoComplete activityEditSpryingChemicalsA;

  @NonNull
  public final Spinner activityEditSpryingEffectiveness;

  @NonNull
  public final Spinner activityEditSpryingJustification;

  @NonNull
  public final InstantAutoComplete activityEditSpryingPlagueA;

  @NonNull
  public final EditText activityEditSpryingSecurityTime;

  @NonNull
  public final TextView alternativeLabel;

  @NonNull
  public final RadioButton alternativeTreatment;

  @NonNull
  public final TextView amountScopeLabel;

  @NonNull
  public final RadioButton chemicalTreatment;

  @NonNull
  public final TextView chooseAuthorizedUses;

  @NonNull
  public final TextView chooseProductTv;

  @NonNull
  public final Button dlgActivityEditOkBtn;

  @NonNull
  public final TextView dlgActivityEditTitle;

  @NonNull
  public final TextView doseValue;

  @NonNull
  public final TextView fertilizerLabel;

  @NonNull
  public final TextView productStockLabel;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final TextView recoLabel;

  @NonNull
  public final LinearLayout recomendedLay;

  /**
   * Held apart from rootView. findViewById also tests the root's own id, so this field refers to
   * the same object as rootView only if the root itself carries scroll_spraying.
   */
  @NonNull
  public final ScrollView scrollSpraying;

  @NonNull
  public final RecyclerView selectedProctRv;

  /**
   * Found by id like every other field. bind does not check that alternativeTreatment and
   * chemicalTreatment sit inside this group.
   */
  @NonNull
  public final RadioGroup treatmentRadioGroup;

  @NonNull
  public final TextView unitsLabel;

  @NonNull
  public final EditText unitsValue;

  /**
   * Declared as plain View, so any widget class at this id satisfies the lookup and no cast can
   * fail for it; only its absence makes bind throw.
   */
  @NonNull
  public final View vvv;

  /**
   * Stores the root and the thirty-one views in parameter order, without checks; bind is its only
   * caller and has already ruled out nulls. Several neighbouring parameters share a type, such as
   * the EditText pairs and the Spinner pairs, so a swapped argument in bind would still compile
   * but bind the wrong widget. The call there must match this list exactly.
   */
  private DialogActivityeditSprayingBinding(@NonNull ScrollView rootView,
      @NonNull EditText activityEditAlternativeProduct, @NonNull EditText activityEditLotNumber,
      @NonNull TextView activityEditOverview,
      @NonNull MultiSpinnerSearch activityEditProductFromStock,
      @NonNull EditText activityEditSpryingAmount, @NonNull Spinner activityEditSpryingAmountScope,
      @NonNull InstantAutoComplete activityEditSpryingChemicalsA,
      @NonNull Spinner activityEditSpryingEffectiveness,
      @NonNull Spinner activityEditSpryingJustification,
      @NonNull InstantAutoComplete activityEditSpryingPlagueA,
      @NonNull EditText activityEditSpryingSecurityTime, @NonNull TextView alternativeLabel,
      @NonNull RadioButton alternativeTreatment, @NonNull TextView amountScopeLabel,
      @NonNull RadioButton chemicalTreatment, @NonNull TextView chooseAuthorizedUses,
      @NonNull TextView chooseProductTv, @NonNull Button dlgActivityEditOkBtn,
      @NonNull TextView dlgActivityEditTitle, @NonNull TextView doseValue,
      @NonNull TextView fertilizerLabel, @NonNull TextView productStockLabel,
      @NonNull RelativeLayout progress, @NonNull TextView recoLabel,
      @NonNull LinearLayout recomendedLay, @NonNull ScrollView scrollSpraying,
      @NonNull RecyclerView selectedProctRv, @NonNull RadioGroup treatmentRadioGroup,
      @NonNull TextView unitsLabel, @NonNull EditText unitsValue, @NonNull View vvv) {
    this.rootView = rootView;
    this.activityEditAlternativeProduct = activityEditAlternativeProduct;
    this.activityEditLotNumber = activityEditLotNumber;
    this.activityEditOverview = activityEditOverview;
    this.activityEditProductFromStock = activityEditProductFromStock;
    this.activityEditSpryingAmount = activityEditSpryingAmount;
    this.activityEditSpryingAmountScope = activityEditSpryingAmountScope;
    this.activityEditSpryingChemicalsA = activityEditSpryingChemicalsA;
    this.activityEditSpryingEffectiveness = activityEditSpryingEffectiveness;
    this.activityEditSpryingJustification = activityEditSpryingJustification;
    this.activityEditSpryingPlagueA = activityEditSpryingPlagueA;
    this.activityEditSpryingSecurityTime = activityEditSpryingSecurityTime;
    this.alternativeLabel = alternativeLabel;
    this.alternativeTreatment = alternativeTreatment;
    this.amountScopeLabel = amountScopeLabel;
    this.chemicalTreatment = chemicalTreatment;
    this.chooseAuthorizedUses = chooseAuthorizedUses;
    this.chooseProductTv = chooseProductTv;
    this.dlgActivityEditOkBtn = dlgActivityEditOkBtn;
    this.dlgActivityEditTitle = dlgActivityEditTitle;
    this.doseValue = doseValue;
    this.fertilizerLabel = fertilizerLabel;
    this.productStockLabel = productStockLabel;
    this.progress = progress;
    this.recoLabel = recoLabel;
    this.recomendedLay = recomendedLay;
    this.scrollSpraying = scrollSpraying;
    this.selectedProctRv = selectedProctRv;
    this.treatmentRadioGroup = treatmentRadioGroup;
    this.unitsLabel = unitsLabel;
    this.unitsValue = unitsValue;
    this.vvv = vvv;
  }

  /**
   * Returns the ScrollView given to bind, typed narrower than the View that the ViewBinding
   * interface declares, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached until the caller attaches it.
   */
  @NonNull
  public static DialogActivityeditSprayingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater only so the root's layout parameters are generated from
   * it, with attach always false. The root is then added by hand when attachToParent is true. In
   * that case parent must be non-null, or addView throws a NullPointerException.
   */
  @NonNull
  public static DialogActivityeditSprayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_activityedit_spraying, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and its descendants. Each result is cast to the declared field
   * type at assignment, so a view with the right id but the wrong class throws a
   * ClassCastException rather than being reported as missing. Only the first absent view is
   * reported. For example, if activityEdit_alternativeProduct is missing, id still holds its value
   * when the block exits, and none of the other thirty lookups run.
   */
  @NonNull
  public static DialogActivityeditSprayingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.activityEdit_alternativeProduct;
      EditText activityEditAlternativeProduct = rootView.findViewById(id);
      if (activityEditAlternativeProduct == null) {
        break missingId;
      }

      id = R.id.activityEdit_lotNumber;
      EditText activityEditLotNumber = rootView.findViewById(id);
      if (activityEditLotNumber == null) {
        break missingId;
      }

      id = R.id.activityEdit_overview;
      TextView activityEditOverview = rootView.findViewById(id);
      if (activityEditOverview == null) {
        break missingId;
      }

      id = R.id.activityEdit_productFromStock;
      MultiSpinnerSearch activityEditProductFromStock = rootView.findViewById(id);
      if (activityEditProductFromStock == null) {
        break missingId;
      }

      id = R.id.activityEdit_spryingAmount;
      EditText activityEditSpryingAmount = rootView.findViewById(id);
      if (activityEditSpryingAmount == null) {
        break missingId;
      }

      id = R.id.activityEdit_spryingAmountScope;
      Spinner activityEditSpryingAmountScope = rootView.findViewById(id);
      if (activityEditSpryingAmountScope == null) {
        break missingId;
      }

      id = R.id.activityEdit_spryingChemicalsA;
      InstantAutoComplete activityEditSpryingChemicalsA = rootView.findViewById(id);
      if (activityEditSpryingChemicalsA == null) {
        break missingId;
      }

      id = R.id.activityEdit_spryingEffectiveness;
      Spinner activityEditSpryingEffectiveness = rootView.findViewById(id);
      if (activityEditSpryingEffectiveness == null) {
        break missingId;
      }

      id = R.id.activityEdit_spryingJustification;
      Spinner activityEditSpryingJustification = rootView.findViewById(id);
      if (activityEditSpryingJustification == null) {
        break missingId;
      }

      id = R.id.activityEdit_spryingPlagueA;
      InstantAutoComplete activityEditSpryingPlagueA = rootView.findViewById(id);
      if (activityEditSpryingPlagueA == null) {
        break missingId;
      }

      id = R.id.activityEdit_spryingSecurityTime;
      EditText activityEditSpryingSecurityTime = rootView.findViewById(id);
      if (activityEditSpryingSecurityTime == null) {
        break missingId;
      }

      id = R.id.alternativeLabel;
      TextView alternativeLabel = rootView.findViewById(id);
      if (alternativeLabel == null) {
        break missingId;
      }

      id = R.id.alternativeTreatment;
      RadioButton alternativeTreatment = rootView.findViewById(id);
      if (alternativeTreatment == null) {
        break missingId;
      }

      id = R.id.amountScopeLabel;
      TextView amountScopeLabel = rootView.findViewById(id);
      if (amountScopeLabel == null) {
        break missingId;
      }

      id = R.id.chemicalTreatment;
      RadioButton chemicalTreatment = rootView.findViewById(id);
      if (chemicalTreatment == null) {
        break missingId;
      }

      id = R.id.chooseAuthorizedUses;
      TextView chooseAuthorizedUses = rootView.findViewById(id);
      if (chooseAuthorizedUses == null) {
        break missingId;
      }

      id = R.id.chooseProductTv;
      TextView chooseProductTv = rootView.findViewById(id);
      if (chooseProductTv == null) {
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

      id = R.id.doseValue;
      TextView doseValue = rootView.findViewById(id);
      if (doseValue == null) {
        break missingId;
      }

      id = R.id.fertilizer_label;
      TextView fertilizerLabel = rootView.findViewById(id);
      if (fertilizerLabel == null) {
        break missingId;
      }

      id = R.id.productStockLabel;
      TextView productStockLabel = rootView.findViewById(id);
      if (productStockLabel == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recoLabel;
      TextView recoLabel = rootView.findViewById(id);
      if (recoLabel == null) {
        break missingId;
      }

      id = R.id.recomendedLay;
      LinearLayout recomendedLay = rootView.findViewById(id);
      if (recomendedLay == null) {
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

      id = R.id.treatmentRadioGroup;
      RadioGroup treatmentRadioGroup = rootView.findViewById(id);
      if (treatmentRadioGroup == null) {
        break missingId;
      }

      id = R.id.unitsLabel;
      TextView unitsLabel = rootView.findViewById(id);
      if (unitsLabel == null) {
        break missingId;
      }

      id = R.id.unitsValue;
      EditText unitsValue = rootView.findViewById(id);
      if (unitsValue == null) {
        break missingId;
      }

      id = R.id.vvv;
      View vvv = rootView.findViewById(id);
      if (vvv == null) {
        break missingId;
      }

      // Reached only when all thirty-one lookups returned a view. The ScrollView cast runs last,
      // so a root of the wrong type surfaces only after every child has been found.
      return new DialogActivityeditSprayingBinding((ScrollView) rootView,
          activityEditAlternativeProduct, activityEditLotNumber, activityEditOverview,
          activityEditProductFromStock, activityEditSpryingAmount, activityEditSpryingAmountScope,
          activityEditSpryingChemicalsA, activityEditSpryingEffectiveness,
          activityEditSpryingJustification, activityEditSpryingPlagueA,
          activityEditSpryingSecurityTime, alternativeLabel, alternativeTreatment, amountScopeLabel,
          chemicalTreatment, chooseAuthorizedUses, chooseProductTv, dlgActivityEditOkBtn,
          dlgActivityEditTitle, doseValue, fertilizerLabel, productStockLabel, progress, recoLabel,
          recomendedLay, scrollSpraying, selectedProctRv, treatmentRadioGroup, unitsLabel,
          unitsValue, vvv);
    }
    // getResourceName turns the numeric id held when the block exited into its full package, type
    // and entry name, so the message identifies the missing element.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly bound
    // instance whose fields could be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
