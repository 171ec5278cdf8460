/*
 * Shows a list of Explotation items in a RecyclerView, with pull-to-refresh, an empty-state
 * message and an add button. onCreateView inflates the layout, looks up the views and wires the
 * list, refresh and add button. onStart creates the presenter, which then drives the view through
 * startLoading, stopLoading and displayExplotations. Item taps and the add button are passed to
 * the hosting activity when it implements ExplotationHolder. The presenter lives from the first
 * onStart until onDestroy, which clears it.
 */
package com.zaldafen.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zaldafen.R
import com.zaldafen.domain.model.Explotation
import com.zaldafen.interfaces.ActivityHolder
import com.zaldafen.interfaces.ExplotationHolder
import com.zaldafen.ui.adapter.ExplotationsListAdapter
import com.zaldafen.ui.contracts.ExplotationListContracts
import com.zaldafen.ui.presenter.ExplotationsListPresenter
import com.zaldafen.ui.util.SwipeRefreshLayoutManager

/**
 * Implements ExplotationEditListener so it can be handed to showAddExplotationDialog as the
 * listener.
 */
class ExplotationsListFragment : BaseFragment(), ExplotationListContracts.View, SwipeRefreshLayout.OnRefreshListener, ExplotationEditFragment.ExplotationEditListener {

    private lateinit var mRefresh: SwipeRefreshLayout
    private lateinit var mList: RecyclerView
    private lateinit var mEmpty: TextView
    private lateinit var mAdd: Button

    private lateinit var mListAdapter: ExplotationsListAdapter

    /**
     * Save results are ignored here, so the list changes only when the presenter calls
     * displayExplotations again.
     */
    override fun onSaveError(message: String?) {

    }

    override fun onSaveSuccess(explotation: Explotation?) {

    }

    /**
     * Null until the first onStart and again after onDestroy; onResume and onRefresh dereference
     * it with !!, so they rely on onStart having run first.
     */
    private var presenter: ExplotationListContracts.Presenter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_explotations_list, container, false)

        // Must run before setupList, setupRefresh and the click listener, because they all read
        // these lateinit views.
        loadUiReferences(rootView)

        setupList()
        setupRefresh()

        mAdd.setOnClickListener { displayNewExplotationScreen() }

        return rootView
    }

    private fun loadUiReferences(rootView: View) {
        mRefresh = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        mList = rootView.findViewById<RecyclerView>(R.id.list)
        mEmpty = rootView.findViewById<TextView>(R.id.empty)
        mAdd = rootView.findViewById<Button>(R.id.add)
    }

    private fun setupList() {
        // Tells the RecyclerView that adapter changes do not alter its own size, which spares it a
        // layout pass on each update.
        mList.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        mList.layoutManager = layoutManager
        mList.addItemDecoration(DividerItemDecoration(mList.context, layoutManager.orientation))
        val inflater = LayoutInflater.from(activity)
        mListAdapter = ExplotationsListAdapter(inflater, ExplotationsListAdapter.OnItemClickListener(fun(item: Explotation?) {
            // A null item from the adapter's click callback is ignored, so no detail screen opens.
            if (item != null) {
                displayExplotationDetailScreen(item)
            }
        }))
        mList.adapter = mListAdapter
    }

    private fun setupRefresh() {
        SwipeRefreshLayoutManager.setup(mRefresh)
        // Registers this fragment, so a user pull calls onRefresh below.
        mRefresh.setOnRefreshListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The null check keeps one presenter across stop and start cycles, so presenter.onStart
        // runs only when a new presenter is built, while onStop is still forwarded on every stop.
        if (presenter == null) {
            presenter = ExplotationsListPresenter(this.context, this)
            presenter?.onStart()
        }
    }

    override fun onResume() {
        super.onResume()
        (mActivity as ActivityHolder).setActivityFragment(false)
        trackScreen("Explotations")
        presenter!!.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        presenter?.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // Dropping the reference means a later onStart would build a fresh presenter.
        presenter = null
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * An empty list shows the empty message instead of the list; the adapter still receives it.
     */
    override fun displayExplotations(explotations: List<Explotation>) {
        if (explotations.isEmpty()) {
            displayEmpty()
        } else {
            hideEmpty()
        }
        mListAdapter.setExplotations(explotations)
    }

    private fun displayEmpty() {
        mList.visibility = View.GONE
        mEmpty.visibility = View.VISIBLE
    }

    private fun hideEmpty() {
        mEmpty.visibility = View.GONE
        mList.visibility = View.VISIBLE
    }

    private fun displayNewExplotationScreen() {
        // If the activity is not an ExplotationHolder, tapping add does nothing.
        if (mActivity is ExplotationHolder) {
            (mActivity as ExplotationHolder).showAddExplotationDialog(this)
        }
    }

    private fun displayExplotationDetailScreen(item: Explotation) {
        if (mActivity is ExplotationHolder) {
            (mActivity as ExplotationHolder).showExplotationDetailScreen(item)
        }
    }

    override fun onRefresh() {
        // The spinner shown by the pull stays on until the presenter calls stopLoading.
        presenter!!.fetchExplotations(true)
    }

    override fun startLoading() {
        // Uses the same spinner as the pull gesture, so loads started by the presenter also show
        // it.
        mRefresh.isRefreshing = true
    }

    override fun stopLoading() {
        mRefresh.isRefreshing = false
    }

    companion object {
        fun newInstance(): Fragment = ExplotationsListFragment()
    }

}
