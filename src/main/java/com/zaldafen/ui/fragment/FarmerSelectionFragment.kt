package com.zaldafen.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zaldafen.Constants
import com.zaldafen.R
import com.zaldafen.domain.model.User
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.adapter.FarmersListAdapter
import com.zaldafen.ui.contracts.AssessorsHomeContracts
import com.zaldafen.ui.contracts.HomeContracts
import com.zaldafen.ui.presenter.AssessorsHomePresenter
import com.zaldafen.ui.util.SwipeRefreshLayoutManager

import java.util.regex.Pattern

/**
 * Lets an assessor pick one of their farmers from a filterable list.
 */
class FarmerSelectionFragment : BaseFragment(), AssessorsHomeContracts.View, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null
     * (which is the default implementation).
     * This will be called between onCreate(Bundle) and onActivityCreated(Bundle).
     *
     * If you return a View from here, you will later be called in onDestroyView() when the view is being released.
     *
     * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to.
     * The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI, or null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_farmer_selection, container, false)
        mListView = view.findViewById(android.R.id.list)
        mSwipe = view.findViewById(R.id.swipe_container)
        SwipeRefreshLayoutManager.setup(mSwipe)
        mSwipe?.setOnRefreshListener(this)
        mFilterTxt = view.findViewById(R.id.farmer_filter)
        mFilterTxt?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Refilters on every edit, so the list follows the text as the user types.
            override fun afterTextChanged(s: Editable) {
                showDataChemical()
            }
        })
        return view


    }

    /**
     * Refills the list with the farmers whose name or e-mail contains the filter text.
     */
    protected fun showDataChemical() {
        // Text changes can arrive when the fragment is not attached or before the adapter is built;
        // skipping then avoids touching the adapter.
        if (!isAdded || !::mListAdapter.isInitialized) return

        if (mFilterTxt != null) {
            val cont = mFilterTxt!!.text.toString()
            // Blank or whitespace-only filter text counts as no filter and shows every farmer.
            if ("" == cont.trim { it <= ' ' }) {
                mListAdapter.clear()
                for (elem in mFarmers.orEmpty()) {
                    mListAdapter.add(elem)
                }
                mListAdapter.notifyDataSetChanged()
            } else {
                mListAdapter.clear()
                for (elem in mFarmers.orEmpty()) {
                    var word = false
                    if (elem.toString() != null) {
                        // The text is quoted, so characters such as '.' or '*' match literally;
                        // matching ignores case, and a hit anywhere counts, e.g. "ana" matches
                        // full name "Juana" or an e-mail containing "ANA".
                        val regex = Pattern.compile(Pattern.quote(cont), Pattern.CASE_INSENSITIVE)
                        // Name and e-mail are joined with no separator, so a filter spanning the
                        // end of the name and start of the e-mail also matches.
                        val source = elem.full_name + elem.email
                        word = regex.matcher(source).find()
                    }
                    if (word) {
                        mListAdapter.add(elem)
                    }
                }
                mListAdapter.notifyDataSetChanged()
            }
        } else {
            // Without a filter field every farmer is shown.
            mListAdapter.clear()
            for (elem in mFarmers.orEmpty()) {
                mListAdapter.add(elem)
            }
            mListAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = AssessorsHomePresenter(this.activity, this)
    }

    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt empty on each resume and filled again when the presenter delivers
        // farmers.
        mListAdapter = FarmersListAdapter(context, ArrayList(), requireActivity().layoutInflater)
        mListView.adapter = mListAdapter

        // Positions refer to the adapter's current, possibly filtered, contents, not to mFarmers.
        mListView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onSelectFarmer(mListAdapter.getItem(position)) }
        presenter!!.onResume()
    }


    override fun onDestroy() {
        // Releases the presenter before the base class tears down; the field is cleared so later
        // callbacks find no presenter.
        presenter!!.onDestroy()
        presenter = null
        super.onDestroy()
    }

    override fun onRefresh() {
        presenter!!.onRefresh()
    }

    override fun displayActivitiesScreen() {
        (mActivity as HomeContracts.View).switchToScreen(Constants.Menu.ACTIVITIES)
    }

    override fun displayFarmers(farmers: List<User>) {
        // Keeps the full list for the filter; the cast needs an ArrayList, and a null or other
        // list type throws here. The adapter is refilled unfiltered, so current filter text is not
        // reapplied until it changes.
        mFarmers = farmers as ArrayList<User>
        mListAdapter.clear()
        for (elem in farmers) {
            mListAdapter.add(elem)
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onUserLogin(user: User?) {
        if (user != null) {
            (activity as MainActivity).onUserSwitched(user)

        }
    }

    override fun startLoading() {
        mSwipe.isRefreshing = true
    }

    override fun stopLoading() {
        mSwipe.isRefreshing = false
    }

    private fun onSelectFarmer(farmer: User?) {
        if (farmer != null) {
            presenter!!.onSelectFarmer(farmer)
        }
    }

    /**
     * Full, unfiltered farmer list; showDataChemical filters from this copy.
     */
    var mFarmers: ArrayList<User>? = arrayListOf()
    var mFilterTxt: EditText? = null
    private lateinit var mListAdapter: FarmersListAdapter
    private lateinit var mListView: ListView
    private lateinit var mSwipe: SwipeRefreshLayout

    private var presenter: AssessorsHomeContracts.Presenter? = null


    companion object {
        @JvmStatic
        fun newInstance(): FarmerSelectionFragment = FarmerSelectionFragment().apply { arguments = Bundle() }
    }
}
