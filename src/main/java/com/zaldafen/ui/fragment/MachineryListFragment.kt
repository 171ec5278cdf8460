/*
 * Shows a filterable list of machines in a RecyclerView, fed by an ActivityListPickerPresenter
 * that this fragment creates and whose View callbacks it implements. Each resume asks the
 * presenter for machines, and displayMachines keeps the full list in mMachinesList and puts a new
 * adapter on the list. Typing in the filter box builds a narrowed copy in a fresh adapter without
 * touching mMachinesList, and clearing the box shows the full list again. The add button passes
 * this fragment to the host activity as the listener, but only when that activity implements
 * MachineryHolder.
 */
package com.zaldafen.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldafen.R
import com.zaldafen.adapter.MachineryAdapter
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.model.Worker
import com.zaldafen.interfaces.MachineryAddEditListener
import com.zaldafen.interfaces.MachineryHolder
import com.zaldafen.interfaces.OnAdapterDeleteStockItemClick
import com.zaldafen.ui.contracts.ActivityListPickerContracts
import com.zaldafen.ui.presenter.ActivityListPickerPresenter
import java.util.ArrayList
import java.util.regex.Pattern

class MachineryListFragment : BaseFragment(), ActivityListPickerContracts.View, OnAdapterDeleteStockItemClick, MachineryAddEditListener {
    var personalRv: RecyclerView? = null
    var workerList_filter: EditText? = null
    var noteList_addButton: Button? = null
    private var mMachinesList: MutableList<Machine>? = null
    var presenter: ActivityListPickerContracts.Presenter? = null
    private var adapter: MachineryAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view : View = inflater.inflate(R.layout.fragment_machinery_list, container, false)
        personalRv = view.findViewById(R.id.personalRv)
        workerList_filter = view.findViewById(R.id.workerList_filter)
        noteList_addButton = view.findViewById(R.id.noteList_addButton)
        personalRv!!.layoutManager = LinearLayoutManager(context)
        personalRv!!.addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL))
        presenter = ActivityListPickerPresenter(requireContext(), this)
        // mMachinesList is still null the first time the view is built, so the adapter starts with
        // no data until displayMachines runs. A view built again after the list has loaded starts
        // with the stored list.
        adapter = MachineryAdapter(requireActivity(), this, mActivity, mMachinesList)
        personalRv!!.adapter = adapter
        workerList_filter!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                filterNotes(s.toString())
            }
        })
        // If the host activity is not a MachineryHolder, the click does nothing.
        noteList_addButton!!.setOnClickListener {
            val activity = mActivity
            if (activity is MachineryHolder) {
                activity.showAddMachineryDialog(this)
            }
        }
        return view
    }

    private fun filterNotes(s: String) {
        // Characters up to and including space are trimmed, so input made only of whitespace
        // counts as empty and shows the full list again.
        val finalFilter = s.trim { it <= ' ' }
        if (finalFilter.isEmpty()) {
            if (mMachinesList != null) {
                displayMachines(mMachinesList!!)
            }
        } else {
            val filteredMachines: MutableList<Machine> = ArrayList()
            if (mMachinesList != null) {
                for (note in mMachinesList!!) {
                    // Each machine is matched against its name written twice in a row, for example
                    // "TractorTractor".
                    val patternString = note.name + note.name
                    // Pattern.quote makes the typed text literal, so '.' or '(' match only
                    // themselves. The untrimmed text is quoted, so surrounding spaces take part in
                    // the match. Matching ignores case, so "trac" finds "Tractor".
                    val pattern = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE)
                    val m = pattern.matcher(patternString)
                    // find() accepts a match anywhere in the text, not only at the start.
                    if (m.find()) {
                        filteredMachines.add(note)
                    }
                }
            }
            // When nothing matches, the list is shown empty.
            displayFilteredNotes(filteredMachines)
        }
    }

    /**
     * Only the adapter is replaced and mMachinesList is left as it is, so a later empty filter can
     * restore every machine.
     */
    fun displayFilteredNotes(notes: MutableList<Machine>) {
        adapter = MachineryAdapter(requireActivity(), this, mActivity, notes)
        personalRv!!.adapter = adapter
    }


    override fun onResume() {
        super.onResume()
        // Fetched from the server each time the list is shown, so a machine edited or deleted on
        // a screen above is shown as the server holds it.
        presenter!!.fetchMachines(true)
    }
    /**
     * Only shows a fixed message. The list itself is not changed here.
     */
    override fun onSaveSuccess(id: Machine?) {
                showInfoMessage("success")

    }

    override fun onSaveError(id: String?) {
        //Not implemented
    }

    override fun onDeleteClick(id: String?) {
        //Not implemented
    }


    override fun displayWorkers(workers: List<Worker>) {
        //Not implemented
    }

    override fun displayFields(fields: List<Field>) {
        //Not implemented
    }

    override fun displayEnclosures(enclosures: List<Enclosure>) {
        //Not implemented
    }

    override fun appendEnclosures(enclosures: List<Enclosure>) {
        //Not implemented
    }

    /**
     * The stored list is the source that filterNotes narrows and restores.
     */
    override fun displayMachines(machines: List<Machine>) {
        // The cast throws if the presenter ever passes a read-only List.
        mMachinesList = machines as MutableList<Machine>?
        if (mActivity != null) {
            // While no activity is attached, the list is still stored, but no adapter is set.
            adapter = MachineryAdapter(mActivity!!, this, mActivity, mMachinesList)
            personalRv!!.adapter = adapter
        }
    }

}
