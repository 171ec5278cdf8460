/*
 * Shows a list of workers in a RecyclerView and filters it locally as the user types. onCreateView
 * wires the views and creates the presenter, and onResume asks the presenter to fetch workers. The
 * presenter answers through displayWorkers, which keeps the full list and binds a fresh adapter.
 * Each text edit runs filterNotes over that kept list and binds another adapter with the matches.
 * The add button asks the host activity, when it is a PersonalHolder, to open the add-worker
 * dialog with this fragment as listener.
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
import com.zaldafen.adapter.PersonalAdapter
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.model.Worker
import com.zaldafen.interfaces.OnAdapterDeleteStockItemClick
import com.zaldafen.interfaces.PersonalHolder
import com.zaldafen.interfaces.WorkerAddEditListener
import com.zaldafen.ui.contracts.ActivityListPickerContracts
import com.zaldafen.ui.presenter.ActivityListPickerPresenter
import java.util.regex.Pattern

class PersonalListFragment: BaseFragment(), ActivityListPickerContracts.View, OnAdapterDeleteStockItemClick, WorkerAddEditListener {

    var presenter: ActivityListPickerContracts.Presenter? = null
    private var adapter: PersonalAdapter? = null

    var personalRv: RecyclerView? = null

    /**
     * Full list from the last presenter callback, never the filtered one, so clearing the query
     * restores every worker; null until displayWorkers first runs.
     */
    private var mWorkersList : MutableList<Worker>? = null

    var workerList_filter: EditText?= null
    var noteList_addButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_personal_list, container, false)
        personalRv = view.findViewById(R.id.personalRv)
        workerList_filter = view.findViewById(R.id.workerList_filter)
        noteList_addButton = view.findViewById(R.id.noteList_addButton)

        personalRv!!.layoutManager = LinearLayoutManager(context)
        personalRv!!.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

        // onResume dereferences presenter with !!, so it must be created here, before the fragment
        // resumes.
        presenter = ActivityListPickerPresenter(requireContext(), this)

        workerList_filter!!.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, so the adapter is rebuilt on each keystroke.
            override fun afterTextChanged(s: Editable) {
                filterNotes(s.toString())
            }
        })

        noteList_addButton!!.setOnClickListener {
            // Guards the cast below; with any other host the click does nothing.
            if(mActivity != null && mActivity is PersonalHolder){
                (mActivity as PersonalHolder).showAddWorkerDialog(this)
            }
        }

        return view
    }

    // Shows workers whose name plus company contains the query, ignoring case
    private fun filterNotes(s: String) {
        // Removes spaces and control characters, so a query of only blanks counts as empty and
        // shows the full list.
        val trimmedString = s.trim { it <= ' ' }
        if(trimmedString.isEmpty()){
            mWorkersList?.also {
                displayWorkers(it)
            }
        }else{
            val list: MutableList<Worker> = ArrayList()
            mWorkersList?.forEach { worker ->
                val name = worker.name + "${worker.company_name}"
                // quote makes the query literal, so "." or "(" match themselves rather than acting
                // as regex syntax.
                val pattern = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(name)
                if(matcher.find()){
                    list.add(worker)
                }
            }
            displayFilteredNotes(list)
        }
    }

    /**
     * Replaces the adapter without touching mWorkersList, so a later empty query can restore the
     * full list.
     */
    fun displayFilteredNotes(notes: MutableList<Worker>){
        adapter = PersonalAdapter(requireActivity(), this, notes, mActivity)
        personalRv!!.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Fetched from the server each time the list is shown, so a worker edited or deleted on a
        // screen above is shown as the server holds it.
        presenter!!.fetchWorkers(true)
    }

    /**
     * Only shows a message; the list is reloaded from the server on the next onResume.
     */
    override fun onSaveSuccess(id: Worker?) {
        showInfoMessage("success")
    }

    override fun onSaveError(id: String?) {
    }

    override fun displayWorkers(workers: List<Worker>) {
        // Kept as the base list that filterNotes searches.
        mWorkersList = workers as MutableList<Worker>?
        try{
            if(requireActivity()!=null){
                adapter = PersonalAdapter(requireActivity(), this, mWorkersList, mActivity)
                personalRv!!.adapter = adapter
            }
        }catch (exc:Exception){

        }
    }

    override fun onDeleteClick(id: String?) {

    }

    override fun displayMachines(machines: List<Machine>) {
    }

    override fun displayFields(fields: List<Field>) {
    }

    override fun displayEnclosures(enclosures: List<Enclosure>) {
    }
    override fun appendEnclosures(enclosures: List<Enclosure>) {
    }
}
