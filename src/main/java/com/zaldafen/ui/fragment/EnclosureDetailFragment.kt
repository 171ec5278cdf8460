/*
 * Shows the detail screen for one enclosure. It reads the enclosure from its arguments, passes the
 * enclosure's id to a presenter, and fills the header views and a single list when the presenter
 * calls back through displayEnclosure, displayActivities and displayTasks. Two toggle buttons work
 * as a pair of tabs that swap the list's adapter between activities and planned tasks, and they
 * share one "no data" text. The options menu deletes the enclosure through the presenter and a
 * confirmation alert, shares a link fetched by a background task, starts navigation to the
 * enclosure's first point, or shows the enclosure on a map.
 */
package com.zaldafen.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.interfaces.ActivityHolder
import com.zaldafen.interfaces.EnclosureHolder
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.ui.adapter.ActivityListAdapter
import com.zaldafen.ui.contracts.EnclosureDetailContracts
import com.zaldafen.ui.presenter.EnclosureDetailPresenter
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class EnclosureDetailFragment : BaseFragment(), EnclosureDetailContracts.View {

    private var rootView: View? = null
    private var mListViewActivitiesTasks: ListView? = null
    private var mToggleActivitiesButton: ToggleButton? = null
    private var mToggleTasksButton: ToggleButton? = null
    private var mActivitiesAdapter: ActivityListAdapter? = null
    private var mTasksAdapter: ActivityListAdapter? = null
    /**
     * Records which toggle is selected. The field lives on the fragment instance rather than the
     * view, so onCreateView can restore the same tab when the view is rebuilt.
     */
    private var mActivitiesChecked = true
    private var enclosureId: String? = null
    /**
     * Both coordinates stay 0.0 until displayEnclosure parses first_point, and the navigation menu
     * item uses whatever values they hold at that moment.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var presenter: EnclosureDetailContracts.Presenter? = null
    /**
     * Set by displayEnclosure and null before it runs; this is the value handed to
     * showEnclosureMap.
     */
    var mEnclosure: Enclosure? = null
    var noDataText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The argument must be stored under "enclosure", as newInstance does. If it is missing,
        // the cast of null to the non-null Enclosure type throws.
        val enclosure = requireArguments().getSerializable("enclosure") as Enclosure
        enclosureId = enclosure.id
    }

    override fun onStart() {
        super.onStart()
        // A presenter is built only when none exists. Because onStop clears it, every start gets a
        // fresh presenter that has already been given the enclosure id.
        if (presenter == null) {
            createPresenter()
        }
    }

    private fun createPresenter() {
        presenter = EnclosureDetailPresenter(context, this)
        // enclosureId is assigned in onCreate, and onCreate always runs before onStart calls this
        // method.
        presenter?.setEnclosureId(enclosureId!!)
    }

    override fun onStop() {
        super.onStop()
        presenter = null
    }

    override fun onResume() {
        super.onResume()
        trackScreen("EnclosureDetail")
        // This is non-null here because onStart, which runs before every onResume, has created the
        // presenter.
        presenter!!.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.enclosure_detail, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.enclosure_delete) {
            presenter!!.deleteEnclosure()
            return true
        } else if (itemId == R.id.enclosure_share) {
            // The token and the enclosure id arrive in doInBackground as params[0] and params[1].
            val getUser = UserDetailsTask()
            getUser.execute(Util.getToken(activity), enclosureId)
            return true
        } else if (itemId == R.id.howToGetMenu) {
            //Open google maps with direction
            val gmmIntentUri = Uri.parse("google.navigation:q=$latitude,$longitude")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Restricting the intent to the Maps package means no other app can handle it. For
            // example, coordinates 42.8 and -1.6 produce the URI google.navigation:q=42.8,-1.6.
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
            return true
        } else if (item.itemId == R.id.enclosure_map) {
            (mActivity as ActivityHolder).showEnclosureMap(mEnclosure)
            return true
        }

        // Any item not matched above falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_enclosure_detail, container, false)
        mListViewActivitiesTasks = rootView?.findViewById(R.id.listview_activities_tasks)
        noDataText = rootView?.findViewById<View>(R.id.noDataText) as TextView

        // The header inflated here counts as list position 0, so the parent.getItemAtPosition used
        // by the click listener below already accounts for it. Tapping the header itself gives
        // no AActivity and is ignored.
        mListViewActivitiesTasks?.addHeaderView(inflater.inflate(R.layout.fragment_enclosure_header, null))
        mListViewActivitiesTasks?.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            val activityType = parent.getItemAtPosition(position) as? AActivity ?: return@OnItemClickListener
            // Separator rows inserted by generateHeaders carry only a date label, so a tap on one
            // opens nothing.
            if (activityType.isSeparator) return@OnItemClickListener
            (mActivity as ActivityHolder).showActivityDetail(activityType)
        }

        mToggleActivitiesButton = rootView?.findViewById(R.id.btn_toggle_activities)
        mToggleTasksButton = rootView?.findViewById(R.id.btn_toggle_tasks)
        // The "no data" text is only updated on check, because unchecking happens only as a side
        // effect of selecting the other toggle. Before displayActivities has set
        // mActivitiesAdapter (the first check below fires at once) there is no data yet.
        mToggleActivitiesButton?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // A missing adapter is treated the same as an empty one.
                if ((mActivitiesAdapter?.count ?: 0) == 0){
                    noDataText!!.visibility = (View.VISIBLE)
                    noDataText!!.text = (requireContext().getString(R.string.no_activitiess))
                }else {
                    noDataText!!.visibility = (View.GONE)
                }
                Log.e("activity c", "" + mActivitiesAdapter?.count)
                onActivitiesChecked()
            }
        }

        mToggleTasksButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                Log.e("countt", "" + mTasksAdapter?.count)
                // This mirrors the activities toggle, except that it shows the message for planned
                // activities and checks the tasks adapter.
                if ((mTasksAdapter?.count ?: 0) == 0){
                    noDataText!!.text = requireContext().getString(R.string.no_planned_activities)
                    noDataText!!.visibility = (View.VISIBLE)
                }  else {
                    noDataText!!.visibility = (View.GONE)
                }
                onTasksChecked()
            }
        }

        // Only the unselected toggle is clickable, so the user can never uncheck the selected one
        // and exactly one tab stays active. With mActivitiesChecked true, activities is checked
        // and locked while tasks is unchecked and clickable.
        mToggleActivitiesButton?.isChecked = mActivitiesChecked
        mToggleActivitiesButton?.isClickable = !mActivitiesChecked

        mToggleTasksButton?.isChecked = !mActivitiesChecked
        mToggleTasksButton?.isClickable = mActivitiesChecked



        return rootView
    }

    /**
     * The header views are found through rootView because the header inflated in onCreateView is
     * part of the ListView inside rootView.
     */
    override fun displayEnclosure(enclosure: Enclosure, explotation: Explotation?) {
        this.mEnclosure = enclosure
        if (explotation != null) {
            rootView!!.findViewById<TextView>(R.id.enclosureDetail_fieldExplotation).text = explotation.name
            rootView!!.findViewById<View>(R.id.enclosureDetail_fieldExplotation).visibility = View.VISIBLE
        } else {
            rootView!!.findViewById<View>(R.id.enclosureDetail_fieldExplotation).visibility = View.GONE
        }
        // When image64 is null the ImageView keeps whatever the layout set.
        if (enclosure!!.image64 != null) {
            (rootView!!.findViewById<View>(R.id.enclosureDetail_imageMap) as ImageView).setImageBitmap(enclosure.image)
        }
        // For example, name "Norte" with area_worked "3.5" gives the title "Norte 3.5 ha.".
        rootView!!.findViewById<TextView>(R.id.enclosureDetail_fieldNameTitle).text = enclosure.name + " " + enclosure.area_worked + " ha."
        rootView!!.findViewById<TextView>(R.id.enclosureDetail_fieldName).text = enclosure.name
        rootView!!.findViewById<TextView>(R.id.enclosureDetail_reference).text = enclosure.reference
        rootView!!.findViewById<TextView>(R.id.enclosureDetail_areaSig).text = enclosure.area_worked
        rootView!!.findViewById<TextView>(R.id.enclosureDetail_workedArea).text = enclosure.area_worked

        rootView!!.findViewById<TextView>(R.id.enclosureDetail_use).text = enclosure.translated_use
        rootView!!.findViewById<TextView>(R.id.enclosureDetail_agriType).text = enclosure.agriculture_kind
        try {
            // first_point is a "lat,lng" string that is split on the comma. For example,
            // "42.81,-1.64" yields latitude 42.81 and longitude -1.64. On a JSONException both
            // fields keep their previous values.
            val firstPointString = enclosure.payload.getJSONObject("path")
                    .getString("first_point")
            latitude = java.lang.Double.parseDouble(firstPointString.split(",").toTypedArray()[0])
            longitude = java.lang.Double.parseDouble(enclosure.payload.getJSONObject("path").getString("first_point").split(",").toTypedArray()[1])
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // zepa_zone has three states: true shows yes, false shows no, and null shows unknown.
        if (enclosure.zepa_zone != null) {
            if (enclosure.zepa_zone!!) {
                rootView!!.findViewById<TextView>(R.id.enclosureDetail_zepa).text = getString(R.string.general_yes)
            } else {
                rootView!!.findViewById<TextView>(R.id.enclosureDetail_zepa).text = getString(R.string.general_no)
            }
        } else {
            rootView!!.findViewById<TextView>(R.id.enclosureDetail_zepa).text = getString(R.string.unknown)
        }

        try {
            // org.json returns the text "null" for a JSON null value. In that case the notes view
            // keeps its layout text.
            if (!enclosure.payload.getString("notes").equals("null", ignoreCase = true)) {
                rootView!!.findViewById<TextView>(R.id.enclosureDetail_notes).text = enclosure.payload.getString("notes")
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // This uses the same three-state mapping as zepa_zone.
        if (enclosure.vulnerable_zone != null) {
            if (enclosure.vulnerable_zone!!) {
                rootView!!.findViewById<TextView>(R.id.enclosureDetail_vulnerable).text = getString(R.string.general_yes)
            } else {
                rootView!!.findViewById<TextView>(R.id.enclosureDetail_vulnerable).text = getString(R.string.general_no)
            }
        } else {
            rootView!!.findViewById<TextView>(R.id.enclosureDetail_vulnerable).text = getString(R.string.unknown)
        }

    }

    /**
     * Keeps only the entries that are not tasks and groups them by start date.
     */
    private fun generateActivityHeaders(activities: List<AActivity>?): List<AActivity> {
        return generateHeaders(activities, false)
    }

    /**
     * Walks the list in order and keeps each item whose is_task equals isTask, which is what the
     * two nested checks amount to. It inserts a separator row whenever the date label differs from
     * the previous kept item's label, so only runs of consecutive items are grouped. For example,
     * dates A, A, B give [sep A, a1, a2, sep B, b1], while A, B, A would produce three separators.
     * A null input returns an empty list.
     */
    private fun generateHeaders(activities: List<AActivity>?, isTask: Boolean): List<AActivity> {
        var lastSeparator: String? = null
        var separatorRow: AActivity?
        val list = ArrayList<AActivity>()
        if (activities != null) {
            val size = activities.size
            for (i in 0 until size) {
                val task = activities[i]

                if (isTask || !task.is_task) {
                    if (!isTask || task.is_task) {

                        // Tasks are labelled by their start-to-end date range, and activities are
                        // labelled by their start date alone.
                        val range: String = if (isTask) Util.getDateRange(task.start_date, task.end_date) else Util.getDateString(task.start_date)
                        // lastSeparator starts as null, so the first kept item always gets a
                        // separator.
                        if (range != lastSeparator) {
                            separatorRow = AActivity()
                            separatorRow.isSeparator = true
                            separatorRow.activity_type_name = range
                            lastSeparator = separatorRow.activity_type_name
                            list.add(separatorRow)
                        }
                        list.add(task)
                    }
                }
            }
        }
        return list
    }

    /**
     * Builds the activities adapter each time the presenter delivers data. The adapter goes into
     * the list only if the activities tab is selected; otherwise it is held until
     * onActivitiesChecked.
     */
    override fun displayActivities(activities: List<AActivity>) {
        noDataText = rootView!!.findViewById<View>(R.id.noDataText) as TextView
        if (generateActivityHeaders(activities!!)!=null) {
            mActivitiesAdapter = ActivityListAdapter(mActivity, generateActivityHeaders(activities), mActivity.layoutInflater)

            if (mToggleActivitiesButton!!.isChecked) {
                mListViewActivitiesTasks!!.adapter = mActivitiesAdapter
            }
            // The count includes separator rows. It is zero only when no non-task entries were
            // kept.
            if (mActivitiesAdapter!!.count == 0){
                noDataText!!.text = requireContext().getString(R.string.no_activitiess)
                noDataText!!.visibility = (View.VISIBLE)
            }else {
                noDataText!!.visibility = (View.GONE)
            }
        }
    }

    /**
     * Tasks are shown without date separators. The "no data" text is not updated here, only when
     * the tasks toggle becomes checked.
     */
    override fun displayTasks(tasks: List<AActivity>) {
        if (tasks != null) {
            mTasksAdapter = ActivityListAdapter(mActivity, tasks, mActivity.layoutInflater)
            if (mToggleTasksButton!!.isChecked) {
                mListViewActivitiesTasks!!.adapter = mTasksAdapter
            }
        }
    }

    /**
     * Unchecking the tasks toggle fires its listener with isChecked false, which does nothing. If
     * activities have not loaded yet, the list keeps its current adapter.
     */
    private fun onActivitiesChecked() {
        mToggleTasksButton!!.isChecked = false
        mToggleTasksButton!!.isClickable = true
        mToggleActivitiesButton!!.isClickable = false
        if (mActivitiesAdapter != null) mListViewActivitiesTasks!!.adapter = mActivitiesAdapter
        mActivitiesChecked = true
    }

    /**
     * This is the mirror of onActivitiesChecked and leaves mActivitiesChecked false so that a
     * rebuilt view reopens on tasks.
     */
    private fun onTasksChecked() {
        mToggleActivitiesButton!!.isChecked = false
        mToggleActivitiesButton!!.isClickable = true
        mToggleTasksButton!!.isClickable = false

        if (mTasksAdapter != null) mListViewActivitiesTasks!!.adapter = mTasksAdapter
        mActivitiesChecked = false
    }

    /**
     * The presenter calls this once deletion has finished. It reports the result through the
     * hosting EnclosureHolder and leaves the screen by popping the back stack.
     */
    override fun dismiss() {
        (mActivity as EnclosureHolder).showInfo(R.string.enclosure_deleted)
        requireFragmentManager().popBackStack()
    }

    override fun showConfirmationAlert() {
        val dialog = AlertDialog.Builder(activity)
        dialog.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(true)
                .setTitle(R.string.enclosure_delete_confirmation_title)
                .setMessage(R.string.enclosure_delete_confirmation_message)
                .setPositiveButton(R.string.action_delete) { _, _ ->
                    if (presenter == null) {
                        createPresenter()
                    }
                    presenter!!.deleteEnclosureConfirmed()
                }
                .setNegativeButton(R.string.cancel) { _, _: Int -> }
        val alert = dialog.create()

        alert.show()
    }

    /**
     * Runs the share request off the main thread. onPreExecute shows loading, doInBackground calls
     * shareEnclosure, and onPostExecute hides loading before opening a share chooser. errorMessage
     * is written in the background step and read afterwards in onPostExecute.
     */
    private inner class UserDetailsTask : AsyncTask<String?, Int, JSONObject?>() {
        private var errorMessage = ""

        override fun onPreExecute() {
            super.onPreExecute()
            startLoading()
        }

        override fun onPostExecute(response: JSONObject?) {
            stopLoading()

            // A null result comes from the caught ApiException, which also sets errorMessage. If
            // shareEnclosure itself returned null, the message shown is the empty initial text.
            if (response == null) {
                showErrorMessage(errorMessage)
                return
            }
            Log.e("response",Gson().toJson(response))
            Log.d(TAG, "ails received!")
            try {
                // Only code 1 counts as success, and in that case the response's "url" becomes the
                // shared text. A missing key throws a JSONException that is only printed.
                if(response.getInt("code")==1) {
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = "text/plain"
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Title Of The Post")
                    sendIntent.putExtra(Intent.EXTRA_TEXT, response.getString("url"))
                    startActivity(Intent.createChooser(sendIntent, "Share link!"))
                }else{
                    showErrorMessage("Error")
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


        override fun doInBackground(vararg params: String?): JSONObject? {
            try {
                val token = params[0]
                // params[0] is the value from Util.getToken. Only IZaldafenApi.ApiException is
                // caught here, so any other exception propagates.
                val apiClient = ZaldafenApi.client().setToken(token!!)
                return apiClient.shareEnclosure(params[1])
            } catch (ex: IZaldafenApi.ApiException) {
                Log.e(TAG, "Error fetching user profile", ex)
                errorMessage = getString(R.string.error_fetching_data)
            }

            return null
        }
    }

    companion object {
        /**
         * Stores the enclosure under the "enclosure" key that onCreate reads back, which requires
         * Enclosure to be Serializable.
         */
        @JvmStatic
        fun newInstance(enclosure: Enclosure): Fragment {
            val fragment = EnclosureDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable("enclosure", enclosure)
            fragment.arguments = bundle
            return fragment
        }
    }
}
