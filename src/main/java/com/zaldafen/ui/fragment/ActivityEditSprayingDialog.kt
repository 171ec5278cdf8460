/*
 * Collects one spraying line and hands it back through getSprayingAttribute once the OK button has
 * passed validate and told the listener. The radio group chooses between the chemical form and the
 * alternative-product form. isAlternative reads the checked button each time the choice matters,
 * so the radio group is the only record of the mode. The presenter fills the chemical and plague
 * autocompletes, whose picks are kept in mChemicalSelected and mPlagueSelected. A search of
 * authorized uses opens a second dialog, and a pick there fills those same fields plus the safety
 * time and recommended dose. Stock items go into ActivityEditProductDialog.itemTemp, which
 * onCreate and displayPurchases reset.
 */
package com.zaldafen.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.adapter.AuthUsesAdapter
import com.zaldafen.adapter.SelectedProductsAdapter
import com.zaldafen.domain.model.Chemical
import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.domain.model.Plague
import com.zaldafen.domain.model.PurchasesModel
import com.zaldafen.domain.model.SprayingAttribute
import com.zaldafen.interfaces.Holder
import com.zaldafen.interfaces.OnAdapterItemClick
import com.zaldafen.interfaces.OnAuthAdapterItemClick
import com.zaldafen.storage.api.AuthorizedUsesResponse
import com.zaldafen.ui.adapter.ChemicalSpinnerAdapter
import com.zaldafen.ui.contracts.ChooseSprayingContracts
import com.zaldafen.ui.presenter.ChooseSprayingPresenter
import com.androidbuts.multispinnerfilter.KeyPairBoolData
import com.androidbuts.multispinnerfilter.MultiSpinnerSearch

/**
 * Dialog for adding a spraying line to an activity: a chemical treatment (chemical, plague,
 * dose, safety time, lot) helped by the authorized uses, or an alternative product with its own
 * units; stock items can be drawn from purchases as in the product dialog.
 */
class ActivityEditSprayingDialog : BaseDialogFragment(), ChooseSprayingContracts.View,
    OnAdapterItemClick, OnAuthAdapterItemClick {
    /**
     * The dialog's root view, set in onCreateDialog. Presenter callbacks, validate and
     * getSprayingAttribute all look their widgets up here.
     */
    var _v: View? = null
    var items: ArrayList<PurchasesModel.PurchaseItem>? = null
    /**
     * Kept so that onAuthItemClick can find an authorized use's chemical by id among the loaded
     * ones.
     */
    private var mChemicals: List<Chemical>? = null
    /**
     * Kept so that onAuthItemClick can find an authorized use's plague by id among the loaded
     * ones.
     */
    private var mPlagues: List<Plague>? = null
    private var mChemicalSelected: Chemical? = null
    private var mPlagueSelected: Plague? = null
    /**
     * The list dialog opened by authUsesList. It is dismissed as soon as a use is picked.
     */
    private var mAuthUsesDialog: AlertDialog? = null
    private var presenter: ChooseSprayingContracts.Presenter? = null
    var mListener: NoticeSpryingDialogListener? = null
    fun setListener(listener: NoticeSpryingDialogListener?) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each dialog starts with no stock item chosen.
        ActivityEditProductDialog.itemTemp = ArrayList()
        presenter = ChooseSprayingPresenter(context, this)
        presenter!!.fetchPurchases(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        _v = requireActivity().layoutInflater.inflate(R.layout.dialog_activityedit_spraying, null)
        _v!!.findViewById<TextView>(R.id.dlg_activityEdit_title).text = getString(R.string.spray)

        // These three calls need _v, so they come after the inflate.
        fillSpinner(R.id.activityEdit_spryingAmountScope, R.array.activityFertilizer_amountScopeKeys, R.array.activityFertilizer_amountScope)
        fillSpinner(R.id.activityEdit_spryingEffectiveness, R.array.spraying_effectiveness_keys, R.array.spraying_effectiveness)
        fillSpinner(R.id.activityEdit_spryingJustification, R.array.spraying_justification_keys, R.array.spraying_justification)

        val radioGroup = _v!!.findViewById<RadioGroup>(R.id.treatmentRadioGroup)
        radioGroup.setOnCheckedChangeListener { _, checkedId -> showTreatment(checkedId == R.id.alternativeTreatment) }
        // showTreatment(false) is also called directly, so the chemical form shows even when check
        // raises no change event.
        radioGroup.check(R.id.chemicalTreatment)
        showTreatment(false)

        // The authorized uses are searched with the chemical and plague picked so far.
        _v!!.findViewById<View>(R.id.chooseAuthorizedUses).setOnClickListener {
            // The first search argument is always empty. An unpicked plague or chemical is sent as
            // an empty string, so the search can run with neither picked.
            presenter!!.searchAuthUses("", mPlagueSelected?.id ?: "", mChemicalSelected?.id ?: "")
        }
        // Saving is left to the listener, and only once the form is complete.
        _v!!.findViewById<View>(R.id.dlg_activityEdit_okBtn).setOnClickListener {
            if (validate()) {
                mListener!!.onSaveSprayingDialogClick()
            }
        }
        builder.setView(_v)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // onCreateDialog has run by now, so _v exists when plagues and chemicals arrive.
        presenter!!.onResume()
        return view
    }

    /**
     * Fills the spinner with pairs built from the keys and labels arrays through
     * Util.generateSpinnerArray. The getters later cast the selected item to DropdownItem and keep
     * its value.
     */
    private fun fillSpinner(spinnerId: Int, keys: Int, labels: Int) {
        val adapter = ArrayAdapter(
            mActivity, android.R.layout.simple_spinner_item,
            Util.generateSpinnerArray(resources.getStringArray(keys), resources.getStringArray(labels))
        )
        adapter.setDropDownViewResource(R.layout.row_spinner_item)
        _v!!.findViewById<Spinner>(spinnerId).adapter = adapter
    }

    /**
     * An alternative treatment names its product and units; a chemical one uses the chemical,
     * plague and authorized-use fields.
     */
    private fun showTreatment(alternative: Boolean) {
        // The treatment choice maps to two visibility values. The chemical-only widgets receive
        // one and the alternative-only widgets receive the other.
        val chemical = if (alternative) View.GONE else View.VISIBLE
        val other = if (alternative) View.VISIBLE else View.GONE
        for (id in intArrayOf(R.id.activityEdit_spryingChemicalsA, R.id.activityEdit_spryingPlagueA,
                R.id.chooseAuthorizedUses, R.id.activityEdit_spryingAmountScope, R.id.amountScopeLabel,
                R.id.activityEdit_spryingSecurityTime)) {
            _v!!.findViewById<View>(id).visibility = chemical
        }
        for (id in intArrayOf(R.id.activityEdit_alternativeProduct, R.id.alternativeLabel,
                R.id.unitsLabel, R.id.unitsValue)) {
            _v!!.findViewById<View>(id).visibility = other
        }
        // The recommended dose is hidden when switching to an alternative but not shown again on
        // the way back. Only onAuthItemClick makes it visible.
        if (alternative) _v!!.findViewById<View>(R.id.recomendedLay).visibility = View.GONE
    }

    private fun isAlternative(): Boolean =
        _v!!.findViewById<RadioGroup>(R.id.treatmentRadioGroup).checkedRadioButtonId == R.id.alternativeTreatment

    /**
     * Marks every missing field in red before giving up, so all of them show at once.
     */
    private fun validate(): Boolean {
        var ok = true
        // An alternative treatment needs its product name and an amount. A chemical treatment
        // needs an amount and a picked chemical. The plague is never required.
        val required = if (isAlternative())
            listOf(R.id.activityEdit_alternativeProduct, R.id.activityEdit_spryingAmount)
        else listOf(R.id.activityEdit_spryingAmount)
        for (id in required) {
            val field = _v!!.findViewById<EditText>(id)
            // Only an empty field or a lone "." counts as missing. For example, "0.5" passes.
            val empty = field.text.toString() == "" || field.text.toString() == "."
            field.setBackgroundColor(if (empty) resources.getColor(R.color.red_wrong) else Color.WHITE)
            if (empty) ok = false
        }
        if (!isAlternative()) {
            val chemical = _v!!.findViewById<View>(R.id.activityEdit_spryingChemicalsA)
            // Only a dropdown pick or an authorized use sets mChemicalSelected. Typing a chemical
            // name without picking it leaves an earlier selection, or null, in place.
            chemical.setBackgroundColor(if (mChemicalSelected == null) resources.getColor(R.color.red_wrong) else Color.WHITE)
            if (mChemicalSelected == null) ok = false
        }
        return ok
    }

    override fun fillDropdownChemicals(chemicals: List<Chemical>) {
        mChemicals = chemicals
        val chemicalAutoComplete = _v!!.findViewById<AutoCompleteTextView>(R.id.activityEdit_spryingChemicalsA)
        // The adapter receives a mutable copy of the list, while mChemicals keeps the original for
        // the id lookups.
        chemicalAutoComplete.setAdapter(ChemicalSpinnerAdapter(requireActivity(), R.layout.row_spinner_item, chemicals.toMutableList()))
        chemicalAutoComplete.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            chemicalAutoComplete.setBackgroundColor(Color.WHITE)
            // The chemical is read by its adapter position, which reflects the current filtered
            // suggestions.
            mChemicalSelected = parent.getItemAtPosition(position) as Chemical
            chemicalAutoComplete.dismissDropDown()
            dismissKeyboard(_v)
        }
    }

    override fun fillDropdownPlagues(plagues: List<Plague>) {
        mPlagues = plagues
        val plagueAutoComplete = _v!!.findViewById<AutoCompleteTextView>(R.id.activityEdit_spryingPlagueA)
        plagueAutoComplete.setAdapter(ArrayAdapter(requireActivity(), R.layout.row_spinner_item, plagues))
        plagueAutoComplete.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            mPlagueSelected = parent.getItemAtPosition(position) as Plague
            plagueAutoComplete.dismissDropDown()
            dismissKeyboard(_v)
        }
    }

    /**
     * Keeps only purchase items whose purchasableType is "Product", ignoring case, labelled
     * "company-lotNumber" as in the product dialog.
     */
    override fun displayPurchases(products: List<PurchasesModel.Purchase?>?) {
        items = ArrayList()
        for (purchase in products ?: emptyList()) {
            // Null purchases and null item lists are skipped. Each kept item's name is overwritten
            // in place with its company.
            for (item in purchase?.purchaseItems ?: emptyList()) {
                if (item.purchasableType.equals("Product", ignoreCase = true)) {
                    item.name = purchase!!.company
                    items!!.add(item)
                }
            }
        }
        _v!!.findViewById<View>(R.id.chooseProductTv).setOnClickListener {
            _v!!.findViewById<View>(R.id.activityEdit_productFromStock).performClick()
        }
        val multiSpinnerSearch = _v!!.findViewById<MultiSpinnerSearch>(R.id.activityEdit_productFromStock)
        multiSpinnerSearch.setSearchEnabled(true)
        multiSpinnerSearch.setShowSelectAllButton(false)

        val listArray = ArrayList<KeyPairBoolData>()
        ActivityEditProductDialog.itemTemp = ArrayList()
        for (item in items!!) {
            val data = KeyPairBoolData()
            // The row id is the item's id turned into a string and parsed as a Long.
            data.id = item.id.toString().toLong()
            // The row label takes the form "company-lotNumber". For example, "Agro" with lot "L12"
            // gives "Agro-L12".
            data.name = item.name.toString() + "-" + item.lotNumber
            data.isSelected = false
            data.`object` = item
            listArray.add(data)
        }
        val recyclerView = _v!!.findViewById<RecyclerView>(R.id.selectedProctRv)
        // The rows keep the order of items, so a selected index i picks items[i]. The shared list
        // is cleared and refilled on each change.
        multiSpinnerSearch.setItems(listArray) { selected ->
            ActivityEditProductDialog.itemTemp!!.clear()
            for (i in selected.indices) {
                if ((selected[i] as KeyPairBoolData).isSelected) {
                    ActivityEditProductDialog.itemTemp!!.add(this@ActivityEditSprayingDialog.items!![i])
                }
            }
            // This dialog is the adapter's click listener, and typed quantities are written into
            // the shared itemTemp list.
            recyclerView.adapter = SelectedProductsAdapter(requireActivity(), ActivityEditProductDialog.itemTemp!!, this)
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * Lists the matching authorized uses; tapping one fills the form through onAuthItemClick.
     */
    override fun authUsesList(useList: List<AuthorizedUsesResponse.AuthorizedUse>) {
        // An empty result shows the not-found message instead of opening an empty list dialog.
        if (useList.isEmpty()) {
            showInfoMessage(getString(R.string.error_record_not_found))
            return
        }
        val recyclerView = RecyclerView(requireActivity())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = AuthUsesAdapter(requireActivity(), useList, this)
        // show() returns the dialog it opens, which is kept so that a pick can dismiss it.
        mAuthUsesDialog = AlertDialog.Builder(activity).setView(recyclerView).show()
    }

    /**
     * Takes the chemical and plague of the use when they are listed, its safety period as the
     * security time, and shows its dose as the recommended one.
     */
    override fun onAuthItemClick(authorizedUse: AuthorizedUsesResponse.AuthorizedUse) {
        mAuthUsesDialog?.dismiss()
        // Ids are compared as strings after chemicalId.toString(). A null chemicalId, or an id not
        // among the loaded chemicals, leaves the current chemical unchanged. The plague lookup
        // below works the same way.
        mChemicals?.firstOrNull { it.id == authorizedUse.chemicalId?.toString() }?.let {
            mChemicalSelected = it
            // Passing false to setText fills the field without filtering, so no suggestion
            // dropdown opens.
            _v!!.findViewById<AutoCompleteTextView>(R.id.activityEdit_spryingChemicalsA).setText(it.toString(), false)
        }
        mPlagues?.firstOrNull { it.id == authorizedUse.plagueId?.toString() }?.let {
            mPlagueSelected = it
            _v!!.findViewById<AutoCompleteTextView>(R.id.activityEdit_spryingPlagueA).setText(it.toString(), false)
        }
        // The safety time is only overwritten when the use carries one.
        authorizedUse.sp?.let { _v!!.findViewById<EditText>(R.id.activityEdit_spryingSecurityTime).setText(it) }
        _v!!.findViewById<View>(R.id.recomendedLay).visibility = View.VISIBLE
        // For example, dose "2" and unit "l/ha" show "2 l/ha". If both are null, trim leaves an
        // empty text.
        _v!!.findViewById<TextView>(R.id.doseValue).text = "${authorizedUse.dose ?: ""} ${authorizedUse.unit ?: ""}".trim()
    }

    /**
     * Builds the spraying line from the dialog's fields; call it once the OK button has validated
     * them. An alternative product carries an empty amount_scope, which is how the lists tell it
     * apart.
     */
    fun getSprayingAttribute(): SprayingAttribute {
        val attribute = SprayingAttribute()
        // The mode is read once here and decides which group of fields below is filled.
        attribute.alternative_treatment = isAlternative()
        attribute.amount = _v!!.findViewById<EditText>(R.id.activityEdit_spryingAmount).text.toString()
        attribute.lot_number = _v!!.findViewById<EditText>(R.id.activityEdit_lotNumber).text.toString()
        // A spinner without a selection gives a null effectiveness or justification rather than
        // failing.
        attribute.effectiveness =
            (_v!!.findViewById<Spinner>(R.id.activityEdit_spryingEffectiveness).selectedItem as DropdownItem?)?.value
        attribute.justification =
            (_v!!.findViewById<Spinner>(R.id.activityEdit_spryingJustification).selectedItem as DropdownItem?)?.value
        if (attribute.alternative_treatment) {
            attribute.alternative_product = _v!!.findViewById<EditText>(R.id.activityEdit_alternativeProduct).text.toString()
            attribute.alternative_product_units = _v!!.findViewById<EditText>(R.id.unitsValue).text.toString()
            attribute.amount_scope = ""
        } else {
            attribute.chemical_id = mChemicalSelected?.id
            attribute.chemical_desc = mChemicalSelected?.name
            attribute.plague_id = mPlagueSelected?.id
            attribute.plague_desc = mPlagueSelected?.name
            attribute.security_time = _v!!.findViewById<EditText>(R.id.activityEdit_spryingSecurityTime).text.toString()
            // This cast is non-null, so the amount-scope spinner must have a selection in chemical
            // mode.
            attribute.amount_scope =
                (_v!!.findViewById<Spinner>(R.id.activityEdit_spryingAmountScope).selectedItem as DropdownItem).value
        }
        // The shared list is assigned by reference, like the product dialog's line, so later
        // changes to itemTemp show up in this attribute.
        attribute.plantings_purchase_items_attributes = ActivityEditProductDialog.itemTemp
        return attribute
    }

    override fun startLoading() {
        _v?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        _v?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    override fun showInfoMessage(message: String) {
        (mActivity as Holder?)!!.showInfo(message)
    }

    override fun showErrorMessage(message: String) {
        (mActivity as Holder?)!!.showError(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released first, and then the host's showingDialog flag is cleared.
        presenter?.onDestroy()
        mActivity?.showingDialog = false
    }

    interface NoticeSpryingDialogListener {
        fun onSaveSprayingDialogClick()
    }

    override fun onQuantityDataChange() {
    }
}
