/*
 * Shows a list of stock plans in a RecyclerView, loads them through StocksListPresenter and
 * filters them from a search bar. The presenter hands a full list to displayEnclosures, which
 * keeps it, sorts it by newest start date first and binds it to a new StockPlansAdapter.
 * refreshList refills that kept list in place and applies the filter again. Each resume calls the
 * API and starts a repeating five-minute refresh timer, which pause cancels. Add, edit and item
 * clicks go to the host BalanceHolder activity, delete clicks go to the presenter, and a saved
 * plan triggers a new fetch.
 */
package com.zaldafen.ui.stocks

import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldafen.R
import com.zaldafen.adapter.StockPlansAdapter
import com.zaldafen.domain.model.Explotation
import com.zaldafen.interfaces.BalanceHolder
import com.zaldafen.interfaces.DataPresenter
import com.zaldafen.interfaces.FilterConfirmClick
import com.zaldafen.interfaces.OnAdapterDeleteStockItemClick
import com.zaldafen.storage.api.FetchStocksResponse
import com.zaldafen.ui.contracts.StocksListContract
import com.zaldafen.ui.fragment.BaseFragment
import com.zaldafen.ui.presenter.StocksListPresenter
import java.util.regex.Pattern

class StockListFragment : BaseFragment(), DataPresenter, StocksListContract.View, FilterConfirmClick,
    BalanceEditFragment.ExplotationEditListener, OnAdapterDeleteStockItemClick {

    private var mMenu: Menu? = null

    var stockPlansRv: RecyclerView? = null

    /**
     * Holds the full list from the presenter; refreshList clears and refills it, so
     * displayEnclosures must run first.
     */
    private var mPlansList: MutableList<FetchStocksResponse.Plan>? = null
    /**
     * Either the same list object as mPlansList when the filter is blank, or a new list holding
     * only the matching plans.
     */
    private var mPlansListFilter: MutableList<FetchStocksResponse.Plan>? = null
    private var adapter: StockPlansAdapter? = null

    var presenter: StocksListContract.Presenter? = null

    var mFilterTxt: EditText? = null

    var stockList_addBtn: Button? = null

    /**
     * Set in onAttach and cleared in onDetach; the timer checks it to tell whether the fragment is
     * still attached.
     */
    private var tempContext: Context? = null
    var countDown: CountDownTimer? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_stock_list, container, false)
        stockPlansRv = view.findViewById(R.id.dejectionListRv)

        // A new presenter is built each time the view is created, bound to this fragment as its
        // view.
        presenter = StocksListPresenter(this, context)
        setHasOptionsMenu(true)

        stockList_addBtn = view.findViewById(R.id.stockList_addBtn)

        mFilterTxt = view.findViewById<EditText>(R.id.search_bar)

        mFilterTxt = view.findViewById<View>(R.id.search_bar) as EditText
        // Every edit of the search text runs the filter again and rebuilds the adapter.
        mFilterTxt!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                showDataChemical()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        stockList_addBtn!!.setOnClickListener {
            // If the host activity is not a BalanceHolder, the add button does nothing.
            if (mActivity is BalanceHolder) {
                (mActivity as BalanceHolder).showAddBalanceFragment(this)
            }
        }

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.plan_menu, menu)
        mMenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun isNetworkConnected(): Boolean {
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False when there is no active network, as well as when that network is not connected.
        return cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_refresh) {
            if (isNetworkConnected()) {
                presenter?.onApiCall()
            } else
                showInfoMessage("No internet")
        }

        // A refresh is handled here but still passed to super, and super's result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The list is requested before the presenter's own onResume runs.
        presenter!!.onApiCall()
        presenter!!.onResume()
        timer()
    }

    override fun onPause() {
        super.onPause()
        // The timer is recreated by timer() on the next resume.
        countDown?.cancel()
    }

    fun timer() {
        // Stop any timer left over from an earlier resume
        countDown?.cancel()
        // Five-minute timer with one-second ticks; onFinish calls the API and restarts, so it
        // repeats while the fragment is resumed.
        countDown = object : CountDownTimer(300000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Once detached, the timer stops itself at its next tick; that tick still logs.
                if (tempContext == null)
                    countDown!!.cancel()
                Log.e("tick", "" + millisUntilFinished / 1000)

            }

            override fun onFinish() {
                if (tempContext != null)
                    presenter!!.onApiCall()

                // Restarting from onFinish makes the timer loop every 300 s. It restarts even when
                // detached, but then the first tick cancels it.
                start()
            }
        }
        countDown!!.start()
    }

    /*Filter Method*/
    protected fun showDataChemical() {
        // Stops when not attached, because requireActivity below would throw.
        if (!isAdded) return
        if (mFilterTxt != null) {
            val filter = mFilterTxt!!.text.toString()
            //filter the list with string filter
            val charSequence = filter
            // The loop trims characters at or below a space from both ends. st moves forward to
            // the first visible character, then val_pad moves back to the last one. For "  ab "
            // this gives st=2 and val_pad=3, so the result is "ab".
            val len = charSequence.length

            var st = 0

            var found = false
            var val_pad = len - 1
            while (st <= val_pad) {
                val charAt = charSequence[if (found) val_pad else st]
                val z = charAt <= ' '
                if (!found) {
                    if (!z) {
                        found = true
                    } else {
                        st++
                    }
                } else {
                    if (!z) {
                        break
                    }
                    val_pad--
                }
            }
            // Blank input moves st past val_pad, so the substring is empty and the full list is
            // shown.
            val it = charSequence.subSequence(st, val_pad + 1).toString()
            if ("" == it) {
                mPlansListFilter = mPlansList
            } else {
                mPlansListFilter = ArrayList()
                if (mPlansList != null)
                    for (ed in mPlansList!!) {
                        if (ed.toString() != null) {
                            // Each plan is matched on its start date, end date and exploitation
                            // names joined together. The pattern is quoted, so regex symbols are
                            // literal, and it ignores case. It is built from the untrimmed text,
                            // so trailing spaces must match too.
                            val obj =
                                "" + ed.startDate + ed.endDate + ed.explotation_names
                            val pattern =
                                Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE)
                            if (pattern.matcher(obj).find())
                                mPlansListFilter!!.add(ed)
                        }
                    }
            }

            mPlansListFilter?.let {

                // With a blank filter this sorts mPlansList itself, because both fields hold the
                // same list.
                if (it.size > 1) {
                    it.sortByDescending { it.startDate }
                }
                // A new adapter and layout manager are set on each filter pass instead of
                // notifying the old adapter.
                val adapter = StockPlansAdapter(requireActivity(), it, this, this)
                stockPlansRv!!.adapter = adapter
                stockPlansRv!!.layoutManager = LinearLayoutManager(activity)
            }
        } else mPlansListFilter = mPlansList
    }


    override fun displayEnclosures(plansList: List<FetchStocksResponse.Plan>) {
        stopLoading()
        // The cast requires the presenter to deliver a mutable list, because refreshList later
        // clears and refills it in place.
        mPlansList = plansList as MutableList<FetchStocksResponse.Plan>?

        if (mPlansList!!.size > 1) {
            mPlansList!!.sortByDescending { it.startDate }
        }

        // This adapter is kept in the field; the filter pass uses a local one instead.
        adapter = StockPlansAdapter(requireActivity(), mPlansList!!, this, this)
        stockPlansRv!!.adapter = adapter
        stockPlansRv!!.layoutManager = LinearLayoutManager(activity)
    }

    override fun refreshList(stockList: List<FetchStocksResponse.Plan>) {
        // Update existing list instead of replacing
        mPlansList!!.clear() // Clear the old list
        mPlansList!!.addAll(stockList!!) // Add new plan data
        // Needs mFilterTxt and an adapter on the RecyclerView, so it only works after onCreateView
        // and displayEnclosures.
        if (mFilterTxt!!.text.toString().length != 0) showDataChemical()  else stockPlansRv!!.adapter!!.notifyDataSetChanged() // Notify adapter of the new data
    }

    override fun refreshData(enclosureList: Any?) {
        TODO("Not yet implemented")
    }

    override fun refreshPosition(mPosition: Location?) {
    }

    /**
     * Passing this as the edit listener means a successful save calls onSaveSuccess below and
     * fetches again.
     */
    override fun onConfirmClick(balance: FetchStocksResponse.Plan?) {
        if (mActivity is BalanceHolder) {
            (mActivity as BalanceHolder).showEditBalanceFragment(balance, this)
        }
    }

    override fun onItemClick(enclosureList: FetchStocksResponse.Plan?) {
        if (mActivity != null) {
            (mActivity as BalanceHolder).showBalanceFragmentScreen(enclosureList) // Pass the object directly
        }
    }

    override fun onDetach() {
        super.onDetach()
        tempContext = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tempContext = context
    }

    /**
     * The Explotation overload does nothing; only the Plan overload reloads the list.
     */
    override fun onSaveSuccess(explotation: Explotation?) {

    }

    /**
     * Reloads the whole list from the API after a plan is saved.
     */
    override fun onSaveSuccess(explotation: FetchStocksResponse.Plan?) {
        presenter!!.onApiCall()
    }

    /**
     * Forwards the plan id from the adapter's delete click to the presenter's delete call.
     */
    override fun onDeleteClick(id: String) {
        presenter!!.onDeleteStockApiCall(id)
    }

    override fun onSaveError(message: String?) {

    }

}
