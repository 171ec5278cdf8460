package com.zaldafen.ui.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.zaldafen.R

/**
 * Dialog for writing the notes of an activity; the text given through showData fills the box, and
 * the saved text leaves through the listener.
 */
class ActivityEditNotesDialog : BaseDialogFragment() {

    private var mNotes: String? = null
    private var mNotesText: EditText? = null

    interface NotesDialogListener {
        fun onSaveNote(notes: String)
    }

    private var mListener: NotesDialogListener? = null

    fun setListener(listener: NotesDialogListener?) {
        mListener = listener
    }

    /**
     * May be called before the dialog is shown; the text is kept until the view exists.
     */
    fun showData(notes: String?) {
        mNotes = notes
        // Before the view exists, mNotesText is null, and only mNotes keeps the text for
        // onCreateDialog.
        mNotesText?.setText(notes)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        // There is no parent view, because the AlertDialog hosts the content through setView.
        val v = requireActivity().layoutInflater.inflate(R.layout.dialog_activityedit_notes, null)

        mNotesText = v.findViewById(R.id.editText)
        // Text set earlier through showData is shown once the view is built.
        mNotesText!!.setText(mNotes)

        // A listener must be set before the OK button is pressed.
        v.findViewById<View>(R.id.dlg_activityEdit_okBtn).setOnClickListener {
            dismissKeyboard(mNotesText)
            mListener!!.onSaveNote(mNotesText!!.text.toString())
        }

        builder.setView(v)
        return builder.create()
    }

    /**
     * Clears the flag on MainActivity that records a dialog as showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mActivity?.showingDialog = false
    }
}
