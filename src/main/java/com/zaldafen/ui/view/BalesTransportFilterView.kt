package com.zaldafen.ui.view

import android.app.DatePickerDialog
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldafen.R
import com.zaldafen.domain.model.Machine
import com.zaldafen.domain.repository.FetchMachinesContract
import com.zaldafen.storage.repositories.FetchMachinesRepository
import com.zaldafen.ui.adapter.MachinesListAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class BalesTransportFilterView: LinearLayout, FetchMachinesContract.Listener {

    // The layout's views, looked up by id.
    private val et_start_date: EditText get() = findViewById(R.id.etStartDate)
    private val et_end_date: EditText get() = findViewById(R.id.etEndDate)
    private val ll_custom_dates: LinearLayout get() = findViewById(R.id.llCustomDates)
    private val spinner: Spinner get() = findViewById(R.id.spinner)
    private val cb_packed: CheckBox get() = findViewById(R.id.cbPacked)
    private val cb_collected: CheckBox get() = findViewById(R.id.cbCollected)
    private val cb_pending: CheckBox get() = findViewById(R.id.cbPending)
    private val cb_all: CheckBox get() = findViewById(R.id.cbAll)
    private val rv_machines: RecyclerView get() = findViewById(R.id.rvMachines)
    private val bt_filter: Button get() = findViewById(R.id.btFilter)

    /**
     * Receives the chosen range as epoch milliseconds, the three state flags and the machines
     * checked in the grid.
     */
    interface BalesFilterViewListener {
        fun onFilteredList(startTimestamp: Long?, endTimestamp: Long?, packed: Boolean?, collected: Boolean?, pending: Boolean?, machinesList: ArrayList<Machine>)
    }

    private var listener: BalesFilterViewListener? = null
    private val machinesRepository: FetchMachinesRepository = FetchMachinesRepository(context)
    private val adapter = MachinesListAdapter(context)

    fun setListener(listener: BalesFilterViewListener?) {
        this.listener = listener
    }

    /**
     * These accessors return 0 when the field does not parse. The end value already includes the
     * extra day added in getTimestamp.
     */
    fun getStartTimeStamp(): Long? = getTimestamp(et_start_date.text.toString(), end = false)
    fun getEndTimeStamp(): Long? = getTimestamp(et_end_date.text.toString(), end = true)

    fun isPacked(): Boolean? = cb_packed.isChecked
    fun isCollected(): Boolean? = cb_collected.isChecked
    fun isPending(): Boolean? = cb_pending.isChecked

    constructor(context: Context): super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(context)
    }

    override fun onFetchMachinesStarted(remoteFetch: Boolean) {

    }

    override fun onFetchMachinesSuccess(machinesList: MutableList<Machine>) {
        // Only packer and collecter machines reach the adapter. Items are added on each successful
        // fetch, so repeated fetches append to what is already there.
        adapter.addItems(filterMachines(machinesList))
        rv_machines.adapter = adapter
        // The adapter and grid layout are attached only after machines arrive, so the list stays
        // empty until the first success.
        rv_machines.layoutManager = GridLayoutManager(context, 2)
    }

    override fun onFetchMachinesError(message: String) {
    }

    override fun onFetchMachinesComplete() {
    }

    /**
     * The order matters: the layout must be inflated before any synthetic view reference is
     * touched. The spinner restore and checkbox restore read preferences written by earlier
     * sessions.
     */
    protected fun init(context: Context) {
        inflateView()
        initSpinner()
        initCheckBoxes()
        setupDatesListeners()
        initMachines()
        setupButtonListener()
    }

    private fun inflateView() {
        LayoutInflater.from(context).inflate(R.layout.layout_bales_transport_filter, this, true)
    }

    private fun initSpinner() {
        val periodList = ArrayList<String>()
        periodList.add(context.getString(R.string.bales_period_last_day))
        periodList.add(context.getString(R.string.bales_period_last_two_days))
        periodList.add(context.getString(R.string.bales_period_last_week))
        periodList.add(context.getString(R.string.bales_period_custom))
        val spinnerAdapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, periodList)
        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Each position maps to a day count: 0 is 1 day, 1 is 2 days, 2 is 7 days.
                // Position 3 keeps the current field text, saves it as the custom range and shows
                // the custom date fields.
                // The order must match periodList.
                when(position) {
                    0 -> {
                        ll_custom_dates.visibility = View.GONE
                        savePeriodOption(0)
                        setupDates(1)
                    }
                    1 -> {
                        ll_custom_dates.visibility = View.GONE
                        savePeriodOption(1)
                        setupDates(2)
                    }
                    2 -> {
                        ll_custom_dates.visibility = View.GONE
                        savePeriodOption(2)
                        setupDates(7)
                    }
                    3 -> {
                        ll_custom_dates.visibility = View.VISIBLE
                        savePeriodOption(3)
                        saveCustomDates(
                            et_start_date.text.toString(),
                            et_end_date.text.toString()
                        )
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // Get saved state
        val periodOption = getPeriodOption()
        // setSelection may fire onItemSelected later, which saves the same option and, for options
        // 0 to 2, recomputes the dates. Setting the dates here as well fills the fields straight
        // away.
        spinner.setSelection(periodOption)
        when(periodOption) {
            0 -> setupDates(1)
            1 -> setupDates(2)
            2 -> setupDates(7)
            // For the custom option the fields are restored from the values saved by the date
            // picker. Before any pick these hold the dates shown when the custom option was chosen.
            3 -> {
                et_start_date.setText(getStartDate())
                et_end_date.setText(getEndDate())
            }
        }
    }

    private fun initCheckBoxes() {
        cb_packed.isChecked = getPackedCheckBoxState()
        cb_collected.isChecked = getCollectedCheckBoxState()
        cb_pending.isChecked = getPendingCheckBoxState()

        cb_packed.setOnClickListener {
            savePackedCheckBox(cb_packed.isChecked)
        }
        cb_collected.setOnClickListener {
            saveCollectedCheckBox(cb_collected.isChecked)
        }
        cb_pending.setOnClickListener {
            savePendingCheckBox(cb_pending.isChecked)
        }
    }

    private fun initMachines() {
        machinesRepository.setListener(this)
        // Fetching starts during construction, so the listener callbacks can arrive before the
        // owner has called setListener on this view.
        machinesRepository.fetchMachines(true)
        cb_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val cb: CheckBox = view as CheckBox
                // The box acts as a toggle of the whole adapter. Its own checked state is then
                // forced to match the result, not the click.
                val allItemsChecked = adapter.areAllItemsChecked()
                if (allItemsChecked) {
                    adapter.uncheckAllItems()
                    cb.isChecked = false
                } else {
                    adapter.checkAllItems()
                    cb.isChecked = true
                }
            }
        })
    }

    private fun setupDates(days: Int) {
        val startCalendar = Calendar.getInstance()
        startCalendar.time = Date()
        // Moves back days - 1 days, so the current day counts as the first day of the period. For
        // days = 7 on 10-3-2024 the start is 4-3-2024. Adding to DAY_OF_WEEK adds whole days here,
        // rolling over month and year.
        startCalendar.add(Calendar.DAY_OF_WEEK, -(days - 1))
        // Start date
        val simpleDateFormat = SimpleDateFormat("d-M-yyyy")
        val startDate = simpleDateFormat.format(startCalendar.time)
        et_start_date.setText(startDate)
        // End date
        val simpleDateFormatEnd = SimpleDateFormat("d-M-yyyy")
        val endDate = simpleDateFormatEnd.format(Calendar.getInstance().time)
        et_end_date.setText(endDate)
    }

    private fun setupDatesListeners() {
        et_start_date.setOnClickListener {
            showDataPicker(et_start_date)
        }
        et_end_date.setOnClickListener {
            showDataPicker(et_end_date)
        }
    }

    private fun showDataPicker(editText: EditText?) {
        val onDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
            editText!!.setText("${day}-${month + 1}-${year}")
            // Both fields are saved together, so the stored custom range always matches what is
            // shown, whichever field was edited.
            saveCustomDates(
                et_start_date.text.toString(),
                et_end_date.text.toString()
            )
        }
        // The field text is "day-month-year"
        val splits = editText!!.text.toString().split("-").toTypedArray()
        // The dialog opens only when the current text splits into three numeric parts.
        if (splits.size == 3 && splits.all { it.toIntOrNull() != null }) {
            DatePickerDialog(
                context,
                onDateSetListener, splits[2].toInt(),
                splits[1].toInt() - 1,
                splits[0].toInt()
            ).show()
        }
    }

    private fun setupButtonListener() {
        bt_filter.setOnClickListener {
            // The callback is posted 100 ms after the click, and the fields are read then, not at
            // click time. listener must be set before the button is pressed, or the posted call
            // throws.
            Handler().postDelayed( {
                // adapter.itemsChecked is passed as is, so the receiver sees the adapter's own
                // list if it is not copied by the adapter.
                listener!!.onFilteredList(
                    getTimestamp(et_start_date.text.toString(), end = false),
                    getTimestamp(et_end_date.text.toString(), end = true),
                    cb_packed.isChecked,
                    cb_collected.isChecked,
                    cb_pending.isChecked,
                    adapter.itemsChecked
                )
            }, 100)
        }
    }

    private fun getTimestamp(dateTimeString: String, end: Boolean): Long {
        // The pattern must stay in sync with setupDates and with the "day-month-year" text that
        // showDataPicker writes and splits. Otherwise saved and typed dates stop parsing.
        val formatter = SimpleDateFormat("d-M-yyyy")
        val date = try {
            formatter.parse(dateTimeString)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
        if (date == null) {
            // An empty or malformed field gives 0 (the epoch), not null. So the listener never
            // receives a null timestamp from this path, even though its parameters are nullable.
            return 0
        }
        var timestamp = date.time
        // The end date includes the whole day
        if (end) {
            // Adds exactly 24 hours, so the end timestamp is midnight at the start of the
            // following day. A range from 3-5-2024 to 3-5-2024 then spans 86,400,000 ms. Across a
            // daylight-saving change, 24 hours is not one calendar day.
            timestamp += 1000 * 60 * 60 * 24
        }
        return timestamp
    }

    private fun filterMachines(machinesList: MutableList<Machine>): MutableList<Machine> {
        val machines = ArrayList<Machine>()
        for (machine in machinesList) {
            // Matching is exact and case sensitive on the kind strings. A null kind is simply
            // excluded.
            if (machine.kind.equals("packer") || machine.kind.equals("collecter")) {
                machines.add(machine)
            }
        }
        return machines
    }

    /**
     * Saves the period option selected in the spinner to the shared
     * preferences database.
     *
     * @param periodOption The number representing the period selection
     */
    private fun savePeriodOption(periodOption: Int) {
        // All filter state lives in the "filter_view" preferences file. Writes use apply, so they
        // are asynchronous and not yet on disk when this returns.
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putInt("period_option", periodOption)
        editor.apply()
    }

    /**
     * Returns the saved period option selected in the period spinner.
     *
     * @return The number representing the period selected
     */
    private fun getPeriodOption(): Int {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPreferences.getInt("period_option", 0)
    }

    /**
     * Saves the end and start dates inputted in the date pickers to the shared
     * preferences database.
     *
     * @param startDate The start date selected
     * @param endDate The end date selected
     */
    private fun saveCustomDates(startDate: String, endDate: String) {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putString("start_date", startDate)
        editor.putString("end_date", endDate)
        editor.apply()
    }

    /**
     * Returns the start date selected in the date pickers.
     *
     * @return The start date selected in the date pickers
     */
    private fun getStartDate(): String {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPreferences.getString("start_date", "").toString()
    }

    /**
     * Returns the end date selected in the date pickers.
     *
     * @return The end date selected in the date pickers
     */
    private fun getEndDate(): String {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPreferences.getString("end_date", "").toString()
    }

    /**
     * Saves the state of the packed checkbox to the shared preferences database.
     *
     * @param packedChecked The state of the checkbox
     */
    private fun savePackedCheckBox(packedChecked: Boolean) {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("packed", packedChecked)
        editor.apply()
    }

    /**
     * Saves the state of the collected checkbox to the shared preferences database.
     *
     * @param collectedChecked The state of the checkbox
     */
    private fun saveCollectedCheckBox(collectedChecked: Boolean) {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("collected", collectedChecked)
        editor.apply()
    }

    /**
     * Saves the state of the pending checkbox to the shared preferences database.
     *
     * @param pendingChecked The state of the checkbox
     */
    private fun savePendingCheckBox(pendingChecked: Boolean) {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("pending", pendingChecked)
        editor.apply()
    }

    /**
     * Returns the saved state of the packed checkbox.
     *
     * @return The state of the checkbox
     */
    private fun getPackedCheckBoxState(): Boolean {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("packed", false)
    }

    /**
     * Returns the saved state of the collected checkbox.
     *
     * @return The state of the checkbox
     */
    private fun getCollectedCheckBoxState(): Boolean {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        // Collected and pending default to checked while packed defaults to unchecked, so a first
        // launch filters on those two.
        return sharedPreferences.getBoolean("collected", true)
    }

    /**
     * Returns the saved state of the pending checkbox.
     *
     * @return The state of the checkbox
     */
    private fun getPendingCheckBoxState(): Boolean {
        val sharedPreferences = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPreferences.getBoolean("pending", true)
    }
}
