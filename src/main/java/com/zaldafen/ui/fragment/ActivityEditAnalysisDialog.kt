/*
 * Shows an alert dialog for editing one analysis record: a material picked from a spinner plus
 * text fields for identifier, laboratory and detected substances. newInstance copies an existing
 * AnalysisAttribute into the argument Bundle under four string keys. onCreate rebuilds an
 * AnalysisAttribute from those keys, and onCreateDialog inflates the layout, fills the widgets
 * from it and wires the OK button. Pressing OK builds a fresh AnalysisAttribute from the widgets
 * and hands it to the listener, so setListener must be called before the button is pressed.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import androidx.fragment.app.DialogFragment

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.AnalysisAttribute
import com.zaldafen.domain.model.DropdownItem
import com.zaldafen.ui.activities.MainActivity

class ActivityEditAnalysisDialog : DialogFragment() {

    /**
     * Set in onAttach and cleared in onDetach; the fragment lifecycle runs onDestroy before
     * onDetach, so it is still set when onDestroy uses it.
     */
    private var mActivity: Activity? = null

    private var mSpinnerMaterial: Spinner? = null
    private var mMaterialAdapter: ArrayAdapter<DropdownItem?>? = null
    private var mTextIdentifier: EditText? = null
    private var mTextLaboratory: EditText? = null
    private var mTextDetectedSubstances: EditText?  = null

    /**
     * Starting values for the widgets; stays null when newInstance got no analysis, leaving the
     * fields as the layout defines them.
     */
    private var mAnalysis: AnalysisAttribute? = null

    interface AnalysisDialogListener {
        fun onSaveAnalysis(analysis: AnalysisAttribute?)
    }

    private var mListener: AnalysisDialogListener? = null

    fun setListener(listener: AnalysisDialogListener?) {
        mListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Arguments exist only when newInstance received an analysis, and the keys read here
            // must match the ones written there.
            mAnalysis = AnalysisAttribute()
            mAnalysis!!.analyzed_material = args.getString("analyzed_material")
            mAnalysis!!.analysis_identifier = args.getString("analysis_identifier")
            mAnalysis!!.laboratory = args.getString("laboratory")
            mAnalysis!!.detected_substances = args.getString("detected_substances")
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mActivity = activity
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    /**
     * Clears the host's showingDialog flag; the cast requires the host activity to be a
     * MainActivity.
     */
    override fun onDestroy() {
        super.onDestroy()

        (mActivity as MainActivity?)!!.showingDialog = false
    }
    /**
     * Root of the inflated layout; every widget lookup below goes through it.
     */
    var vieww: View? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity as Context?)

        val inflater = requireActivity().layoutInflater
        vieww = inflater.inflate(R.layout.dialog_activityedit_analysis, null)

        if (vieww != null) {
            val okBtn = vieww!!.findViewById<View>(R.id.dlg_activityEdit_okBtn)
            if (okBtn != null) {
                // The click reads the current widget state and passes it to the listener; the
                // dialog is not dismissed here.
                okBtn.setOnClickListener {
                    val value = analysisAttribute
                    mListener!!.onSaveAnalysis(value)
                }
            }
        }


        val analysisValues = resources.getStringArray(R.array.analysis_options_values)
        val analysisLabels = resources.getStringArray(R.array.analysis_options_labels)
        // Spinner items are built from the parallel value and label arrays.
        val dropdownAnalysisOptions = Util.generateSpinnerArray(analysisValues, analysisLabels)

        if (dropdownAnalysisOptions != null) {
            // The adapter uses the context of the activity captured in onAttach.
            mMaterialAdapter = ArrayAdapter(
                    (mActivity as Context?)!!,
                    android.R.layout.simple_spinner_item, dropdownAnalysisOptions
            )
            mMaterialAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mSpinnerMaterial = vieww?.findViewById(R.id.activityEdit_spinnerAnalysis)
            if (mSpinnerMaterial != null) {
                mSpinnerMaterial!!.setAdapter(mMaterialAdapter)
            }
        }

        mTextIdentifier = vieww?.findViewById(R.id.activityEdit_analysisIdentifier)
        mTextLaboratory = vieww?.findViewById(R.id.activityEdit_analysisLaboratory)
        mTextDetectedSubstances = vieww?.findViewById(R.id.activityEdit_analysisDetectedSubstances)

        // fill content
        if (mAnalysis != null) {
            // Finds the position of the stored material in analysisValues. For example, if it
            // equals the third entry, the loop breaks with materialIndex 2. If nothing matches,
            // materialFound stays false and the spinner keeps its default selection, even though
            // materialIndex then points at the last entry.
            var materialIndex = -1
            var materialFound = false
            for (value in analysisValues) {
                materialIndex++
                if (value == mAnalysis!!.analyzed_material) {
                    materialFound = true
                    break
                }
            }

            if (materialFound && materialIndex != -1) {
                // The index taken from analysisValues is used directly as the spinner position.
                mSpinnerMaterial!!.setSelection(materialIndex)
            }

            if (mTextIdentifier != null) {
                mTextIdentifier!!.setText(mAnalysis!!.analysis_identifier)
            }

            if (mTextLaboratory != null) {
                mTextLaboratory!!.setText(mAnalysis!!.laboratory)
            }

            if (mTextDetectedSubstances != null) {
                mTextDetectedSubstances!!.setText(mAnalysis!!.detected_substances)
            }
        }

        builder.setView(vieww)
        return builder.create()
    }

    private val analysisAttribute: AnalysisAttribute
        get() {
            // Each read builds a new object from the widgets, so later edits never change an
            // object already handed to the listener.
            val attribute = AnalysisAttribute()

            val selectedMaterial = mMaterialAdapter!!.getItem(mSpinnerMaterial!!.selectedItemPosition)

            // Stores the selected item's value rather than its label. An empty text field yields
            // an empty string, not null.
            attribute.analyzed_material = selectedMaterial!!.value
            attribute.analysis_identifier = mTextIdentifier!!.text.toString()
            attribute.laboratory = mTextLaboratory!!.text.toString()
            attribute.detected_substances = mTextDetectedSubstances!!.text.toString()

            return attribute
        }

    companion object {
        @JvmStatic
        fun newInstance(analysis: AnalysisAttribute?): ActivityEditAnalysisDialog {
            val dialog = ActivityEditAnalysisDialog()

            if (analysis != null) {
                // Supply input as an argument.
                val args = Bundle()
                args.putString("analyzed_material", analysis.analyzed_material)
                args.putString("analysis_identifier", analysis.analysis_identifier)
                args.putString("laboratory", analysis.laboratory)
                args.putString("detected_substances", analysis.detected_substances)
                dialog.arguments = args
            }
            return dialog
        }
    }
}
