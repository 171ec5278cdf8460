/*
 * Shows a form for creating or editing a Machine and sends the result to SaveMachineryRepository.
 * A factory method puts a mode into the arguments, plus a serialized Machine when editing, and
 * onCreate reads them into mode and worker. onCreateView binds the views and spinner adapters,
 * fills the form from worker when one exists, then wires the save and photo buttons. On save, the
 * form values, the review date parts and the photo (as a base64 PNG data URI) are written into a
 * Machine. The repository callbacks then report to the host activity and to the optional listener.
 * Spinner positions are matched by index, and machine kinds by localized label, so the list order
 * in loadUiReferences, the mapping in showNote and the mapping in saveMachinery must stay in step.
 */
package com.zaldafen.ui.fragment

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.repository.SaveMachineryContract
import com.zaldafen.interfaces.MachineryAddEditListener
import com.zaldafen.interfaces.PersonalHolder
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.storage.repositories.SaveMachineryRepository
import com.google.gson.Gson
import java.util.Calendar

class MachineryEditFragment : BaseFragment() {

    /**
     * this implements callback listeners
     */
    private var mListener: MachineryAddEditListener? = null


    /**
     * Can be called at any time before a save. The listener in place when a repository callback
     * fires is the one notified.
     */
    fun setListener(listener: MachineryAddEditListener?) {
        mListener = listener
    }

    /**
     * Argument bundle keys. MODE holds one of the ExtraValues strings, and EXPLOTATION holds the
     * serialized Machine for edit mode.
     */
    private object Extra {
        const val EXPLOTATION: String = "machinery"
        const val MODE: String = "mode"
    }

    /**
     * saveMachinery compares mode with CREATE_MODE only, so any other value, including null, takes
     * the update path.
     */
    private object ExtraValues {
        const val CREATE_MODE = "create"
        const val EDIT_MODE = "edit"
    }

    interface ExplotationEditListener {
        fun onSaveError(message: String)

        fun onSaveSuccess(explotation: Explotation)
    }

    private var mSave: Button? = null
    var mPhotoView: ImageView? = null
    private var add_photo_button: Button? = null
    /**
     * The Machine being edited. It is null in create mode until saveMachinery replaces it with a
     * fresh Machine, and showNote fills the form only when it is non-null.
     */
    var worker: Machine? = null
    /**
     * Bitmap that saveMachinery encodes into the image field. It is set by putPhoto, or decoded
     * from the stored image64 in showNote.
     */
    private var mPhoto: Bitmap? = null
    /**
     * Replaced in onCreate whenever arguments exist, so this default only applies to a fragment
     * built without arguments.
     */
    private var mode: String? = ExtraValues.CREATE_MODE
    var mWorkerType: String = "own_staff"
    var etName: EditText? = null
    var titleTv: TextView? = null
    var etDateOfReview: TextView? = null
    var etSignRomaName: EditText? = null
    var etBrand: EditText? = null
    var etModel: EditText? = null
    var etRegNo: EditText? = null
    var spinnerActive: Spinner? = null
    var spinnerRented: Spinner? = null
    var etYearOfAcquisition: EditText? = null
    var etCapacity: EditText? = null
    var spinnerType: Spinner? = null
    var etCostPerHour: EditText? = null
    var etNotes: EditText? = null
    var etCostPerHa: EditText? = null
    var spinnerCostDefault: Spinner? = null
    var llAccount: LinearLayout? = null
    /**
     * Review date parts kept as strings. They stay empty until a date is picked or parsed from
     * revision_date, and they are copied into the Machine on save instead of the displayed text.
     */
    private var tempDate = ""
    private var tempMonth = ""
    private var tempYear = ""

    private var tvNoApplicator: TextView? = null
    private var etNoOfApplicator: TextView? = null
    private var tvLevelQualification: TextView? = null
    private var tvName: TextView? = null

    var costTv: TextView? = null
    var costHaTv: TextView? = null
    var costDefaultTv: TextView? = null

    companion object {

        /**
         * Request code passed to requestPermissions so the camera permission result can be told
         * apart from other requests.
         */
        private const val CAMERA = 922

        /**
         * use this function when user opens this fragment to make a machinery.
         */
        @JvmStatic
        fun newInstance(): MachineryEditFragment {
            val fragment = MachineryEditFragment()
            val args = Bundle()

            // No Machine is stored, so worker stays null and showNote leaves the form empty.
            args.putString(Extra.MODE, ExtraValues.CREATE_MODE)
            fragment.arguments = args
            return fragment
        }

        /**
         * use this function when user press edit in machinery.
         */
        @JvmStatic
        fun newInstance(explotation: Machine?): MachineryEditFragment {
            val fragment = MachineryEditFragment()
            val args = Bundle()
            args.putString(Extra.MODE, ExtraValues.EDIT_MODE)
            // putSerializable requires Machine to be Serializable. Passing null still selects edit
            // mode but leaves worker null.
            args.putSerializable(Extra.EXPLOTATION, explotation)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lArgs = arguments
        if (lArgs != null) {
            // If the MODE key is missing, getString returns null, and saveMachinery then takes the
            // edit branch.
            mode = lArgs.getString(Extra.MODE);
            // The cast is to a nullable type, so an absent key yields null instead of throwing.
            worker = lArgs.getSerializable(Extra.EXPLOTATION) as Machine?
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_machinery_edit, container, false)
        // Views and spinner adapters must exist before showNote sets text and selections, and
        // initListeners needs the buttons, so this call order matters.
        loadUiReferences(rootView)
        showNote()
        initListeners()
        return rootView
    }

    /**
     * Fills the form with the machine being edited.
     */
    private fun showNote() {
        // A worker exists only in edit mode, so a new machine leaves every field at its layout
        // default.
        if (worker != null) {
            titleTv!!.text = getString(R.string.edit_machinery)
            etName!!.setText(worker!!.name)
            etBrand!!.setText(worker!!.make)
            etModel!!.setText(worker!!.model)
            etRegNo!!.setText(worker!!.registration_number)
            etYearOfAcquisition!!.setText(worker!!.year)
            etNotes!!.setText(worker!!.notes)
            etSignRomaName!!.setText(worker!!.roma)
            etCapacity!!.setText(worker!!.capacity)
            etDateOfReview!!.setText(worker!!.revision_date)
            // revision_date is split on '-' and its parts are read as year, month and day in that
            // order. An empty value leaves the parts empty, and a non-empty value needs at least
            // three dash-separated parts.
            if (!worker!!.revision_date.equals("", ignoreCase = true)) {
                tempYear = worker!!.revision_date.split("-").toTypedArray().get(0)
                tempMonth = worker!!.revision_date.split("-").toTypedArray().get(1)
                tempDate = worker!!.revision_date.split("-").toTypedArray().get(2)
            }
            // In both yes/no spinners, position 0 is the yes entry, matching the adapter order
            // built in loadUiReferences.
            if (worker!!.rented) {
                spinnerRented!!.setSelection(0)
            } else {
                spinnerRented!!.setSelection(1)
            }
            if (worker!!.active.equals("true", ignoreCase = true)) {
                spinnerActive!!.setSelection(0)
            } else {
                spinnerActive!!.setSelection(1)
            }

            // On the first fill, mPhoto is still null unless putPhoto ran earlier, because image64
            // is decoded further down. saveMachinery recomputes image from mPhoto either way.
            if (mPhoto != null) {
                val b64 = Util.encodeTobase64(mPhoto!!)
                worker!!.image = "data:image/png;base64,$b64"
            } else {
                worker!!.image = ""
            }
            // Cost fields are shown only when the user preference allows cost details. When
            // hidden, an edited machine keeps its stored cost values on save.
            if (!ZaldafenPreferences.getUserCostDetails(requireActivity())) {
                etCostPerHour!!.visibility = View.GONE
                etCostPerHa!!.visibility = View.GONE
                spinnerCostDefault!!.visibility = View.GONE
                costTv!!.visibility = View.GONE
                costHaTv!!.visibility = View.GONE
                costDefaultTv!!.visibility = View.GONE
            } else {
                etCostPerHour!!.visibility = View.VISIBLE
                etCostPerHa!!.visibility = View.VISIBLE
                spinnerCostDefault!!.visibility = View.VISIBLE
                costTv!!.visibility = View.VISIBLE
                costHaTv!!.visibility = View.VISIBLE
                costDefaultTv!!.visibility = View.VISIBLE
                etCostPerHour!!.setText(worker!!.cost)
                etCostPerHa!!.setText(worker!!.cost_per_hectare)
                // A null default_cost_mode leaves the spinner where it is. Any non-null value
                // other than per_hour selects position 1, the per-hectare entry.
                if (worker!!.default_cost_mode != null) {
                    if (worker!!.default_cost_mode.equals("per_hour", ignoreCase = true)) {
                        spinnerCostDefault!!.setSelection(0)
                    } else {
                        spinnerCostDefault!!.setSelection(1)
                    }
                }
            }
            // Indices follow the list_type order in loadUiReferences. For example, spray is the
            // sixth label, so it maps to index 5. A kind that matches none of these leaves the
            // spinner selection unchanged.
            if (worker!!.kind.equals("tractor", ignoreCase = true)) {
                spinnerType!!.setSelection(0)
            } else if (worker!!.kind.equals("collecter", ignoreCase = true)) {
                spinnerType!!.setSelection(1)
            } else if (worker!!.kind.equals("seeder", ignoreCase = true)) {
                spinnerType!!.setSelection(2)
            } else if (worker!!.kind.equals("fertilizer", ignoreCase = true)) {
                spinnerType!!.setSelection(3)
            } else if (worker!!.kind.equals("herbicide", ignoreCase = true)) {
                spinnerType!!.setSelection(4)
            } else if (worker!!.kind.equals("spray", ignoreCase = true)) {
                spinnerType!!.setSelection(5)
            } else if (worker!!.kind.equals("land_working", ignoreCase = true)) {
                spinnerType!!.setSelection(6)
            } else if (worker!!.kind.equals("transport", ignoreCase = true)) {
                spinnerType!!.setSelection(7)
            } else if (worker!!.kind.equals("atomizer", ignoreCase = true)) {
                spinnerType!!.setSelection(8)
            } else if (worker!!.kind.equals("packer", ignoreCase = true)) {
                spinnerType!!.setSelection(9)
            } else if (worker!!.kind.equals("other", ignoreCase = true)) {
                spinnerType!!.setSelection(10)
            }
            // Decoding the stored image into mPhoto means a save without a new photo sends the
            // same picture back as a data URI.
            if (worker!!.image64 != null) {
                val decodedByte = Util.decodeBase64(worker!!.image64)
                mPhoto = decodedByte
                mPhotoView!!.visibility = View.VISIBLE
                mPhotoView!!.setImageBitmap(decodedByte)
            }
        }
    }

    /**
     * init the widgets to there actions
     */
    private fun initListeners() {
        // Each tap on save builds a new repository and registers a new callback before saving.
        mSave!!.setOnClickListener { saveMachinery() }
        add_photo_button!!.setOnClickListener { showPhotoDialog() }
    }

    /**
     * Logs the action, then starts the camera only if an app can handle the capture intent, and
     * otherwise does nothing. The result goes to the host activity with request code 0, not to
     * this fragment. putPhoto is what shows a bitmap and keeps it for the next save.
     */
    fun takePhoto() {
        trackAction("Taking photo", ZaldafenPreferences.getUser(mActivity))
        val takePictureIntent: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(mActivity.packageManager) != null) {
            mActivity.startActivityForResult(takePictureIntent, 0)
        }
    }

    /* Takes a photo if the camera permission is granted, otherwise requests it */
    protected fun showPhotoDialog() {
        // The request is made on the fragment with code CAMERA, so its result arrives at this
        // fragment's permission callback rather than calling takePhoto directly.
        if (ActivityCompat.checkSelfPermission(mActivity as Context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            takePhoto()
        } else {
            val permissions: Array<String> = arrayOf(Manifest.permission.CAMERA)
            requestPermissions(permissions, CAMERA)
        }
    }


    private fun saveMachinery() {
        // The listener must be set before saveMachine runs, since the repository reports its
        // outcome through it.
        val contract: SaveMachineryContract = SaveMachineryRepository(activity)
        contract.setSaveListener(object : SaveMachineryContract.SaveMachineryRepositoryListener {

            // If the host implements PersonalHolder, it shows a saved message and navigates back,
            // and then the external listener is told. The update callback below does the same.
            override fun onCreateMachinerySuccess(note: Machine) {
                if (mActivity != null && mActivity is PersonalHolder) {
                    val noteHolder: PersonalHolder = mActivity as PersonalHolder
                    noteHolder.showInfo(getString(R.string.general_entity_saved))
                    noteHolder.goBackFragment(false)
                }
                if (mListener != null) mListener!!.onSaveSuccess(note)
            }

            // Errors show a toast and are passed to the listener. The form stays open, so the user
            // can retry.
            override fun onCreateMachineryError(message: String) {
                Util.showToast(mActivity, message)
                if (mListener != null) mListener!!.onSaveError(message)
            }

            override fun onUpdateMachinerySuccess(note: Machine) {
                if (mActivity != null && mActivity is PersonalHolder) {
                    val noteHolder: PersonalHolder = mActivity as PersonalHolder
                    noteHolder.showInfo(getString(R.string.general_entity_saved))
                    noteHolder.goBackFragment(false)
                }
                if (mListener != null) mListener!!.onSaveSuccess(note)
            }

            override fun onUpdateMachineryError(message: String) {
                Util.showToast(mActivity, message)
                if (mListener != null) mListener!!.onSaveError(message)
            }
        })

        // Create mode always builds a new Machine from the form alone, discarding any worker from
        // the arguments.
        if (mode == ExtraValues.CREATE_MODE) {
            // An empty list is passed to the create overload of saveMachine. The cast works
            // because the value is built as an ArrayList.
            val deficits: List<String> = ArrayList<String>()
            worker = Machine()
            worker!!.name = etName!!.text.toString()
            worker!!.make = etBrand!!.text.toString()
            worker!!.model = etModel!!.text.toString()
            worker!!.registration_number = etRegNo!!.text.toString()
            worker!!.year = etYearOfAcquisition!!.text.toString()
            worker!!.notes = etNotes!!.text.toString()
            worker!!.roma = etSignRomaName!!.text.toString()
            worker!!.capacity = etCapacity!!.text.toString()
            // These parts come from the date picker. If no date was picked, all three are empty
            // strings.
            worker!!.tempDate = tempDate
            worker!!.tempMonth = tempMonth
            worker!!.tempYear = tempYear

            // The kind is found by comparing the selected label with the same localized strings
            // used to fill the spinner. If no label matches, type stays empty.
            var type: String = ""
            if (spinnerType!!.selectedItem.toString().equals(getString(R.string.tractor), ignoreCase = true)) {
                type = "tractor"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.combine_harvester), ignoreCase = true)) {
                type = "collecter"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.seeder), ignoreCase = true)) {
                type = "seeder"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.fertilizer), ignoreCase = true)) {
                type = "fertilizer"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.herbicide), ignoreCase = true)) {
                type = "herbicide"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.spray), ignoreCase = true)) {
                type = "spray"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.soil_working), ignoreCase = true)) {
                type = "land_working"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.transport), ignoreCase = true)) {
                type = "transport"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.atomizer), ignoreCase = true)) {
                type = "atomizer"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.packer), ignoreCase = true)) {
                type = "packer"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.others), ignoreCase = true)) {
                type = "other"
            }
            worker!!.kind = type
            // Position 0 is yes, so rented is true only when the first entry is selected.
            if (spinnerRented!!.selectedItemPosition == 0) {
                worker!!.rented = true
            } else {
                worker!!.rented = false
            }
            if (spinnerActive!!.selectedItemPosition == 0) {
                worker!!.active = "true"
            } else {
                worker!!.active = "false"
            }
            // With no photo, image is set to an empty string, not null.
            if (mPhoto != null) {
                val b64 = Util.encodeTobase64(mPhoto!!)
                worker!!.image = "data:image/png;base64,$b64"
            } else {
                worker!!.image = ""
            }
            // Create mode copies the cost fields regardless of the cost-details preference.
            // default_cost_mode is per_hour for position 0 and per_hectare otherwise.
            worker!!.cost = etCostPerHour!!.text.toString()
            worker!!.cost_per_hectare = etCostPerHa!!.text.toString()

            worker!!.default_cost_mode = (if ((spinnerCostDefault!!.selectedItemPosition == 0)) "per_hour" else "per_hectare")
            Log.e("param", Gson().toJson(worker))
            contract.saveMachine(deficits as ArrayList<String>, worker)
        } else {
            worker!!.name = etName!!.text.toString()
            worker!!.make = etBrand!!.text.toString()
            worker!!.model = etModel!!.text.toString()
            worker!!.registration_number = etRegNo!!.text.toString()
            worker!!.year = etYearOfAcquisition!!.text.toString()
            worker!!.notes = etNotes!!.text.toString()
            worker!!.roma = etSignRomaName!!.text.toString()
            worker!!.capacity = etCapacity!!.text.toString()
            worker!!.tempDate = tempDate
            worker!!.tempMonth = tempMonth
            worker!!.tempYear = tempYear

            var type: String = ""
            if (spinnerType!!.selectedItem.toString().equals(
                    getString(
                        R.string.tractor),
                    ignoreCase = true)) {
                type = "tractor"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.combine_harvester), ignoreCase = true)) {
                type = "collecter"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.seeder), ignoreCase = true)) {
                type = "seeder"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.fertilizer), ignoreCase = true)) {
                type = "fertilizer"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.herbicide), ignoreCase = true)) {
                type = "herbicide"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.spray), ignoreCase = true)) {
                type = "spray"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.soil_working), ignoreCase = true)) {
                type = "land_working"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.transport), ignoreCase = true)) {
                type = "transport"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.atomizer), ignoreCase = true)) {
                type = "atomizer"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.packer), ignoreCase = true)) {
                type = "packer"
            } else if (spinnerType!!.selectedItem.toString().equals(getString(R.string.others), ignoreCase = true)) {
                type = "other"
            }
            worker!!.kind = type
            if (spinnerRented!!.selectedItemPosition == 0) {
                worker!!.rented = true
            } else {
                worker!!.rented = false
            }
            if ((spinnerActive!!.getSelectedItemPosition() == 0)) {
                worker!!.active = "true"
            } else {
                worker!!.active = "false"
            }
            if (mPhoto != null) {
                val b64 = Util.encodeTobase64(mPhoto!!)
                worker!!.image = "data:image/png;base64,$b64"
            } else {
                worker!!.image = ""
            }
            // The cost fields are overwritten only when the preference is on, which matches when
            // showNote displays them.
            if (ZaldafenPreferences.getUserCostDetails(requireActivity())) {
                worker!!.cost = etCostPerHour!!.text.toString()
                worker!!.cost_per_hectare = etCostPerHa!!.text.toString()

                worker!!.default_cost_mode = (if ((spinnerCostDefault!!.selectedItemPosition == 0)) "per_hour" else "per_hectare")
            }
            // The single-argument overload is used for updates, while the create path uses the
            // overload that also takes the list.
            contract.saveMachine(worker)

        }
    }

    /**
     * Load UIReferences
     *
     * @param rootView contains view
     **/
    private fun loadUiReferences(rootView: View) {
        // Binds every view and installs the spinner adapters. showNote and saveMachinery depend on
        // the adapter item order set up here.
        costDefaultTv = rootView.findViewById(R.id.costDefaultTv)
        costHaTv = rootView.findViewById(R.id.costHaTv)
        costTv = rootView.findViewById(R.id.costTv)
        etName = rootView.findViewById(R.id.etName)
        titleTv = rootView.findViewById(R.id.title)
        etSignRomaName = rootView.findViewById(R.id.etSignRomaName)
        etBrand = rootView.findViewById(R.id.etBrand)
        etModel = rootView.findViewById(R.id.etModel)
        etRegNo = rootView.findViewById(R.id.etRegNo)
        spinnerActive = rootView.findViewById(R.id.spinnerActive)
        spinnerRented = rootView.findViewById(R.id.spinnerRented)
        etYearOfAcquisition = rootView.findViewById(R.id.etYearOfAcquisition)
        // the review date is shown in the etNoOfApplicator view of the layout
        etDateOfReview = rootView.findViewById(R.id.etNoOfApplicator)
        etCapacity = rootView.findViewById(R.id.etCapacity)
        spinnerType = rootView.findViewById(R.id.spinnerType)
        etCostPerHour = rootView.findViewById(R.id.etCostPerHour)
        etNotes = rootView.findViewById(R.id.etNotes)
        mPhotoView = rootView.findViewById(R.id.photo)

        etCostPerHa = rootView.findViewById(R.id.etCostPerHa)
        mSave = rootView.findViewById(R.id.save)
        add_photo_button = rootView.findViewById(R.id.add_photo_button)
        // The picker always opens on today's date, not on the stored review date.
        etDateOfReview?.setOnClickListener(View.OnClickListener {
            val mcurrentDate: Calendar = Calendar.getInstance()
            val mYear: Int = mcurrentDate.get(Calendar.YEAR)
            val mMonth: Int = mcurrentDate.get(Calendar.MONTH)
            val mDay: Int = mcurrentDate.get(Calendar.DAY_OF_MONTH)

            val mDatePicker: DatePickerDialog = DatePickerDialog(
                requireActivity(),
                DatePickerDialog.OnDateSetListener(
                    fun(datepicker: DatePicker?, selectedyear: Int, selectedmonth: Int, selectedday: Int) {
                        // DatePicker months are zero-based, so selectedmonth 0 is shown and stored
                        // as 1. The text reads day-month-year, while the parts are also kept
                        // separately for saving.
                        etDateOfReview?.text = selectedday.toString() + "-" + (selectedmonth + 1) + "-" + selectedyear
                        tempDate = selectedday.toString()
                        tempMonth = (selectedmonth + 1).toString()
                        tempYear = selectedyear.toString()
                    })
                , mYear, mMonth, mDay
            )
            mDatePicker.show()
        })
        spinnerCostDefault = rootView.findViewById(R.id.spinnerCostDefault)
        //**** yes no spinner item card ****
        val list_yes_no: MutableList<String> = ArrayList<String>()
        list_yes_no.add(getString(R.string.general_yes))
        list_yes_no.add(getString(R.string.general_no))
        val dataAdapter_yes_no: ArrayAdapter<String?> =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, list_yes_no as List<String?>)
        dataAdapter_yes_no.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerActive?.setAdapter(dataAdapter_yes_no)
        spinnerRented?.setAdapter(dataAdapter_yes_no)

        //**** machine type spinner item card ****
        val list_type: MutableList<String> = ArrayList<String>()
        list_type.add(getString(R.string.tractor))
        list_type.add(getString(R.string.combine_harvester))
        list_type.add(getString(R.string.seeder))
        list_type.add(getString(R.string.fertilizer))
        list_type.add(getString(R.string.herbicide))
        list_type.add(getString(R.string.spray))
        list_type.add(getString(R.string.soil_working))
        list_type.add(getString(R.string.transport))
        list_type.add(getString(R.string.atomizer))
        list_type.add(getString(R.string.packer))
        list_type.add(getString(R.string.others))

        val dataAdapter_type: ArrayAdapter<String?> =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, list_type as List<String?>)
        dataAdapter_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerType?.setAdapter(dataAdapter_type)


        //**** default cost mode spinner item card ****
        val list_cost_default: MutableList<String> = ArrayList<String>()
        list_cost_default.add(getString(R.string.cost_per_hour))
        list_cost_default.add(getString(R.string.cost_per_ha))
        val dataAdapter_cost_default: ArrayAdapter<String?> =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                list_cost_default as List<String?>
            )
        dataAdapter_cost_default.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCostDefault?.setAdapter(dataAdapter_cost_default)
    }

    /**
     * Keeps the bitmap for the next save and shows it in the photo view. A null photo clears
     * mPhoto, so the next save sends an empty image.
     */
    fun putPhoto(photo: Bitmap?) {
        mPhoto = photo
        mPhotoView!!.visibility = View.VISIBLE
        mPhotoView!!.setImageBitmap(photo)
    }
}
