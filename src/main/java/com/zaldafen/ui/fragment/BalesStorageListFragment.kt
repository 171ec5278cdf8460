/*
 * Shows the user's bales storages in a RecyclerView, filters them by typed text, and opens add,
 * edit and delete flows. A presenter created in onStart loads the storages and calls back
 * displayBalesStorages, startLoading and stopLoading. Each resume and each swipe refresh asks it
 * to fetch again. The delivered list is kept in mStorages so the filter can search it. Deletion
 * runs a background task against the remote API, then removes the record from the local store and
 * asks the presenter to refetch.
 */
package com.zaldafen.ui.fragment

import android.app.AlertDialog
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.adapter.BalesStoragesAdapter
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.BalesStorageModel
import com.zaldafen.domain.model.Note
import com.zaldafen.interfaces.ActivityHolder
import com.zaldafen.interfaces.BalesStoragesClick
import com.zaldafen.interfaces.BalesStoragesHolder
import com.zaldafen.interfaces.NoteHolder
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.storage.api.ZaldafenStore
import com.zaldafen.ui.adapter.NotesListAdapter
import com.zaldafen.ui.contracts.BalesStorageListContracts
import com.zaldafen.ui.presenter.BalesStoragesListPresenter
import com.zaldafen.ui.util.SwipeRefreshLayoutManager

import java.util.regex.Pattern

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the presenter's view, the swipe refresh listener, the receiver of the add dialog's
 * save results and the click target of the storage adapter rows.
 */
class BalesStorageListFragment : BaseFragment(), BalesStorageListContracts.View,
    SwipeRefreshLayout.OnRefreshListener, BalesStoragesAddFragment.BalesStoragesListener,
    BalesStoragesClick {
    companion object {
        /**
         * Log tag shared by the fragment and its inner delete task.
         */
        protected const val TAG = "APP/BALES_STORAGES"
    }

    private var mSwipe: SwipeRefreshLayout? = null
    private var mFilterTxt: EditText? = null

    private var mTextMessageNoNotes: TextView? = null
    private var mListAdapter: NotesListAdapter? = null

    /**
     * Starts as an empty list in onViewCreated and is handed to mListAdapter as its backing list.
     */
    private var mNoteList: List<Note>? = null
    /**
     * Last list received from the presenter. filterNotes searches it, and while it is still null
     * any filter yields an empty result.
     */
    private var mStorages: List<BalesStorageModel>? = null
    /**
     * Created in onStart only when null, then released and nulled in onDestroy. onResume,
     * onRefresh and the delete task dereference it with !!, so they depend on onStart having run
     * first.
     */
    private var presenter: BalesStorageListContracts.Presenter? = null
    var balesStorageRecyclerview: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_bales_storage_list, container, false)
        mSwipe = view!!.findViewById(R.id.swipe_container)
        // Applies the shared swipe styling before this fragment registers itself as the refresh
        // listener.
        SwipeRefreshLayoutManager.setup(mSwipe)
        mSwipe?.setOnRefreshListener(this)
        mFilterTxt = view!!.findViewById<View>(R.id.search_text) as EditText
        balesStorageRecyclerview = view!!.findViewById<View>(R.id.balesStorageRecyclerview) as RecyclerView
        // Every edit of the search box re-runs filterNotes with the whole current text.
        mFilterTxt!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                /*not used*/
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                /*not used*/
            }

            override fun afterTextChanged(s: Editable) {
                filterNotes(s.toString())
            }
        })
        val addButton = view!!.findViewById<View>(R.id.noteList_addButton)
        // Opens the add dialog through the hosting activity.
        addButton.setOnClickListener { v -> displayNewNoteScreen() }
        mTextMessageNoNotes = view!!.findViewById<View>(R.id.no_notes_msg) as TextView
        // Hidden at start. displayEmptyMessage and hideEmptyMessage toggle it.
        mTextMessageNoNotes!!.setVisibility(View.GONE)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The item id is read, and handling is left to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(BalesStorageListFragment.TAG, "NotesList::onViewCreated()")
        super.onViewCreated(view, savedInstanceState)

        // Notes list
        mNoteList = ArrayList()
        mListAdapter = NotesListAdapter(
            mActivity, 0, mNoteList as ArrayList<Note>,
            requireActivity().getLayoutInflater()
        )
    } // onViewCreated

    override fun onStart() {
        super.onStart()
        // Keeps one presenter across stop/start cycles. A new one is made only after onDestroy has
        // cleared the field.
        if (presenter == null) {
            presenter = BalesStoragesListPresenter(context, this)
            // The presenter's onStart runs only when it is created, not on every later fragment
            // start.
            presenter!!.onStart()
        }
    }

    override fun onStop() {
        super.onStop()
        if (presenter != null) {
            presenter!!.onStop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.onDestroy()
            presenter = null
        }
    }


    override fun onResume() {
        super.onResume()
        // Fetches on every resume with the same argument that swipe refresh uses, so returning to
        // the screen reloads the list.
        presenter!!.onResume()
        presenter!!.fetchBalesStorages(true)
        (mActivity as ActivityHolder?)!!.setActivityFragment(false)
        trackScreen("bales_storages")
    }

    override fun onRefresh() {
        presenter!!.fetchBalesStorages(true)
    }

    override fun startLoading() {
        mSwipe!!.setRefreshing(true)
    }

    override fun stopLoading() {
        mSwipe!!.setRefreshing(false)
    }

    /**
     * Show filtered notes
     * @param notes
     */
    fun displayFilteredNotes(notes: List<Note>?) {
        // Clears the adapter and then re-adds, so null input leaves it empty. It notifies once
        // after all the adds.
        mListAdapter!!.clear()
        if (notes != null) {
            for (note in notes) {
                mListAdapter!!.add(note)
            }
        }
        mListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Displays empty search message
     */
    private fun displayEmptyMessage() {
        mTextMessageNoNotes!!.setVisibility(View.VISIBLE)
    }

    /**
     * Hide empty search message if any
     */
    private fun hideEmptyMessage() {
        mTextMessageNoNotes!!.setVisibility(View.GONE)
    }

    /**
     * Filter notes by keyword
     * @param s
     */
    private fun filterNotes(s: String) {
        // The trim drops leading and trailing characters up to space, so whitespace-only text
        // leaves the current adapter untouched. The pattern itself still uses the untrimmed text.
        if (s.trim { it <= ' ' }.isNotEmpty()) { // only filter if needle is not empty
            val foundNotes: MutableList<BalesStorageModel> = ArrayList()
            if (mStorages != null) {
                for (note in mStorages!!) {

                    // Match filter with title and notes
                    val text = note.name + " " + note.notes
                    val pattern =
                        Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE)
                    val matcher = pattern.matcher(text)
                    if (matcher.find()) {
                        foundNotes.add(note)
                    }
                }
            } //if mNoteList != null
            // Installs a new adapter over the matches, so no match shows no rows. The full list
            // returns only on the next displayBalesStorages call.
            balesStorageRecyclerview!!.adapter = BalesStoragesAdapter(requireActivity(), foundNotes, this)
        }
    } // filterNotes


    // Display new note screen
    private fun displayNewNoteScreen() {
        // First send back message to the hosting activity
        if (mActivity is NoteHolder) {
            (mActivity as BalesStoragesHolder).showAddBalesStorageDialog(
                this,
                null,
                "add"
            )
        }
    }


    // Display note detail screen
    private fun displayNoteDetailScreen(note: Note) {
        // First send back message to the hosting activity
        if (mActivity is NoteHolder) {
            (mActivity as NoteHolder).showNoteDetailScreen(note)
        }
    }

    override fun displayBalesStorages(balesStorages: List<BalesStorageModel>) {
        // Installs a fresh layout manager on each delivery.
        balesStorageRecyclerview!!.layoutManager = LinearLayoutManager(getActivity())
        if (balesStorages != null) {
            mStorages = balesStorages
            // Always shows the full list, even if the search box still holds filter text.
            val storagesAdapter =
                BalesStoragesAdapter(
                    requireActivity(), balesStorages as MutableList<BalesStorageModel>, this
                )
            balesStorageRecyclerview!!.adapter = storagesAdapter
        }
    }

    override fun onBalesStorageClick(balesStorageModel: BalesStorageModel, type: String) {
        // "delete" in any letter case leads to confirmation. Any other type opens the edit dialog
        // with this model.
        if (type.equals("delete", true)) {
            // Rows without an id cannot be deleted and the click is ignored.
            if (balesStorageModel.id != null) {
                onDeleteActivity(balesStorageModel.id)
            }
        } else {
            if (mActivity is NoteHolder) {
                (mActivity as BalesStoragesHolder).showAddBalesStorageDialog(
                    this,
                    balesStorageModel, "edit"
                )
            }
        }
    }

    private fun onDeleteActivity(id: String?) {
        // Only the positive button proceeds. The negative button and a cancel both close the
        // dialog with no effect.
        val builder = AlertDialog.Builder(mActivity)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
            .setCancelable(true)
            .setTitle(getString(R.string.general_warning))
            .setPositiveButton(getString(R.string.general_yes)) { dialog, which ->
                if (id != null) {
                    confirmDeleteActivity(id)
                }
            }
            .setNegativeButton(
                getString(R.string.general_no)
            ) { dialog, which -> dialog.dismiss() }
            .setMessage(getString(R.string.general_deleteSure))
            .show()

    }

    /**
     * Loading starts only when a delete request is sent, so the task can stop it.
     */
    protected fun confirmDeleteActivity(id: String?) {
        // A null id sends no request and shows no spinner.
        if (id != null) {
            startLoading()
            DeleteActivityTask().execute(id)
        }
    }

    /*
    Delete bales storage task
     */
    inner class DeleteActivityTask :
        AsyncTask<String?, Int, JSONObject?>() {

        /**
         * Set in doInBackground and not read elsewhere in this class.
         */
        private var errorMessage: String = ""
        /**
         * Written on the background thread and read in onPostExecute to delete the same record
         * locally. AsyncTask runs doInBackground before onPostExecute.
         */
        var tempId = ""

        override fun onPreExecute() {
            super.onPreExecute()
            startLoading()
        }

        /**
         * Runs on the main thread. A null json means the API call raised ApiException.
         */
        override fun onPostExecute(json: JSONObject?) {
            stopLoading()
            if (json == null) {
                // The isAdded check avoids getString on a fragment that is no longer attached.
                if (isAdded) {
                    showErrorMessage(getString(R.string.note_delete_error))
                }
                return
            }
            try {
                if (isAdded) { // Succesful API operation?
                    // getInt throws JSONException when "code" is missing or not an integer. That
                    // is caught below and shows the deleting error.
                    val code = json.getInt("code")
                    // Only code 1 counts as success. Any other value is thrown and handled by the
                    // generic catch, showing the same error.
                    if (code == 1) {
                        // Just display message
                        showInfoMessage("Bales Storage deleted")
                        // Delete from local db as well
                        ZaldafenStore.client(mActivity).deleteBalesStorage(tempId)
                        // Generate event
                        trackAction("Bales Storage deleted", ZaldafenStore.client(mActivity).currentUser!!.email)

                        // Refetches so the list drops the deleted row.
                        presenter!!.fetchBalesStorages(true)
                    } else {
                        throw Exception("Remote deletion failed")
                    }
                }
            } catch (e: JSONException) {
                Log.e(BalesStorageListFragment.TAG, "Error getting response", e)
                showErrorMessage(getString(R.string.activity_error_deleting))
            } catch (e: Exception) {
                Log.e(BalesStorageListFragment.TAG, "Error deleting enclosure: " + e.message)
                showErrorMessage(getString(R.string.activity_error_deleting))
            }
        }

        protected override fun doInBackground(vararg params: String?): JSONObject? {
            var json: JSONObject? = null
            try {
                // Kept as a string for the local delete after the remote call.
                tempId = params[0].toString()
                // The token is read from the activity on the background thread. Only ApiException
                // is caught here, and it leaves json null.
                json = ZaldafenApi.client().setToken(Util.getToken(activity))
                    .deleteBalesStorage(params[0])
            } catch (e: IZaldafenApi.ApiException) {
                Log.e(BalesStorageListFragment.TAG, "Error saving note", e)
                errorMessage = getString(R.string.error_fetching_data)
            }
            return json
        }
    }

    /**
     * Save errors from the add dialog are not handled here.
     */
    override fun onSaveError(message: String?) {
    }

    /**
     * A successful save does not refresh here. The list reloads on the next resume or swipe
     * refresh.
     */
    override fun onSaveSuccess(note: BalesStorageModel?) {
    }


}
