/*
 * Shows one Note's title, description and date, and lets the user edit it through the host's
 * NoteHolder dialog or delete it from the options menu. The note comes from the "note" argument
 * that newInstance writes. noteTemp holds the note last displayed, and the delete flow reads its
 * id. Deleting asks for confirmation first. DeleteActivityTask then calls the remote API off the
 * main thread. Only when the reply's code is 1 does it remove the note from ZaldafenStore, record
 * the action and go back to the previous fragment. Edits come back through onSaveSuccess, which
 * shows the saved note.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.Note
import com.zaldafen.interfaces.Holder
import com.zaldafen.interfaces.NoteHolder
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.ui.activities.MainActivity
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class NoteDetailFragment : BaseFragment(), NoteEditFragment.NoteEditListener {
    /**
     * Null when the fragment was created through newInstance(null). In that case the edit button
     * and the first display do nothing.
     */
    private var note: Note? = null
    private var labelDescription: TextView? = null
    private var labelDate: TextView? = null
    private var labelTitle: TextView? = null
    /**
     * Set only by displayNote, so the delete flow depends on onCreateView having shown a note
     * first.
     */
    private var noteTemp: Note? = null
    private var mActivity2: Activity? = null
    /**
     * mActivity is already set here because onAttach runs before onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val zaldafenApplication: ZaldafenApplication = mActivity!!.application as ZaldafenApplication
        // Without arguments a blank Note is used. With arguments, the value stored under "note" is
        // used, and it may be null.
        note = if (arguments != null) requireArguments().getSerializable("note") as Note? else Note()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // Any Activity host is cast to MainActivity, so the fragment must be hosted by a
            // MainActivity.
            mActivity = context as MainActivity
        }
    }

    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_note_detail, container, false)
        labelTitle = view!!.findViewById(R.id.noteTitle)
        labelDescription = view!!.findViewById(R.id.noteDetail)
        labelDate = view!!.findViewById(R.id.noteDate)
        // Needed so that onCreateOptionsMenu adds the delete action.
        setHasOptionsMenu(true)
        view!!.findViewById<View>(R.id.notes_editButton).setOnClickListener {
            if (note != null) {
                displayEditScreen(note!!)
            }
        }

        if (note != null) {
            displayNote(note!!)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    private fun displayNote(note: Note) {
        noteTemp = note
        labelTitle!!.text = note.name
        labelDescription!!.text = note.description
        // The date is shown with a 12-hour clock and an AM/PM marker, for example "2020/03/05,
        // 02:30 PM".
        val formatterDate = "yyyy/MM/dd',' hh:mm a"
        labelDate!!.text = note.formatDate(formatterDate)
    }

    /**
     * Hosts that are not a NoteHolder get no edit dialog. Passing this fragment routes the result
     * to onSaveSuccess.
     */
    private fun displayEditScreen(note: Note) {
        val activity = mActivity
        if (activity is NoteHolder) {
            activity.showEditNoteDialog(note, this)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.detail_notes, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            onDeleteActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onDeleteActivity() {
        AlertDialog.Builder(mActivity!!)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setTitle(getString(R.string.general_warning))
            .setPositiveButton(getString(R.string.general_yes)) { dialog, which -> confirmDeleteActivity() }
            .setNegativeButton(getString(R.string.general_no)) { dialog, which -> dialog.dismiss() }
            .setMessage(getString(R.string.general_deleteSure))
            .show()
    }

    /**
     * The task runs only when the displayed note has an id.
     */
    protected fun confirmDeleteActivity() {
        startLoading()
        val task = DeleteActivityTask()
        if (noteTemp!!.id != null) task.execute(noteTemp!!.id)
    }

    inner class DeleteActivityTask : AsyncTask<String?, Int?, JSONObject?>() {
        /**
         * Filled in when the API call fails. onPostExecute does not read it.
         */
        private var errorMessage = ""
        override fun onPreExecute() {
            super.onPreExecute()
            startLoading()
        }

        /**
         * Returns null when the API throws ApiException, and onPostExecute reports that as a
         * delete error.
         */
        override fun doInBackground(vararg urls: String?): JSONObject? {
            var result: JSONObject? = null
            try {
                val apiAddress = urls[0]
                    result = ZaldafenApi.client()
                        .setToken(Util.getToken(mActivity))
                        .deleteNote(apiAddress)
            } catch (e: IZaldafenApi.ApiException) {
                Log.e(TAG, "Error saving note", e)
                // getString throws IllegalStateException once the fragment is no longer attached
                // to a context, so the message is skipped in that case.
                try {
                    errorMessage = getString(R.string.error_fetching_data)
                } catch (e: IllegalStateException) {
                    // Ignore
                }
            }
            return result
        }

        /**
         * Runs on the main thread. Each branch first stops the loading indicator that onPreExecute
         * and confirmDeleteActivity started.
         */
        override fun onPostExecute(json: JSONObject?) {
            stopLoading()
            if (json == null) {
                // If the fragment has been removed, no message is shown.
                if (isAdded) showErrorMessage(getString(R.string.note_delete_error))
                return
            }
            try {
                if (isAdded) {
                    // A reply without "code" raises JSONException.
                    val code = json.getInt("code")
                    // Any code other than 1 ends up in the generic catch below. The local copy is
                    // then kept and the screen stays open.
                    if (code != 1) throw Exception("Remote deletion failed")
                    showInfoMessage(getString(R.string.note_deleted))
                    // The local copy is deleted only after the server confirms, so a failed remote
                    // call leaves both copies in place.
                    val localStore = ZaldafenStore.client(mActivity)
                    localStore.deleteNote(noteTemp!!.id)
                    trackAction("Note deleted", ZaldafenStore.client(mActivity).currentUser.email)
                    (mActivity as Holder).goBackFragment(false)
                }
            } catch (e: JSONException) {
                // Both failure paths show the same message to the user and differ only in what
                // they log.
                Log.e(TAG, "Error getting response", e)
                showErrorMessage(getString(R.string.activity_error_deleting))
            } catch (e: Exception) {
                Log.e(TAG, "Error deleting enclosure: " + e.message)
                showErrorMessage(getString(R.string.activity_error_deleting))
            }
        }
    }

    /**
     * Called by the edit dialog through NoteEditListener.
     */
    override fun onSaveSuccess(note: Note) {
        // The saved note replaces the current one.
        this.note = note
        if (note != null) {
            displayNote(note)
        }
    }

    override fun onSaveError(message: String) {}

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment NoteDetailFragment.
         */
        @JvmStatic
        fun newInstance(note: Note?): NoteDetailFragment {
            val fragment = NoteDetailFragment()
            val args = Bundle()
            // onCreate reads this same "note" key back.
            args.putSerializable("note", note)
            fragment.arguments = args
            return fragment
        }
    }
}
