/*
 * Shows a dialog listing the current user's activity types from ZaldafenStore, together with a
 * planned switch and a remember switch. Both switches start from the "planned" and "remember"
 * arguments, which are dereferenced with !!. Toggling a switch updates its matching field. Tapping
 * a row sends the chosen type and the current switch values to the host activity, which must
 * implement NoticeDialogListener. The item click handler does not dismiss the dialog.
 */
package com.zaldafen.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Switch
import androidx.fragment.app.DialogFragment
import com.zaldafen.R
import com.zaldafen.domain.model.ActivityTypeRecord
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.ui.adapter.ActivityTypeListAdapter

class SelectActivityDialog: DialogFragment() {

    private var mActivity: Activity? = null

    private var planned: Boolean = false
    private var remember: Boolean = false


    interface NoticeDialogListener {
        fun onSelectAddActivityDialogClick(activityType: ActivityTypeRecord?, planned: Boolean, remember: Boolean)
    }

    var mListener : NoticeDialogListener? = null

    /**
     * A host that lacks the callback fails to attach: the cast failure is rethrown with the host's
     * description.
     */
    override fun onAttach(activity: Activity) {

        super.onAttach(activity)

        mActivity = activity

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = activity as NoticeDialogListener
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException((activity.toString() + " must implement NoticeDialogListener"))
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity as Context)
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_activityadd, null)

        mStore = ZaldafenStore.client(context)


        // If the store client is null, data is null and the list gets no adapter; a tap would then
        // report a null activity type.
        val data = mStore?.getActivityTypes(mStore!!.currentUserId)
        val lv = view.findViewById(android.R.id.list) as ListView
        val adapter = if (data == null) null else ActivityTypeListAdapter(activity as Context, 0, data)
        lv.adapter = adapter
        // The planned and remember values are read at tap time, so the switch states at that
        // moment are what gets reported.
        lv.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val activityType = adapter?.getItem(position)
            mListener!!.onSelectAddActivityDialogClick(activityType, planned, remember)
        }



        // Paso los parametros planned switch y remember switch
        planned = arguments!!.getBoolean("planned", false)
        remember = arguments!!.getBoolean("remember", false)
        //Planned switch
        val plannedSwitch = view.findViewById(R.id.planned_switch) as Switch
        // The switch starts from the argument value, and its listener keeps the field in step with
        // later toggles.
        plannedSwitch.isChecked = planned
        plannedSwitch.setOnCheckedChangeListener{buttonView, isChecked ->
            planned = isChecked
        }
        //Remember switch
        val rememberSwitch = view.findViewById(R.id.rememberLast_switch) as Switch
        rememberSwitch.isChecked = remember
        rememberSwitch.setOnCheckedChangeListener{buttonView, isChecked ->
            remember = isChecked
        }


        builder.setView(view)
        // Create the AlertDialog object and return it
        return builder.create()
    }

    /**
     * Assigned in onCreateDialog and only read there.
     */
    private var mStore: ZaldafenStore? = null

}
