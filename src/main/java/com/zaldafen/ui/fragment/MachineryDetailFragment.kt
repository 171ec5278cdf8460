/*
 * Shows one machine's details, lets the user edit it through the host activity, and deletes it
 * after confirmation. The machine arrives as a serialized argument under "machinery" (see
 * newInstance) and is read in onCreate. onCreateView binds the views and fills them through
 * displayNote, which also records the shown machine in noteTemp. Edits go to the host when it is a
 * MachineryHolder, and it reports back through the MachineryAddEditListener callbacks. Deletion
 * runs DeleteActivityTask, which calls the remote API off the main thread; when the reply's code
 * is 1 it removes the machine from the local store and navigates back.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Machine
import com.zaldafen.interfaces.Holder
import com.zaldafen.interfaces.MachineryAddEditListener
import com.zaldafen.interfaces.MachineryHolder
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.util.ImageZoomActivity

import org.json.JSONException
import org.json.JSONObject

/**
 * note is the machine handed in through the arguments; noteTemp is the machine last drawn by
 * displayNote, and deletion reads its id.
 */
class MachineryDetailFragment : BaseFragment(), MachineryAddEditListener {
    private var note: Machine? = null
    private var noteTemp: Machine? = null
    private var nifTv: TextView? = null
    private var tvSrName: TextView? = null
    private var tvBrand: TextView? = null
    private var tvCph: TextView? = null
    private var tvCostPerHa: TextView? = null
    private var tvCd: TextView? = null
    private var tvCphValue: TextView? = null
    private var tvCostPerHaValue: TextView? = null
    private var tvCdValue: TextView? = null
    private var labelTitle: TextView? = null
    private var regTvValue: TextView? = null
    private var typeTvValue: TextView? = null
    private var rentedTvValue: TextView? = null
    private var yearOfAcTvValue: TextView? = null
    private var dateOfReviewTvValue: TextView? = null
    private var capacityTvValue: TextView? = null
    private var activeTvValue: TextView? = null
    var imageVPhoto: ImageView? = null
    private var tvNoOfApplicator: TextView? = null
    private var tvName: TextView? = null
    private var tvNotesValue: TextView? = null
    private var tvLoq: TextView? = null
    private var loqTvValue: TextView? = null
    private var labelSignRoma: TextView? = null
    private var tvModelValue: TextView? = null
    private var mActivity2: Activity? = null
    private var labelDate: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (mActivity.application as ZaldafenApplication)
        // With no arguments bundle an empty Machine is shown. If a bundle exists but has no
        // "machinery" entry, getSerializable returns null, note stays null and displayNote is
        // never called.
        note =
            if (arguments != null) requireArguments().getSerializable("machinery") as Machine? else Machine()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is stored as MainActivity, so attaching to any other Activity subclass throws
        // ClassCastException here.
        if (context is Activity) {
            mActivity = context as MainActivity
        }
    }

    override fun onDetach() {
        // Cleared on detach; callbacks that run later cast mActivity and rely on the fragment
        // still being attached, which the isAdded checks in onPostExecute guard.
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_machinery_detail, container, false)
        nifTv = view.findViewById(R.id.nifTv)
        tvCph = view.findViewById(R.id.tvCph)
        tvCostPerHa = view.findViewById(R.id.tvCostPerHa)
        tvCd = view.findViewById(R.id.tvCd)
        tvCphValue = view.findViewById(R.id.tvCphValue)
        labelTitle = view.findViewById(R.id.noteTitle)
        regTvValue = view.findViewById(R.id.regTvValue)
        typeTvValue = view.findViewById(R.id.typeTvValue)
        rentedTvValue = view.findViewById(R.id.rentedTvValue)
        yearOfAcTvValue = view.findViewById(R.id.yearOfAcTvValue)
        dateOfReviewTvValue = view.findViewById(R.id.dateOfReviewTvValue)
        capacityTvValue = view.findViewById(R.id.capacityTvValue)
        activeTvValue = view.findViewById(R.id.activeTvValue)
        imageVPhoto = view.findViewById(R.id.imageVPhoto)
        tvNoOfApplicator = view.findViewById(R.id.tvNoOfApplicator)
        tvNotesValue = view.findViewById(R.id.tvNotesValue)
        tvLoq = view.findViewById(R.id.tvLoq)
        tvName = view.findViewById(R.id.tvName)
        tvSrName = view.findViewById(R.id.tvSrName)
        tvBrand = view.findViewById(R.id.tvNif)
        tvCdValue = view.findViewById(R.id.tvCdValue)
        labelSignRoma = view.findViewById(R.id.noteDetail)
        loqTvValue = view.findViewById(R.id.loqTvValue)
        tvCostPerHaValue = view.findViewById(R.id.tvCostPerHaValue)
        labelDate = view.findViewById(R.id.noteDate)
        // The view with id tvNoOfApplicatorValue is held as tvModelValue, and displayNote writes
        // the machine's model into it.
        tvModelValue = view.findViewById(R.id.tvNoOfApplicatorValue)
        // Without this flag onCreateOptionsMenu is not called and the delete action never appears.
        setHasOptionsMenu(true)
        // The click reads note when it happens, so it uses whatever machine the fragment holds at
        // that moment.
        view.findViewById<View>(R.id.notes_editButton).setOnClickListener {
            note?.let {  displayEditScreen(it) }
        }
        note?.let {  displayNote(it) }

        return view
    }

    override fun onResume() {
        super.onResume()
    }

    private fun displayNote(note: Machine) {
        // Every redraw updates noteTemp, so a later delete targets the machine currently on
        // screen.
        noteTemp = note
        labelTitle!!.text = note.name
        labelSignRoma!!.text = note.roma
        typeTvValue!!.text = note.kind
        tvModelValue!!.text = note.model
        activeTvValue!!.text = note.active
        regTvValue!!.text = note.registration_number
        nifTv!!.text = note.make
        tvNotesValue!!.text = note.notes
        rentedTvValue!!.text = note!!.rented.toString()
        yearOfAcTvValue!!.text = note.year.toString()
        dateOfReviewTvValue!!.text = note.revision_date.toString()
        capacityTvValue!!.text = note.capacity

        // The three cost labels and their values are hidden or shown together, based on the user's
        // cost-details preference. Their text is written only in the visible branch, so hidden
        // views keep their earlier text.
        if (!ZaldafenPreferences.getUserCostDetails(requireActivity())) {
            tvCphValue!!.visibility = View.GONE
            tvCostPerHaValue!!.visibility = View.GONE
            tvCdValue!!.visibility = View.GONE
            tvCph!!.visibility = View.GONE
            tvCostPerHa!!.visibility = View.GONE
            tvCd!!.visibility = View.GONE
        } else {
            tvCphValue!!.visibility = View.VISIBLE
            tvCostPerHaValue!!.visibility = View.VISIBLE
            tvCdValue!!.visibility = View.VISIBLE
            tvCph!!.visibility = View.VISIBLE
            tvCostPerHa!!.visibility = View.VISIBLE
            tvCd!!.visibility = View.VISIBLE
            tvCphValue!!.text = note!!.cost
            tvCostPerHaValue!!.text = note!!.cost_per_hectare
            tvCdValue!!.text = note!!.default_cost_mode
        }

        // The photo is decoded only when image64 is present; otherwise the image view keeps its
        // layout default or any earlier bitmap.
        if (note.image64 != null) {
            val bitmap = Util.decodeBase64(note.image64 as String?)
            imageVPhoto!!.setImageBitmap(bitmap)
        }

        // The zoom screen receives the raw base64 string under "image", not the decoded bitmap,
        // and it receives the string even when it is null.
        imageVPhoto!!.setOnClickListener {
            val intent = Intent(context, ImageZoomActivity::class.java)
            intent.putExtra("image", note.image64)
            startActivity(intent)
        }
    }

    private fun displayEditScreen(note: Machine) {
        // If the host does not implement MachineryHolder, the edit button does nothing. Passing
        // this as the listener routes the dialog's result to onSaveSuccess or onSaveError.
        if (mActivity is MachineryHolder) {
            (mActivity as MachineryHolder).showEditMachineryDialog(note, this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.detail_notes, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Selecting delete only opens the confirmation dialog; the call still falls through to
        // super so other handlers see the item.
        if (item.itemId == R.id.action_delete) {
            onDeleteActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onDeleteActivity() {
        // Yes starts the deletion through confirmDeleteActivity; No or a tap outside the dialog
        // (it is cancelable) leaves the machine untouched.
        AlertDialog.Builder(mActivity as Context)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setTitle(getString(R.string.general_warning))
            .setPositiveButton(getString(R.string.general_yes)) { _, _ -> confirmDeleteActivity() }
            .setNegativeButton(getString(R.string.general_no)) { di, _ -> di.dismiss() }
            .setMessage(getString(R.string.general_deleteSure))
            .show()
    }

    protected fun confirmDeleteActivity() {
        // The loading indicator starts here and again in onPreExecute; onPostExecute stops it
        // once.
        startLoading()
        val deleteNoteTask = DeleteActivityTask()
        // The task runs only when the shown machine has an id, which becomes params[0] in
        // doInBackground.
        noteTemp!!.id?.let { deleteNoteTask.execute(noteTemp!!.id) }
    }

    inner class DeleteActivityTask :
        AsyncTask<String?, Int?, JSONObject?>() {
        private var errorMessage: String? = ""
        override fun onPreExecute() {
            super.onPreExecute()
            startLoading()
        }

        /**
         * Returns the server's JSON reply, or null when the API throws ApiException. getString is
         * guarded because it throws IllegalStateException once the fragment is no longer attached.
         */
        override fun doInBackground(vararg params: String?): JSONObject? {
            val res: JSONObject?
            try {
                res = ZaldafenApi.client()
                    .setToken(Util.getToken(mActivity as Context))
                    .deleteMachine(params[0])
            } catch (e: IZaldafenApi.ApiException) {
                Log.e(TAG, "Error saving note", e)
                try {
                    errorMessage = getString(R.string.error_fetching_data)
                } catch (ignore: IllegalStateException) {
                }
                return null
            }
            return res
        }

        /**
         * A null result means the request failed, and the error is shown only if the fragment is
         * still added. If the fragment was removed meanwhile, a successful reply is ignored and
         * the local store is left unchanged.
         */
        override fun onPostExecute(result: JSONObject?) {
            stopLoading()
            if (result == null) {
                if (isAdded) {
                    showErrorMessage(getString(R.string.note_delete_error))
                }
                return
            }
            try {
                if (isAdded) {
                    // Only code 1 counts as success. The machine is then removed from the local
                    // store, the action is tracked with the current user's email, and the host is
                    // asked to pop this fragment; any other code is thrown and handled by the
                    // generic catch below.
                    if (result.getInt("code") == 1) {
                        showInfoMessage("Machine deleted")
                        ZaldafenStore.client(mActivity as Context)
                            .deleteMachine(noteTemp!!.id)
                        trackAction(
                            "Machine deleted",
                            ZaldafenStore.client(mActivity as Context).currentUser!!
                                .email
                        )
                        (mActivity as Holder).goBackFragment(false)
                    } else {
                        throw Exception("Remote deletion failed")
                    }
                }
            } catch (e: JSONException) {
                // Raised when the reply has no "code" field or the field is not an integer.
                Log.e(TAG, "Error getting response", e)
                showErrorMessage(getString(R.string.activity_error_deleting))
            } catch (e: Exception) {
                Log.e(TAG, "Error deleting enclosure: " + e.message)
                showErrorMessage(getString(R.string.activity_error_deleting))
            }
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param note the note to display.
         *
         * @return A new instance of fragment MachineryDetailFragment.
         */
        @JvmStatic
        fun newInstance(note: Machine?): MachineryDetailFragment {
            // The machine is stored under "machinery", the same key onCreate reads. A null machine
            // yields a bundle with a null entry, so onCreate sets note to null and nothing is
            // displayed.
            val fragment = MachineryDetailFragment()
            val args = Bundle()
            args.putSerializable("machinery", note)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Called after the edit dialog reports success; it redraws every field from note, which also
     * refreshes noteTemp.
     */
    override fun onSaveSuccess(id: Machine) {
        val noteold: Machine? = note
        this.note = noteold
        this.note?.let { displayNote(it) }
    }

    override fun onSaveError(message: String) {

    }

}
