/*
 * Shows one livestock farm in an editable form and writes the edits back into it. onCreate reads
 * an optional id from the arguments that newInstance builds. onStart creates a presenter, asks it
 * for the farm with that id and fills the kind dropdown; the presenter answers through
 * showLiveStockFarm, which keeps the farm in mFarm and copies its fields into the form. The save
 * button runs validateForm, copies every field back into mFarm and its holder, and passes the farm
 * to presenter.completeLiveStockFarm, while dismiss pops the fragment through the hosting
 * activity.
 */
package com.zaldafen.ui.dejections.livestockfarm

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.SpinnerAdapter
import androidx.core.content.ContextCompat
import com.zaldafen.R
import com.zaldafen.domain.model.DejectionDestinationType
import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.domain.model.LiveStockFarm
import com.zaldafen.domain.model.LiveStockFarmHolder
import com.zaldafen.interfaces.Holder
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.view.FormInputView
import kotlin.jvm.JvmStatic

class LiveStockFarmFragment : BaseFragment(), LiveStockFarmContracts.View {

    /**
     * Stays null when no id argument was given, and is then passed to the presenter as null.
     */
    private var liveStockFarmId: Long? = null

    /**
     * Set only by showLiveStockFarm; the save handler dereferences it with !!, so the presenter
     * must have delivered a farm before save is pressed.
     */
    private var mFarm: LiveStockFarm? = null
    private lateinit var presenter: LiveStockFarmContracts.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // Bundle.getLong returns 0 for a missing key, so this check keeps an absent id as null
            // rather than 0.
            if (requireArguments().containsKey(PARAM_ID)) {
                liveStockFarmId = arguments!!.getLong(PARAM_ID)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_livestock_farm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (validateForm()) {
                // Cleared so that the edited farm counts as not yet synced.
                mFarm!!.synced = false

                mFarm!!.name = requireView().findViewById<FormInputView>(R.id.name).text
                mFarm!!.sigpac_code = requireView().findViewById<FormInputView>(R.id.sigpac_code).text
                mFarm!!.latitude = requireView().findViewById<FormInputView>(R.id.latitude).text
                mFarm!!.longitude = requireView().findViewById<FormInputView>(R.id.longitude).text
                mFarm!!.code = requireView().findViewById<FormInputView>(R.id.code).text
                // A blank capacity keeps the farm's previous value rather than clearing it.
                // Non-numeric text, or a number outside the Int range, is rejected by validateForm.
                if (requireView().findViewById<FormInputView>(R.id.capacity).text != "") {
                    mFarm!!.capacity = requireView().findViewById<FormInputView>(R.id.capacity).text!!.toInt()
                }
                mFarm!!.rega_code = requireView().findViewById<FormInputView>(R.id.rega_code).text
                mFarm!!.gps_code = requireView().findViewById<FormInputView>(R.id.gps_code).text
                // Stores the value of the selected DropdownItem, which fillVehicleSpinner built
                // from a DejectionDestinationType value.
                mFarm!!.kind = (requireView().findViewById<FormInputView>(R.id.kind).dropdown!!.selectedItem as DropdownItem).value


                if (mFarm!!.holder == null) {
                    mFarm!!.holder = LiveStockFarmHolder()
                }
                // The holder id is the farm id, always stored as a non-positive value
                mFarm!!.holder_id = if (mFarm!!.id > 0) mFarm!!.id * -1 else mFarm!!.id
                // For example, farm id 12 gives holder id -12, while ids -3 and 0 stay unchanged;
                // the holder object gets the same id as the farm's holder_id field.
                mFarm!!.holder!!.id = mFarm!!.holder_id
                mFarm!!.holder!!.name = requireView().findViewById<FormInputView>(R.id.breeder_name).text
                mFarm!!.holder!!.cif = requireView().findViewById<FormInputView>(R.id.breeder_cif).text
                mFarm!!.holder!!.address = requireView().findViewById<FormInputView>(R.id.breeder_address).text
                mFarm!!.holder!!.zip_code = requireView().findViewById<FormInputView>(R.id.breeder_zip_code).text
                mFarm!!.holder!!.email = requireView().findViewById<FormInputView>(R.id.breeder_email).text
                mFarm!!.holder!!.phone_number =
                    requireView().findViewById<FormInputView>(R.id.breeder_phone_number).text


                // The farm is handed to the presenter, using values read from the form above; the
                // presenter closes the screen once the farm is sent.
                presenter.completeLiveStockFarm(mFarm!!)
            } else {
                showAlertMessage(R.string.general_error_fill_data)
            }
        }
    }

    /**
     * Goes back only while the activity is attached and the fragment is resumed, so a call
     * arriving at any other time does nothing; the activity must implement Holder or the cast
     * throws.
     */
    override fun dismiss() {
        if (mActivity != null && isResumed) {
            (mActivity as Holder).goBackFragment(false)
        }
    }

    private fun showAlertMessage(messageId: Int) {
        val message: String = getString(messageId)

        showAlertMessage(message)
    }

    /**
     * The neutral button has no listener, so pressing it just closes the dialog.
     */
    private fun showAlertMessage(message: String) {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(context)

        dialog.setMessage(message)
            .setNeutralButton(R.string.cancel, null)

        dialog.create().show()
    }

    /**
     * Checks only the name and capacity fields, and checks both even after the first failure so
     * that every bad field is highlighted at once. For capacity, "" and "12" pass while "abc"
     * fails.
     */
    private fun validateForm(): Boolean {
        var result = true
        if (requireView().findViewById<FormInputView>(R.id.name).text!!.isEmpty()) {
            highlightField(requireView().findViewById(R.id.name), false)
            result = false
        } else {
            highlightField(requireView().findViewById(R.id.name), true)

        }
        val capacity = requireView().findViewById<FormInputView>(R.id.capacity)
        if (capacity.text != "" && capacity.text?.toIntOrNull() == null) {
            highlightField(capacity, false)
            result = false
        } else {
            highlightField(capacity, true)
        }

        return result
    }

    private fun highlightField(editText: FormInputView, valid: Boolean) {
        highlightControl(editText, valid)
    }

    /**
     * A valid field is reset to transparent, so a field that was marked red loses the colour once
     * it passes a later validation.
     */
    private fun highlightControl(editText: View, thisObjectIsValid: Boolean) {
        val errorColor = ContextCompat.getColor(requireContext(), R.color.red_wrong)

        if (thisObjectIsValid) {
            editText.setBackgroundColor(Color.TRANSPARENT)
        } else {
            editText.setBackgroundColor(errorColor)
        }
    }

    override fun onStart() {
        super.onStart()

        // A new presenter is created on every start, but the farm is loaded only once per view,
        // so edits made before the fragment returns are kept.
        presenter = LiveStockFarmPresenter(context, this)
        presenter.onStart()

        // An unset dropdown adapter marks this view as not yet filled, so the load and the spinner
        // setup run once per view.
        if (requireView().findViewById<FormInputView>(R.id.kind).dropdown!!.adapter == null) {
            // The id may be null here when the fragment was opened without one.
            presenter.getLiveStockFarm(liveStockFarmId)

            fillVehicleSpinner()
        }
    }

    /**
     * Called by the presenter; the farm object kept here is the one the save handler edits in
     * place.
     */
    override fun showLiveStockFarm(farm: LiveStockFarm) {
        mFarm = farm

        requireView().findViewById<FormInputView>(R.id.name).text = farm.name
        requireView().findViewById<FormInputView>(R.id.sigpac_code).text = farm.sigpac_code
        requireView().findViewById<FormInputView>(R.id.latitude).text = farm.latitude
        requireView().findViewById<FormInputView>(R.id.longitude).text = farm.longitude
        requireView().findViewById<FormInputView>(R.id.code).text = farm.code
        // Capacity is shown as its number text, so a capacity of 0 appears as "0" rather than
        // blank.
        requireView().findViewById<FormInputView>(R.id.capacity).text = farm.capacity.toString()
        // Picks the dropdown entry whose value equals farm.kind; it does nothing if the spinner
        // has no adapter yet.
        selectKind()
        requireView().findViewById<FormInputView>(R.id.rega_code).text = farm.rega_code
        requireView().findViewById<FormInputView>(R.id.gps_code).text = farm.gps_code

        // With no holder, the breeder fields keep whatever they show; the save handler creates a
        // holder when it is missing.
        if (farm.holder != null) {
            requireView().findViewById<FormInputView>(R.id.breeder_name).text = farm.holder!!.name
            requireView().findViewById<FormInputView>(R.id.breeder_cif).text = farm.holder!!.cif
            requireView().findViewById<FormInputView>(R.id.breeder_address).text = farm.holder!!.address
            requireView().findViewById<FormInputView>(R.id.breeder_zip_code).text = farm.holder!!.zip_code
            requireView().findViewById<FormInputView>(R.id.breeder_email).text = farm.holder!!.email
            requireView().findViewById<FormInputView>(R.id.breeder_phone_number).text =
                farm.holder!!.phone_number
        }
    }

    /**
     * Builds one item per DejectionDestinationType, in declaration order, pairing each value with
     * its display text; the open list uses row_spinner_item while the closed spinner uses the
     * platform layout.
     */
    private fun fillVehicleSpinner() {
        val kinds: ArrayList<DropdownItem> = ArrayList()
        for (kind in DejectionDestinationType.values()) {
            kinds.add(DropdownItem(kind.value, kind.getText()))
        }

        val adapter: ArrayAdapter<DropdownItem> =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, kinds)
        adapter.setDropDownViewResource(R.layout.row_spinner_item)

        requireView().findViewById<FormInputView>(R.id.kind).dropdown!!.adapter = adapter
    }

    /**
     * Scans the adapter in order and selects the first item whose value matches the farm's kind;
     * with no match, the current selection is left as it is.
     */
    private fun selectKind() {
        val adapter: SpinnerAdapter? = requireView().findViewById<FormInputView>(R.id.kind).dropdown!!.adapter
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                val item = adapter.getItem(i) as DropdownItem
                if (item.value == mFarm!!.kind) {
                    requireView().findViewById<FormInputView>(R.id.kind).dropdown!!.setSelection(i)
                    break
                }
            }
        }
    }

    companion object {
        const val PARAM_ID: String = "param_id"

        @JvmStatic
        fun newInstance(liveStockFarmId: Long?): LiveStockFarmFragment {
            val fragment = LiveStockFarmFragment()
            val args = Bundle()
            if (liveStockFarmId != null) {
                args.putLong(PARAM_ID, liveStockFarmId)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
