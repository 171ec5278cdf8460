/*
 * Runs one form that either confirms a new origin point or edits an existing one, chosen by the
 * "type" argument. Arguments are read in onCreate, and views are bound and shown or hidden for the
 * mode in onCreateView. Click handlers are wired in onViewCreated, and the presenter is built on
 * the first onStart. The View callbacks fillApplicatorSpinner, fillVehicleSpinner and
 * restoreViewFromRequest each end by re-running the selection helpers, so the request's applicator
 * and vehicle get picked once both an adapter and mRequest exist, in whatever order they arrive.
 * Save either writes parsed numbers onto mOrigin for an edit, or validates and feeds each field to
 * the presenter before createOrigin.
 */
package com.zaldafen.ui.dejections.confirmorigin

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldafen.R
import com.zaldafen.domain.model.Applicator
import com.zaldafen.domain.model.DejectionDestinationType
import com.zaldafen.domain.model.DejectionVehicle
import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.domain.model.OriginPoint
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.view.FormInputView
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Holds its view references as nullable fields and unwraps them with !!, so its methods assume
 * onCreateView has already bound them.
 */
class ConfirmOriginFragment : BaseFragment(), ConfirmOriginContracts.View {
    var title: TextView? = null
    /**
     * Filled from the request's kind, and disabled in edit mode.
     */
    private var mOriginType: FormInputView? = null
    /**
     * Its tag holds the raw product code that validateForm reads; restoreViewFromRequest must set
     * it before Save is pressed in create mode.
     */
    private var mProductCode: FormInputView? = null

    private var mDropdownApplicators: FormInputView? = null
    /**
     * Read-only text mirror of the chosen applicator; it replaces the dropdown in edit mode and is
     * written by selectApplicator.
     */
    private var applicator2: FormInputView? = null
    private var mCreateApplicator: FloatingActionButton? = null

    private var mInputRegistrationNumber: FormInputView? = null
    /**
     * Read-only text mirror of the chosen vehicle's registration number; it replaces the dropdown
     * in edit mode and is written by selectVehicle.
     */
    private var registration_number2: FormInputView? = null
    private var mCreateVehicle: FloatingActionButton? = null
    private var mInputOriginCode: FormInputView? = null


    private var mInputNitrogen: FormInputView? = null
    private var mInputPhosphor: FormInputView? = null
    private var mInputPotassium: FormInputView? = null
    private var mInputVolume: FormInputView? = null
    private var mInputWeight: FormInputView? = null


    private var mButtonSave: Button? = null

    /**
     * Source of the values shown by restoreViewFromRequest and matched by the selection helpers;
     * it is handed to the presenter only when the presenter is created.
     */
    private var mRequest: CreateOriginPointRequest? = null
    /**
     * Changed in place on Save in edit mode, so it must be non-null whenever mType is "edit".
     */
    var mOrigin: OriginPoint? = null
    /**
     * Only the exact value "edit" selects edit mode; null or any other string gives create mode.
     */
    var mType: String? = null

    private var presenter: ConfirmOriginContracts.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments all three fields stay null, which means create mode with nothing
        // preselected.
        if (arguments != null) {
            mRequest = requireArguments().getSerializable("request") as CreateOriginPointRequest?
            mType = requireArguments().getSerializable("type") as String?
            mOrigin = requireArguments().getSerializable("origin") as OriginPoint?
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_create_origin_point, container, false)
        title = root.findViewById(R.id.title)

        mOriginType = root.findViewById(R.id.origin_type)
        mProductCode = root.findViewById(R.id.product_codes)

        mDropdownApplicators = root.findViewById(R.id.applicator)
        applicator2 = root.findViewById(R.id.applicator2)

        mCreateApplicator = root.findViewById(R.id.btn_create_applicator)

        mInputRegistrationNumber = root.findViewById(R.id.registration_number)
        registration_number2 = root.findViewById(R.id.registration_number2)

        mCreateVehicle = root.findViewById(R.id.btn_create_vehicle)

        mInputOriginCode = root.findViewById(R.id.origin_code)

        mInputNitrogen = root.findViewById(R.id.nitrogen)
        mInputPhosphor = root.findViewById(R.id.phosphor)
        mInputPotassium = root.findViewById(R.id.potassium)
        mInputVolume = root.findViewById(R.id.volume)
        mInputWeight = root.findViewById(R.id.weight)



        mButtonSave = root.findViewById(R.id.btn_submit)

        // Edit mode locks the identifying fields and swaps both dropdowns for their text mirrors,
        // so only the five numeric inputs stay editable.
        if (mType == "edit") {
            title?.text = "Edit Origin"

            registration_number2?.isEnabled = false
            applicator2?.isEnabled = false
            mOriginType?.isEnabled = false
            mProductCode?.isEnabled = false
            mInputOriginCode?.isEnabled = false

            mButtonSave?.text = "Confirm"

            mDropdownApplicators?.visibility = View.GONE
            mCreateApplicator?.visibility = View.GONE
            mInputRegistrationNumber?.visibility = View.GONE

            applicator2?.visibility = View.VISIBLE
            registration_number2?.visibility = View.VISIBLE
            mCreateVehicle?.visibility = View.GONE

        } else {

            mDropdownApplicators?.visibility = View.VISIBLE
            mInputRegistrationNumber?.visibility = View.VISIBLE
            applicator2?.visibility = View.GONE
            registration_number2?.visibility = View.GONE

            mDropdownApplicators?.isEnabled = true
            mInputRegistrationNumber?.isEnabled = true
            mOriginType?.isEnabled = true
            mProductCode?.isEnabled = true
            mInputOriginCode?.isEnabled = true
            title?.text = resources.getString(R.string.origin)
            mButtonSave?.text = resources.getString(R.string.confirm_origin)
            mCreateApplicator?.visibility = View.VISIBLE
            // INVISIBLE keeps the button's layout space, unlike GONE in edit mode.
            mCreateVehicle?.visibility = View.INVISIBLE

        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initComponents()
    }

    private fun initComponents() {

        // Both create buttons require the host activity to be MainActivity; the cast throws
        // otherwise.
        mCreateApplicator!!.setOnClickListener {
            val activity = mActivity as MainActivity
            activity.showNewApplicatorScreen()
        }

        mCreateVehicle!!.setOnClickListener {
            val activity = mActivity as MainActivity


            activity.showNewVehicleSceren()

        }

        // Edit mode skips validateForm. Each numeric field must then parse as a float, or the
        // alert is shown and nothing is saved.
        mButtonSave!!.setOnClickListener {
            dismissKeyboard()

            if (mType == "edit") {
                // A value such as "12.5" passes and "" or "abc" fails. Unlike validateForm, there
                // is no minimum here, so "0" is accepted and no field gets highlighted.
                if (listOf(mInputWeight, mInputVolume, mInputNitrogen, mInputPhosphor, mInputPotassium)
                        .any { it!!.text?.toFloatOrNull() == null }
                ) {
                    showAlertMessage(R.string.general_error_fill_data)
                    return@setOnClickListener
                }
                mOrigin!!.weight = mInputWeight!!.text!!.toFloat()
                mOrigin!!.volume = mInputVolume!!.text!!.toFloat()
                mOrigin!!.n = mInputNitrogen!!.text!!.toFloat()
                mOrigin!!.p = mInputPhosphor!!.text!!.toFloat()
                mOrigin!!.k = mInputPotassium!!.text!!.toFloat()

                // The id is passed as a string next to the updated object.
                presenter!!.editGpsDejection(mOrigin!!, mOrigin!!.id.toString())

            } else {
                if (!validateForm()) {
                    showAlertMessage(R.string.general_error_fill_data)
                    return@setOnClickListener
                }

                // The cast is safe to leave non-null because validateForm has just rejected a
                // missing item.
                val applicator =
                    mDropdownApplicators!!.dropdown!!.selectedItem as DropdownItem
                // The value is the applicator id string set in fillApplicatorSpinner, so toInt
                // parses it back, for example "7" gives 7.
                if (applicator.value != null) presenter!!.setApplicator(applicator.value!!.toInt())

                // The vehicle is identified by its display text, the registration number, and not
                // by its id value.
                presenter!!.setRegistrationNumber((mInputRegistrationNumber!!.dropdown!!.selectedItem as DropdownItem).text)
                // Raw text is handed over unparsed; any conversion of these values is left to the
                // presenter.
                presenter!!.setWeight(mInputWeight!!.text)
                presenter!!.setVolume(mInputVolume!!.text)
                presenter!!.setN(mInputNitrogen!!.text)
                presenter!!.setP(mInputPhosphor!!.text)
                presenter!!.setK(mInputPotassium!!.text)

                // Called last so the presenter has every field set before it creates the origin.
                this.presenter!!.createOrigin()
            }
        }
    }

    override fun fillApplicatorSpinner(applicatorList: List<Applicator>) {
        val applicators = ArrayList<DropdownItem>()
        if (applicatorList != null) {
            for (applicator in applicatorList) {
                // Each item keeps the id as value and the name as text; selectApplicator later
                // matches on value.
                applicators.add(DropdownItem(applicator.id.toString(), applicator.name))
            }
        }

        val adapter = ArrayAdapter<DropdownItem>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            applicators
        )
        adapter.setDropDownViewResource(R.layout.row_spinner_item)
        mDropdownApplicators!!.dropdown!!.adapter = adapter
        // Re-applies the request's applicator to the freshly replaced adapter.
        selectApplicator()
    }

    override fun fillVehicleSpinner(vehicleList: List<DejectionVehicle>) {
        val applicators = ArrayList<DropdownItem>()
        if (vehicleList != null) {
            for (vehicle in vehicleList) {

                // Here the registration number becomes the text, and selectVehicle matches on that
                // text rather than on the id.
                applicators.add(DropdownItem(vehicle.id.toString(), vehicle.registration_number))
            }
        }

        val adapter = ArrayAdapter<DropdownItem>(
            requireContext(),
            android.R.layout.simple_spinner_item,
            applicators
        )
        adapter.setDropDownViewResource(R.layout.row_spinner_item)
        mInputRegistrationNumber!!.dropdown!!.adapter = adapter
        selectVehicle()
    }

    override fun onStart() {
        super.onStart()
        // The presenter survives stop and start cycles and is rebuilt only after onDestroy cleared
        // it, so setRequest runs once per presenter.
        if (presenter == null) {
            this.presenter = ConfirmOriginPresenter(context, this)

            if (mRequest != null) {
                this.presenter!!.setRequest(mRequest!!)
            }
        }
        this.presenter!!.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Assumes onStart already created the presenter, which the fragment lifecycle orders
        // before onStop.
        this.presenter!!.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field lets a later onStart build a fresh presenter.
        if (presenter != null) {
            this.presenter!!.onDestroy()
            this.presenter = null
        }
    }

    override fun onResume() {
        super.onResume()
        // onStart always runs before onResume, so the presenter exists here.
        presenter!!.onResume()
    }

    override fun restoreViewFromRequest(request: CreateOriginPointRequest) {


        // The selection helpers read mRequest, not the request parameter.
        selectApplicator()

        // getFromValue must return non-null for this kind, or the !! on the next line throws.
        val destinationType = DejectionDestinationType.getFromValue(request!!.kind)

        if (destinationType!!.getText() != null) {
            val originCodeLabel =
                mInputOriginCode!!.findViewById<TextView>(R.id.label)
            // Picks the origin code label by kind, for example "T3" gives origin_code_t3; "T5" and
            // every unknown kind share the t5 label.
            when (request.kind) {
                "EDAR" -> originCodeLabel.text = requireContext().getString(R.string.codeee)
                "T1" -> originCodeLabel.text = requireContext().getString(R.string.origin_code_t1)
                "T2" -> originCodeLabel.text = requireContext().getString(R.string.origin_code_t2)
                "T3" -> originCodeLabel.text = requireContext().getString(R.string.origin_code_t3)
                "T4" -> originCodeLabel.text = requireContext().getString(R.string.origin_code_t4)
                "T5" -> originCodeLabel.text = requireContext().getString(R.string.origin_code_t5)

                else -> originCodeLabel.text =
                    requireContext().getString(R.string.origin_code_t5)
            }

            mOriginType!!.text = DejectionDestinationType.getFromValue(request.kind)!!.getText()
        }

        // The tag keeps the product code for validateForm's E1/E4 check, separately from the
        // displayed text.
        mProductCode!!.tag = request.product_code
        mProductCode!!.text = request.product_code
        mInputOriginCode!!.text = request.code

        selectVehicle()

        // Numbers are shown through toString, so Save later re-parses exactly the text written
        // here.
        mInputNitrogen!!.text = request.n.toString()
        mInputPhosphor!!.text = request.p.toString()
        mInputPotassium!!.text = request.k.toString()
        mInputVolume!!.text = request.volume.toString()
        mInputWeight!!.text = request.weight.toString()
    }

    /**
     * Does nothing when there is no request or the adapter is not yet set. It takes the first item
     * whose text equals the request's registration number, and leaves the selection and mirror
     * unchanged when none matches.
     */
    private fun selectVehicle() {
        val request = mRequest ?: return
        val dropdown = mInputRegistrationNumber!!.dropdown
        val adapter = dropdown!!.adapter
        if (adapter != null) {

            for (i in 0 until adapter.count) {
                val event = adapter.getItem(i)
                if ((event as DropdownItem).text == request.registration_number.toString()) {
                    dropdown.setSelection(i)
                    registration_number2!!.text = event.text
                    break
                }
            }
        }
    }

    /**
     * Matches the item value to the request's applicator id as a string, so applicator_id 7
     * selects the item with value "7". The first match wins and a miss changes nothing.
     */
    private fun selectApplicator() {
        val request = mRequest ?: return
        val dropdown = mDropdownApplicators!!.dropdown
        val adapter = dropdown!!.adapter
        if (adapter != null) {
            for (i in 0 until adapter.count) {
                val event = adapter.getItem(i)
                if ((event as DropdownItem).value == request.applicator_id.toString()) {
                    dropdown.setSelection(i)
                    applicator2!!.text = event.text
                    break
                }
            }
        }
    }

    /**
     * Setting TRANSPARENT on a valid field clears any red left by an earlier failed attempt.
     */
    private fun highlightControl(view: View?, valid: Boolean) {
        val wrongColor = ContextCompat.getColor(requireContext(), R.color.red_wrong)

        val backgroundColor: Int = if (valid) {
            Color.TRANSPARENT
        } else {
            wrongColor
        }

        view!!.setBackgroundColor(backgroundColor)
    }

    private fun highlightField(view: FormInputView?, valid: Boolean) {
        highlightControl(view, valid)
    }

    /**
     * Returns false for empty or unparsable text; otherwise compares inclusively, so with min 0.01
     * "0.01" passes and "0" fails.
     */
    private fun validateNumericField(input: FormInputView?, min: Float): Boolean {
        if (input!!.text!!.isEmpty()) {
            return false
        }
        try {
            val num = input.text!!.toFloat()
            return num >= min
        } catch (ignored: NumberFormatException) {
        }
        return false
    }

    /**
     * The bound is exclusive, so with max 100 "99.9" passes and "100" fails.
     */
    private fun validateMaxNumericField(input: FormInputView?, max: Float): Boolean {
        if (input!!.text!!.isEmpty()) {
            return false
        }
        try {
            val num = input.text!!.toFloat()
            return num < max
        } catch (ignored: NumberFormatException) {
        }
        return false
    }

    /**
     * Every check runs without stopping early, so each invalid field is highlighted in one pass
     * while isValid only accumulates failures.
     */
    private fun validateForm(): Boolean {
        var isValid = true

        val applicator = mDropdownApplicators!!.dropdown!!.selectedItem as DropdownItem?

        if (applicator?.text.isNullOrEmpty()) {
            isValid = false
            highlightField(mDropdownApplicators, false)
        } else {
            highlightField(mDropdownApplicators, true)
        }

        val vehicle = mInputRegistrationNumber!!.dropdown!!.selectedItem as DropdownItem?

        if (vehicle?.text.isNullOrEmpty()) {
            isValid = false
            highlightField(mInputRegistrationNumber, false)
        } else {
            highlightField(mInputRegistrationNumber, true)
        }


        if (!validateNumericField(mInputNitrogen, 0.01f)) {
            isValid = false
            highlightField(mInputNitrogen, false)
        } else {
            highlightField(mInputNitrogen, true)
        }

        if (!validateNumericField(mInputPhosphor, 0.01f)) {
            isValid = false
            highlightField(mInputPhosphor, false)
        } else {
            highlightField(mInputPhosphor, true)
        }

        // The cast needs a non-null tag, which only restoreViewFromRequest sets.
        val kind = mProductCode!!.tag as String
        if (kind == "E1" || kind == "E4") {
            // Volume is checked only for E1 and E4 and must lie in [0.01, 100); if the minimum
            // fails, the maximum check is skipped by short-circuit.
            if (!validateNumericField(mInputVolume, 0.01f) || !validateMaxNumericField(
                    mInputVolume,
                    100f
                )
            ) {
                isValid = false
                highlightField(mInputVolume, false)
            } else {
                highlightField(mInputVolume, true)
            }
        }
        return isValid
    }

    private fun showAlertMessage(messageId: Int) {
        // Resolves the string resource and delegates to the String overload.
        val message = getString(messageId)
        showAlertMessage(message)
    }

    private fun showAlertMessage(message: String) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
            .setNeutralButton(R.string.cancel, null)
        val dialog = builder.create()
        dialog.show()
    }

    override fun dismiss() {
        // Navigates back only when attached and resumed; otherwise the call is dropped, not
        // queued.
        if (mActivity != null && isResumed) {
            (mActivity as MainActivity).goBackFragment(false)
        }
    }

    override fun displayAddDestinationScreen(origin: OriginPoint) {
        val mainActivity = mActivity as MainActivity
        // Passes the origin's id on to the destination type screen.
        mainActivity.showDestinationType(origin!!.id)
    }

    companion object {
        protected const val TAG = "APP/ORIGIN"

        @JvmStatic
        fun newInstance(request: CreateOriginPointRequest?, type: String?, origin: OriginPoint?): ConfirmOriginFragment {
            val fragment = ConfirmOriginFragment()
            val args = Bundle()
            args.putSerializable("request", request)
            args.putSerializable("type", type)
            args.putSerializable("origin", origin)
            fragment.arguments = args
            return fragment
        }
    }
}
