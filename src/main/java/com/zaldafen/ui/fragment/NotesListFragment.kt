/*
 * Lists notes supplied by NoteListPresenter and lets the user filter, refresh, add or open them.
 * The presenter is created in onStart and asked for notes on each onResume and each
 * pull-to-refresh, and it hands results back through displayNotes. displayNotes keeps the full
 * list in mNoteList and refills the adapter. Typing in the search box filters mNoteList locally
 * without asking the presenter again, and clearing the box restores the full list. Adding and
 * opening notes go through the host activity when it implements NoteHolder.
 */
package com.zaldafen.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldafen.R
import com.zaldafen.domain.model.Note
import com.zaldafen.interfaces.ActivityHolder
import com.zaldafen.interfaces.NoteHolder
import com.zaldafen.ui.adapter.NotesListAdapter
import com.zaldafen.ui.contracts.NoteListContracts
import com.zaldafen.ui.presenter.NoteListPresenter
import com.zaldafen.ui.util.SwipeRefreshLayoutManager
import java.util.ArrayList
import java.util.regex.Pattern

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class NotesListFragment : BaseFragment(), NoteListContracts.View, SwipeRefreshLayout.OnRefreshListener, NoteEditFragment.NoteEditListener {
    companion object {
        protected val TAG = "APP/NOTES"
    }

    private var presenter: NoteListContracts.Presenter? = null

    private var mListAdapter: NotesListAdapter? = null
    private var mListView: ListView? = null
    /**
     * Holds the unfiltered notes from the last displayNotes call. Filtering reads from this list
     * rather than from the adapter, so widening a narrowed search brings hidden notes back.
     */
    private var mNoteList: List<Note>? = null
    private var mSwipe: SwipeRefreshLayout? = null
    private var mFilterTxt: EditText? = null
    private var mTextMessageNoNotes: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        view = inflater.inflate(R.layout.fragment_notes_list, container, false)
        mSwipe = view!!.findViewById<View>(R.id.swipe_container) as SwipeRefreshLayout?
        SwipeRefreshLayoutManager.setup(mSwipe)
        // The fragment handles the pull gesture itself in onRefresh, which fetches the notes
        // again.
        mSwipe?.setOnRefreshListener(this)
        mFilterTxt = view!!.findViewById<View>(R.id.search_text) as EditText
        mFilterTxt!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Runs after every edit, so the list is filtered again on each keystroke.
            override fun afterTextChanged(s: Editable) {
                filterNotes(s.toString())
            }
        })
        mListView = view!!.findViewById<View>(android.R.id.list) as ListView
        val addButton = view!!.findViewById<View>(R.id.noteList_addButton)
        addButton.setOnClickListener { displayNewNoteScreen() }
        mTextMessageNoNotes = view!!.findViewById<TextView>(R.id.no_notes_msg)
        // The message stays hidden until displayNotes receives an empty list.
        mTextMessageNoNotes!!.visibility = View.GONE
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mNoteList = ArrayList()
        mListAdapter = NotesListAdapter(mActivity as Context?, 0, mNoteList, requireActivity().getLayoutInflater())
        mListView!!.adapter = mListAdapter
        // The row position indexes the adapter, which holds only the matching notes while a search
        // is active, so the note opened is the one shown in that row.
        mListView!!.onItemClickListener = AdapterView.OnItemClickListener { arg0, arg1, which, arg3 ->
            displayNoteDetailScreen(mListAdapter!!.getItem(which))
        }


    }

    override fun onStart() {
        super.onStart()
        // The null check keeps one presenter across stop and start cycles; onDestroy is the only
        // place that discards it.
        if (presenter == null) {
            presenter = NoteListPresenter(context, this)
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
        // Depends on onStart having created the presenter first; the notes are fetched again every
        // time the fragment resumes.
        presenter!!.onResume()
        presenter!!.fetchNotes(true)


        (mActivity as ActivityHolder).setActivityFragment(false)
        trackScreen("Notes")
    }

    override fun onRefresh() {
        presenter!!.fetchNotes(true)
    }

    /**
     * The presenter turns the swipe indicator on and off through these view callbacks, so they
     * need the view created in onCreateView.
     */
    override fun startLoading() {
        mSwipe!!.isRefreshing = true
    }

    override fun stopLoading() {
        mSwipe!!.isRefreshing = false
    }


    /**
     * These callbacks do nothing; the list is refreshed only by the fetches in onResume and
     * onRefresh.
     */
    override fun onSaveSuccess(note: Note) {
    }

    override fun onSaveError(message: String) {

    }

    /**
     * The empty message depends on the full list, not on a search result. The list then becomes
     * the new source for filtering, and the adapter is cleared and refilled from it.
     */
    override fun displayNotes(notes: List<Note>) {
        if (notes!!.isEmpty())
            displayEmptyMessage()
        else
            hideEmptyMessage()

        mNoteList = notes
        mListAdapter!!.clear()
        for (note in notes) {
            mListAdapter!!.add(note)
        }
        mListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Replaces the adapter contents with the matching notes only and leaves mNoteList and the
     * empty message unchanged. A null or empty list leaves the view blank.
     */
    fun displayFilteredNotes(notes: List<Note>?) {
        mListAdapter!!.clear()
        if (notes != null) {
            for (note in notes) {
                mListAdapter!!.add(note)
            }
        }
        mListAdapter!!.notifyDataSetChanged()

    }

    private fun displayEmptyMessage() {
        mTextMessageNoNotes!!.visibility = View.VISIBLE
    }

    private fun hideEmptyMessage() {
        mTextMessageNoNotes!!.visibility = View.GONE
    }

    /**
     * Example: the search "Buy" matches a note named "Groceries" whose description is "buy milk",
     * because the name and description are joined with a space and searched without regard to
     * case.
     */
    private fun filterNotes(filter: String) {
        var filteredList: MutableList<Note>? = null
        // The trim removes every character up to and including a space, so a search of only spaces
        // counts as no search and brings back the full list through displayNotes.
        if (filter.trim { it <= ' ' }.isEmpty()) {
            if (mNoteList != null)
                displayNotes(mNoteList!!) //reemplaza con toda la lista
        } else {
            filteredList = ArrayList()
            if (mNoteList != null) {
                for (note in mNoteList!!) {
                    val content = note.name + " " + note.description
                    // Pattern.quote makes the search text literal, so input such as "a.b" or "("
                    // matches those exact characters and is not read as a regex.
                    val p = Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE)
                    val m = p.matcher(content)
                    if (m.find())
                        filteredList.add(note)
                }
            }
            displayFilteredNotes(filteredList)
        }
    }

    /**
     * Does nothing unless the host activity is present and implements NoteHolder; the fragment
     * passes itself to the add-note dialog.
     */
    private fun displayNewNoteScreen() {
        if (mActivity != null && mActivity is NoteHolder) {
            (mActivity as NoteHolder).showAddNoteDialog(this)
        }
    }

    /**
     * A null item from the adapter is ignored as well, along with a missing host or one that is
     * not a NoteHolder.
     */
    private fun displayNoteDetailScreen(note: Note?) {
        if (mActivity != null && mActivity is NoteHolder && note != null) {
            (mActivity as NoteHolder).showNoteDetailScreen(note)
        }
    }
}
