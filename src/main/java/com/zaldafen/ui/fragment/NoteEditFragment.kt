/*
 * Lets the user write a new note or change an existing one, then hands the text to
 * SaveNotesRepository. newInstance puts a mode of "create" or "edit" (and, for edit, the note)
 * into the arguments, onCreate reads them back, and onCreateView fills the fields and wires the
 * save button. Pressing save hides the keyboard, starts loading and calls saveNote, whose
 * callbacks report the result to the host activity and to the optional NoteEditListener. onAttach
 * and onDetach set and clear the activity and listener references that those callbacks check.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import com.zaldafen.ZaldafenApplication
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Note
import com.zaldafen.domain.repository.SaveNotesContract
import com.zaldafen.interfaces.NoteHolder
import com.zaldafen.storage.repositories.SaveNotesRepository
import com.zaldafen.ui.activities.MainActivity

class NoteEditFragment : BaseFragment() {

    /**
     * onCreate overwrites this from the arguments, and a missing key yields null; saveNote takes
     * the create path only for the exact string "create", so null is treated as edit.
     */
    private var mode: String? = "create"
    private var mTextTitle: EditText? = null
    private var mTextContent: EditText? = null
    private var rootView: View? = null

    private var mActivity2: Activity? = null
    /**
     * Set through setListener or by onAttach when the host implements the interface; cleared in
     * onDetach.
     */
    private var mListener: NoteEditListener? = null
    /**
     * Present only in edit mode, and saveNote dereferences it whenever mode is not "create".
     */
    private var mNote: Note? = null

    fun setListener(listener: NoteEditListener) {
        mListener = listener
    }

    interface NoteEditListener {
        fun onSaveSuccess(note: Note)
        fun onSaveError(message: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity.application as ZaldafenApplication
        val args = arguments
        if (args != null) {
            this.mode = args.getString("mode")
            mNote = args.getSerializable("note") as Note?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_note_edit, container, false)
        mTextTitle = view!!.findViewById<View>(R.id.note_title) as EditText
        mTextContent = view!!.findViewById<View>(R.id.note_detail) as EditText
        // In edit mode the fields start with the note's current name and description; in create
        // mode they stay empty.
        if (mNote != null) {
            mTextTitle!!.setText(mNote!!.name)
            mTextContent!!.setText(mNote!!.description)
        }
        val savButton = view!!.findViewById<View>(R.id.note_saveButton) as Button
        // The lambda's view is the button itself, whose window token is used to dismiss the soft
        // keyboard before saving.
        savButton.setOnClickListener { view ->
            val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            startLoading()
            saveNote()
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity)
            mActivity = context as MainActivity
        // A host implementing NoteEditListener replaces any listener passed earlier through
        // setListener.
        if (context is NoteEditListener)
            mListener = context
    }

    override fun onDetach() {
        super.onDetach()
        // Once these are null, the success callbacks skip both navigation and the listener
        // notification.
        mActivity = null
        mListener = null
    }

    private fun saveNote() {
        val handler = SaveNotesRepository(activity as Context?)
        handler.setSaveListener(object : SaveNotesContract.SaveNoteRepositoryListener {
            // Unlike the error paths, success does not call stopLoading; the host is asked to show
            // a message and go back instead.
            override fun onCreateNoteSuccess(note: Note) {
                if (mActivity != null && mActivity is NoteHolder) {
                    (mActivity as NoteHolder).showInfo(getString(R.string.note_saved))
                    (mActivity as NoteHolder).goBackFragment(false)
                }
                if (mListener != null)
                    mListener!!.onSaveSuccess(note)
            }

            // On error the fields keep the typed text, loading stops and the message appears as a
            // toast.
            override fun onCreateNoteError(error: String) {
                stopLoading()
                Util.showToast(mActivity as Context?, error)
                if (mListener != null)
                    mListener!!.onSaveError(error)
            }

            override fun onUpdateNoteSuccess(note: Note) {
                if (mActivity != null && mActivity is NoteHolder) {
                    (mActivity as NoteHolder).showInfo(R.string.note_saved)
                    (mActivity as NoteHolder).goBackFragment(false)
                }
                if (mListener != null)
                    mListener!!.onSaveSuccess(note)
            }

            override fun onUpdateNoteError(error: String) {
                stopLoading()
                Util.showToast(mActivity as Context?, error)
                if (mListener != null)
                    mListener!!.onSaveError(error)
            }
        })
        val title = mTextTitle!!.text.toString()
        val content = mTextContent!!.text.toString()
        // Create passes only the raw title and content; edit writes them into the existing note
        // and passes the whole object, so the note's other fields are sent unchanged.
        if (mode == "create") {
            handler.saveNote(title, content)
        } else {
            mNote!!.name = title
            mNote!!.description = content
            handler.saveNote(mNote)
        }
    }

    companion object {

        /**
         * Creates the fragment in create mode with no note, so the fields start empty.
         */
        @JvmStatic
        fun newInstance(): NoteEditFragment {
            val frag = NoteEditFragment()
            val args = Bundle()
            args.putString("mode", "create")
            frag.arguments = args
            return frag
        }

        /**
         * Creates the fragment in edit mode with the note, which onCreate reads back and saveNote
         * later updates.
         */
        @JvmStatic
        fun newInstance(note: Note): NoteEditFragment {
            val frag = NoteEditFragment()
            val args = Bundle()
            args.putString("mode", "edit")
            args.putSerializable("note", note)
            frag.arguments = args
            return frag
        }
    }
}
