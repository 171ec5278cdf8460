/*
 * A filter panel that collects a date range, three status flags and a set of checked machines,
 * then passes them to a listener. The constructors inflate the layout and restore the period
 * option, dates and check box states from the "filter_view" shared preferences, and each later
 * change is saved back. Machines come from FetchMachinesRepository, which reports back to this
 * view. They are narrowed to packers and collecters, then shown in a two-column grid with a
 * select-all box. The filter button checks the range first and, after 100 ms, sends the
 * timestamps, flags and checked machines to the listener. The public getters return the same
 * values on demand.
 */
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
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Toast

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
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class BalesFilterView : LinearLayout, FetchMachinesContract.Listener {

    // The layout's views, looked up by id.
    private val et_start_date: EditText get() = findViewById(R.id.etStartDate)
    /**
     * Each getter calls findViewById on every access, so none of these may be read before
     * inflateView has run in init.
     */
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
     * Set in init to the constructor's context and used only for the toasts.
     */
    var mContext: Context? = null
    private var listener: BalesFilterViewListener? = null
    /**
     * Both are built from the View's context in property initializers. These run after the
     * superclass constructor and before init, so the repository already exists when initMachines
     * registers this view.
     */
    private val machinesRepository = FetchMachinesRepository(context)
    private val adapter = MachinesListAdapter(context)

    interface BalesFilterViewListener {
        // Receives the range as millisecond timestamps, the three check box states and the
        // machines checked in the grid.
        fun onFilteredList(startTimestamp: Long?, endTimestamp: Long?, packed: Boolean?, collected: Boolean?, pending: Boolean?, machinesList: ArrayList<Machine>)
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }

    fun setListener(listener: BalesFilterViewListener?){
        this.listener = listener
    }

    fun getStartTimeStamp(): Long?{
        // Gives midnight of the entered day in Europe/Madrid time. If the field does not parse it
        // gives 0, so despite the nullable type it is never null.
        return getTimestamp(et_start_date.text.toString(), false)
    }

    fun getEndTimeStamp(): Long?{
        // Gives midnight after the entered end day, so the whole end day falls inside the range.
        return getTimestamp(et_end_date.text.toString(), true)
    }

    fun isPacked(): Boolean?{
        // The three flags read the check boxes directly and are never null.
        return cb_packed.isChecked
    }

    fun isCollected(): Boolean?{
        return cb_collected.isChecked
    }

    fun isPending(): Boolean?{
        return cb_pending.isChecked
    }

    override fun onFetchMachinesStarted(remoteFetch: Boolean) {
    }

    override fun onFetchMachinesSuccess(machinesList: MutableList<Machine>) {
        // Keeps only packers and collecters, adds them to the adapter, then attaches the adapter
        // and a two-column grid. This repeats on every successful fetch.
        adapter.addItems(filterMachines(machinesList))
        rv_machines.adapter = adapter
        rv_machines.layoutManager = GridLayoutManager(context, 2)
    }

    override fun onFetchMachinesError(message: String?) {
    }

    override fun onFetchMachinesComplete() {
    }

    protected fun init(context: Context?) {
        mContext = context
        // The layout must be inflated before any later step reads a view through the getters.
        // initMachines starts the fetch, and its result arrives through onFetchMachinesSuccess.
        inflateView()

        initSpinner()
        initCheckBoxes()
        setupDatesListeners()
        initMachines()
        setupButtonListener()
    }

    private fun inflateView(){
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_bales_filter, this, true)
    }

    private fun initSpinner(){
        // The layout's radio group is hidden, so the spinner alone chooses the period.
        findViewById<RadioGroup>(R.id.radio_group).visibility = View.GONE
        val periodOptions = ArrayList<String>()
        periodOptions.add(context.getString(R.string.bales_period_last_day))
        periodOptions.add(context.getString(R.string.bales_period_last_two_days))
        periodOptions.add(context.getString(R.string.bales_period_last_week))
        periodOptions.add(context.getString(R.string.bales_period_custom))

        val adapter = ArrayAdapter(context,
                android.R.layout.simple_spinner_item, periodOptions)

        spinner.adapter = adapter

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Positions 0, 1 and 2 hide the custom date row, save the option and fill the
                // fields with ranges of 1, 2 and 7 days ending today.
                when (position) {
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
                    // Custom leaves the current date fields untouched, saves them as the custom
                    // range and shows them for editing.
                    3 -> {
                        ll_custom_dates.visibility = View.VISIBLE
                        savePeriodOption(3)
                        saveCustomDates(et_start_date.text.toString(), et_end_date.text.toString())
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }

        // Restores the saved option and fills the dates at once. Custom reloads the dates saved
        // when it was chosen or by the picker.
        val period_option = getPeriodOption()
        spinner.setSelection(period_option)
        when (period_option) {
            0 -> setupDates(1)
            1 -> setupDates(2)
            2 -> setupDates(7)
            3 -> {
                // When no custom dates were ever saved these are empty strings. The fields then
                // stay blank, and the filter button asks for dates.
                et_start_date.setText(getStartDate())
                et_end_date.setText(getEndDate())
            }
        }
    }

    private fun initCheckBoxes(){
        // When nothing is saved, packed starts off and collected and pending start on. Each click
        // writes the new state back at once.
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

    private fun initMachines(){
        machinesRepository.setListener(this)
        // This view is registered before the fetch so that the result callbacks can reach it.
        machinesRepository.fetchMachines(true)
        cb_all.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The click has already toggled the box, so its state is set here to match the
                // adapter. If every item was checked, all are cleared and the box is unchecked;
                // otherwise all are checked and the box is checked.
                val box = v as CheckBox
                val iAreAllItemsChecked = adapter.areAllItemsChecked()
                if (iAreAllItemsChecked){
                    adapter.uncheckAllItems()
                    box.isChecked = false
                }
                else{
                    adapter.checkAllItems()
                    box.isChecked = true
                }
            }
        })

    }

    /**
     * The start is today moved back days-1 days: days=1 gives today to today, and days=7 covers
     * today plus the six days before. The text uses d-M-yyyy without zero padding, in the device's
     * default time zone.
     */
    private fun setupDates(days: Int){
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        // Adding to DAY_OF_WEEK shifts the date by whole days across week and month boundaries, as
        // DAY_OF_MONTH would.
        calendar.add(Calendar.DAY_OF_WEEK, -(days-1))
        val simpleDateFormat = SimpleDateFormat("d-M-yyyy")
        val startDate: String = simpleDateFormat.format(calendar.time)
        et_start_date.setText(startDate)

        val sdf = SimpleDateFormat("d-M-yyyy")
        val endDate = sdf.format(Date())
        et_end_date.setText(endDate)
    }

    private fun setupDatesListeners(){
        et_start_date.setOnClickListener {
            showDataPicker(et_start_date)
        }
        et_end_date.setOnClickListener {
            showDataPicker(et_end_date)
        }
    }

    /**
     * Opens a date picker set to the field's current text and writes the chosen day back in the
     * same d-M-yyyy form.
     */
    private fun showDataPicker(editText: EditText){
        val dateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // DatePicker months are 0-based, so one is added here and subtracted again when the
            // text is parsed below.
            val date = "$dayOfMonth-${month+1}-$year"
                editText.setText(date)
                // Both fields are saved as the custom range whatever option the spinner shows.
                // They are reloaded only when the custom option is restored.
                saveCustomDates(et_start_date.text.toString(), et_end_date.text.toString())
            }
        }
        // The picker opens only for text with exactly three numeric dash-separated parts.
        val date: Array<String> = editText.text.toString().split("-").toTypedArray()
        if(date.count() == 3 && date.all { it.toIntOrNull() != null }){
            // The parts are day, month and year. Text that does not match, such as an empty field,
            // opens no dialog.
            DatePickerDialog(context, dateSetListener, date[2].toInt(), date[1].toInt()-1, date[0].toInt()).show()
        }
    }

    private fun setupButtonListener(){
        bt_filter.setOnClickListener {
            val firstDate = et_start_date.text.toString()
            val secondDate = et_end_date.text.toString()

            // Empty fields are reported before parsing, which would fail on them
            if(firstDate.equals(""))
                Toast.makeText(mContext, "Please enter start date", Toast.LENGTH_SHORT).show()
            else if(secondDate.equals(""))
                Toast.makeText(mContext, "Please enter end date", Toast.LENGTH_SHORT).show()
            else{
                // These dates are parsed in the device's default time zone. Only their difference
                // is used, for the range check.
                val sdf = SimpleDateFormat("d-M-yyyy")
                // A parse failure becomes null instead of an exception, so both fields are
                // reported with one message.
                val d1: Date? = try { sdf.parse(firstDate) } catch (e: ParseException) { null }
                val d2: Date? = try { sdf.parse(secondDate) } catch (e: ParseException) { null }
                if(d1 == null || d2 == null){
                    Toast.makeText(mContext, "Please enter a valid date", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                val diffInMs: Long = d2.time - d1.time
                // The conversion drops any partial day.
                val diffInDays: Long = TimeUnit.DAYS.convert(diffInMs, TimeUnit.MILLISECONDS)

                // The end may not be before the start and may be at most 29 days after it. Start
                // and end on the same day gives 0.
                if(diffInMs < 0)
                    Toast.makeText(mContext, "End date cannot be before start date", Toast.LENGTH_SHORT).show()
                else if(diffInDays < 30){
                    // Handler() binds to the looper of the clicking thread. The runnable rereads
                    // the fields and check boxes when it runs, rather than reusing the strings
                    // checked above.
                    val handler = Handler()
                    handler.postDelayed(Runnable {
                        // Throws if setListener was never called with a listener.
                        listener!!.onFilteredList(
                                getTimestamp(et_start_date.text.toString(), false),
                                getTimestamp(et_end_date.text.toString(), true),
                                cb_packed.isChecked,
                                cb_collected.isChecked,
                                cb_pending.isChecked,
                                adapter.getItemsChecked()
                        )
                    }, 100)
                }
                else
                    Toast.makeText(mContext, "You can select maximum 30 days", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Parses d-M-yyyy as midnight in Europe/Madrid. With end set it adds 86,400,000 ms, the start
     * of the next day. Text that does not parse is logged and yields 0.
     */
    private fun getTimestamp(dateString: String, end: Boolean): Long{
        var dateObj: Date? = null
        try {
            val sdf = SimpleDateFormat("d-M-yyyy")
            sdf.timeZone = TimeZone.getTimeZone("Europe/Madrid")
            dateObj = sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if(dateObj == null)
            return 0
        else
            return if(end) dateObj.time + 24 * 60 * 60 * 1000 else dateObj.time
    }

    private fun getTimestampTemp(dateString: String, end: Boolean): Long{
        var dateObj: Date? = null
        try {
            val sdf = SimpleDateFormat("d-M-yyyy", Locale.FRANCE)
            dateObj = sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if(dateObj == null)
            return 0
        else
            return if(end) dateObj.time + 24 * 60 * 60 * 1000 else dateObj.time
    }

    /**
     * Keeps machines whose kind equals exactly "packer" or "collecter", in input order. An empty
     * input gives an empty list.
     */
    private fun filterMachines(machinesList: MutableList<Machine>): MutableList<Machine>{
        val filteredMachinesList = mutableListOf<Machine>()
        for(machine in machinesList){
            if(machine.kind.equals("packer") || machine.kind.equals("collecter"))
                filteredMachinesList.add(machine)
        }
        return filteredMachinesList
    }

    private fun savePeriodOption(settingValue: Int) {
        // All settings live in the private preferences file "filter_view". apply updates the
        // in-memory values at once and writes to disk in the background, so later reads in this
        // process see the new value.
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putInt("period_option", settingValue)
        editor.apply()
    }

    private fun getPeriodOption(): Int {
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        // Defaults to 0, the last-day option, when nothing was saved.
        return sharedPref.getInt("period_option", 0)
    }

    private fun saveCustomDates(startDate: String, endDate: String){
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("start_date", startDate)
        editor.putString("end_date", endDate)
        editor.apply()
    }

    private fun getStartDate(): String{
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        // Both date getters return an empty string when nothing was saved.
        return sharedPref.getString("start_date", "").toString()
    }

    private fun getEndDate(): String{
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPref.getString("end_date", "").toString()
    }

    private fun savePackedCheckBox(value: Boolean) {
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean("packed", value)
        editor.apply()
    }

    private fun saveCollectedCheckBox(value: Boolean) {
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean("collected", value)
        editor.apply()
    }

    private fun savePendingCheckBox(value: Boolean) {
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putBoolean("pending", value)
        editor.apply()
    }

    private fun getPackedCheckBoxState(): Boolean{
        // These defaults match the first-run states described in initCheckBoxes.
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("packed", false)
    }

    private fun getCollectedCheckBoxState(): Boolean{
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("collected", true)
    }

    private fun getPendingCheckBoxState(): Boolean{
        val sharedPref = context.getSharedPreferences("filter_view", Context.MODE_PRIVATE)
        return sharedPref.getBoolean("pending", true)
    }
}
