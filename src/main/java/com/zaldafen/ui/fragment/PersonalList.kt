/*
 * A list screen that loads chemicals through a repository, shows them in the fragment's list
 * filtered by the text typed in the filter field, and, when a row is tapped, downloads that
 * chemical's PDF to external storage and opens it in a viewer. A pull to refresh calls
 * fetchChemicals, whose listener stores the result in mChemicals and calls showDataChemical, which
 * rebuilds mChemicalsFiltered and the adapter. A row click saves its index in position, which
 * onRequestPermissionsResult reuses if the storage permission has to be asked for first.
 * DownloadFile then shares fileName between its background and UI-thread halves, and showWorking
 * locks the filter field while work is under way.
 */
package com.zaldafen.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.ListFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zaldafen.ZaldafenApplication
import com.zaldafen.FileDownloader
import com.zaldafen.R
import com.zaldafen.Util
import com.zaldafen.domain.model.Chemical
import com.zaldafen.domain.repository.FetchChemicalsContract
import com.zaldafen.interfaces.ActivityHolder
import com.zaldafen.interfaces.DataPresenter
import com.zaldafen.interfaces.Holder
import com.zaldafen.interfaces.OnAdapterDeleteStockItemClick
import com.zaldafen.storage.repositories.FetchChemicalsRepository
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

/**
 * The host activity must implement ActivityHolder (see onResume) and Holder (see showError),
 * because both are reached through unchecked casts of mActivity.
 */
class PersonalList : ListFragment(), DataPresenter, SwipeRefreshLayout.OnRefreshListener, OnAdapterDeleteStockItemClick {

    /*********************************** Properties */
    private val STORAGE = 78
    private var rootView: View? = null
    /**
     * Index into mChemicalsFiltered of the last clicked row, kept so the download can start after
     * the permission dialog returns.
     */
    private var position: Int = 0
    private var fileName: String? = null
    /** Parent activity */
    private var mActivity: Activity? = null
    /** Chemicals. */
    var mChemicals: List<Chemical>? = null
    /** Filtered list of chemicals */
    var mChemicalsFiltered: List<Chemical>? = null
    /** Chemicals filter */
    private var mFilterTxt: EditText? = null
    /**
     * Recreated on every fetch, so the listener set on it belongs only to the latest request.
     */
    private var mFetchChemicalsRepository: FetchChemicalsContract? = null

    var personalRv: RecyclerView? = null
    /*********************************** Lifecycle */

    /************ ActivityCallback */
    override fun refreshData(data: Any) {

    }

    override fun onDeleteClick(data: String) {
    }

    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an Activity context is kept; mActivity stays null otherwise and the later `!!` uses
        // would throw.
        if (context is Activity) {
            mActivity = context
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = mActivity!!.application as ZaldafenApplication
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_personal_list, container, false)
        personalRv = rootView?.findViewById(R.id.personalRv)

        mFilterTxt = rootView?.findViewById(R.id.enclosureList_filter)
        mFilterTxt?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                showDataChemical()
            }
        })

        personalRv?.layoutManager = LinearLayoutManager(context)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement ActivityHolder.
     */
    override fun onResume() {
        (mActivity as ActivityHolder).setActivityFragment(false)
        super.onResume()
    }

    override
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The first grant result is checked because only one permission is requested under this
        // code. The download uses the position saved by onListItemClick before the dialog
        // appeared.
        if (requestCode == STORAGE && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DownloadFile().execute(
                Util.getOverviewURL(mChemicalsFiltered!![position].register_number),
                mChemicalsFiltered!![position].register_number + ".pdf"
            )
        }

    }

    override
    fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    override
    fun onListItemClick(listView: ListView, view: View, position: Int, id: Long) {
        // The click index is valid for mChemicalsFiltered because the adapter shown in the list is
        // built from that same list.
        this.position = position
        if (ActivityCompat.checkSelfPermission(mActivity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showWorking( true)
            DownloadFile().execute(
                Util.getOverviewURL(mChemicalsFiltered!![position].register_number),
                mChemicalsFiltered!![position].register_number + ".pdf"
            )
        } else {
            // The fragment's requestPermissions is used so that the answer reaches this fragment's
            // onRequestPermissionsResult.
            requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE)
        }
    }

    /**************** UI */

    /** Fetch the chemicals through a new repository and populate the UI with the results. */
    private fun fetchChemicals(forceRefresh: Boolean) {
        showWorking( true)
        // The repository is given the fragment's context, which is null if the fragment is not
        // attached.
        mFetchChemicalsRepository = FetchChemicalsRepository(context)
        // Set callback method when repository receives a response
        mFetchChemicalsRepository?.setListener(object : FetchChemicalsContract.Listener {
            // showDataChemical does not clear the working state; that is left to
            // onFetchChemicalsComplete.
            override fun onFetchChemicalsSuccess(chemicals: List<Chemical>) {
                mChemicals = chemicals
                showDataChemical()
            }

            // The error message is not shown to the user; only the filter field is unlocked again.
            override fun onFetchChemicalsError(message: String) {
               showWorking( false)
            }

            override fun onFetchChemicalsComplete() {
                showWorking( false)
            }
        })

        // Send a new query
        mFetchChemicalsRepository?.fetchChemicals(forceRefresh)
    }

    /** Show chemicals on ListView */
    protected fun showDataChemical() {
        if (!isAdded)
            return
        if (mChemicals == null)
            return

        // filter the list if needed
        if (mFilterTxt != null) {
            val filter = mFilterTxt?.text.toString()
            // A filter made only of spaces or control characters trims to empty and shows the
            // whole list, sharing the same list object.
            if ("" == filter.trim { it <= ' ' }) {

                mChemicalsFiltered = mChemicals

            } else {
                // A fresh list is built on every keystroke, so earlier filtered results are never
                // reused.
                mChemicalsFiltered =  ArrayList()

                //filtra per nom amb el filtre
                if (mChemicals != null) {
                    for (chemical in mChemicals!!) {
                        if (chemical.toString() != null) {
                            // Pattern.quote makes the typed text match literally, so "a.b" matches
                            // only those three characters, and CASE_INSENSITIVE lets "ace" match
                            // "ACETONE" anywhere in the chemical's toString().
                            val pattern = Pattern.compile(Pattern.quote(filter), Pattern.CASE_INSENSITIVE)
                            val matcher = pattern.matcher(chemical.toString())
                            if (matcher.find()) {
                                (mChemicalsFiltered as MutableList<Chemical>?)?.add(chemical)
                            }
                        }
                    }
                }
            }

            if (mChemicalsFiltered != null) {
                val adapter = ChemicalListAdapter(
                    mActivity!!,
                    0,
                    mChemicalsFiltered!!,
                    mActivity!!.layoutInflater
                )
                // The adapter goes to the ListFragment's own list view, which is what
                // onListItemClick reports clicks from.
                listView.adapter = adapter

            }
        } else {
            // Without a filter field no adapter is set, but clicks can still index
            // mChemicalsFiltered.
            mChemicalsFiltered = mChemicals
        }
    }

    override fun onRefresh() {
        fetchChemicals( true)
    }

    override fun refreshPosition(location: Location) {

    }

    fun showError(error: String?) {
        if (mActivity == null)
            return
        (mActivity as Holder).showError(error)
    }

    /**
     * Passing true stops the filter field from taking focus, clicks or showing a cursor, so the
     * list is not re-filtered during a fetch or download. Passing false restores all four
     * properties, and nothing happens before the view exists.
     */
    fun showWorking(working: Boolean) {
        if (rootView != null) {
            rootView!!.findViewById<EditText>(R.id.enclosureList_filter).isFocusableInTouchMode = !working
            rootView!!.findViewById<EditText>(R.id.enclosureList_filter).isCursorVisible = !working
            rootView!!.findViewById<EditText>(R.id.enclosureList_filter).isClickable = !working
            rootView!!.findViewById<EditText>(R.id.enclosureList_filter).isFocusable = !working
        }
    }

    /**************** List */

    /** Chemicals adapter */
    private inner class ChemicalListAdapter(context: Context, textViewResourceId: Int,
                                            objects: List<Chemical>, inflater: LayoutInflater) : ArrayAdapter<Chemical>(context, textViewResourceId, objects) {
        /** Inflate row views */
        private val mInflater: LayoutInflater


        /** Items to display */
        private val mChemicalEntries: List<Chemical>

        init {
            mInflater = inflater
            mChemicalEntries = objects

        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v: View? = convertView

            var holder: ViewHolder? = null

            // A recycled view without a tag gets a new row inflated, so every view that reaches
            // the lines below carries a ViewHolder tag.
            if (v == null || v.tag == null) {
                v = mInflater.inflate(R.layout.row_chemical, parent, false)
                holder = ViewHolder()
                holder.name = v!!.findViewById(R.id.rowChemical_title)
                holder.formulated = v!!.findViewById(R.id.rowChemical_formulated)
                holder.image = v!!.findViewById(R.id.rowChemical_image)

                v!!.tag = holder
            }

            val chemical = mChemicalEntries[position]
            // The holder is always read back from the tag, which covers both new and recycled
            // rows.
            holder = v!!.tag as ViewHolder

            // A row shows the register number and the name joined by " - ", e.g. "123 - Acetone",
            // with the formulated text below. The image view is looked up but never filled.
            holder!!.name!!.setText(chemical.register_number + " - " + chemical.name)
            holder!!.formulated!!.setText(chemical.formulated)
            return v!!
        }


    }

    /** Represents a row item for the chemical list */
    class ViewHolder {
        var name: TextView? = null
        var formulated: TextView? = null
        var image: ImageView? = null
    }

    /**
     * The first parameter is the PDF URL and the second is the file name. The result is 1 after a
     * successful download and 0 after any exception.
     */
    private inner class DownloadFile : AsyncTask<String, Void, Long>() {

        override
        fun doInBackground(vararg strings: String): Long? {
            val fileUrl = strings[0]
            // Stored on the fragment so that onPostExecute can rebuild the same path under the
            // external storage root and "Zaldafen". A second download started before the first
            // finishes overwrites it, so the first result opens the second file name.
            fileName = strings[1]

            // Files go to a "Zaldafen" folder under the external storage root, and onPostExecute
            // rebuilds the same path.
            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            val folder = File(extStorageDirectory, "Zaldafen")
            // mkdir returns false when the folder already exists; the result is ignored and the
            // download goes ahead.
            folder.mkdir()
            val pdfFile = File(folder, fileName)!!
            var result: Long = 0
            try {
                // createNewFile leaves an existing file with the same name in place, so a repeated
                // download of one register number reuses that path.
                pdfFile.createNewFile()

                FileDownloader.downloadFile(fileUrl, pdfFile)
                result = 1
            } catch (e: IOException) {
                // IOException and other exceptions are caught separately only so that they are
                // logged differently. Both leave result at 0.
                Log.e("VADEMECUM", "Error downloading PDF", e)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        override
        fun onPostExecute(result: Long) {
            // If the fragment has left its activity, no viewer is started and no toast is shown.
            if (!isAdded)
                return
            if (result == 1L && fileName != null) {
                val pdfFile = File(Environment.getExternalStorageDirectory().toString() + "/Zaldafen/" + fileName!!)
                val pdfIntent = Intent(Intent.ACTION_VIEW)
                // FLAG_ACTIVITY_CLEAR_TOP is set before the read-permission flag is added, because
                // assigning flags replaces any flags set earlier.
                pdfIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                try {
                    var path: Uri? = null
                    // From API 24 on, a content Uri from FileProvider is used because file Uris
                    // shared with other apps are refused. The authority must match a provider
                    // declared in the manifest.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        path = FileProvider.getUriForFile(context!!, "com.zaldafen.provider", pdfFile)
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    } else {
                        path = Uri.fromFile(pdfFile)
                    }
                    pdfIntent.setDataAndType(path, "application/pdf")
                    // ActivityNotFoundException is thrown here when no installed app can view
                    // PDFs, and the user then gets the pdf_error toast.
                    startActivity(pdfIntent)
                    showWorking( false)
                } catch (e: ActivityNotFoundException) {
                    Log.e("VADEMECUM", "Error reading pdf file", e)
                    showWorking( false)
                    Util.showToast(mActivity, getString(R.string.pdf_error))
                } catch (e: Exception) {
                    Log.e("VADEMECUM", "Error reading pdf file", e)
                    showWorking( false)
                    Util.showToast(mActivity, getString(R.string.pdf_error))
                }

            } else {
                // A failed download or a missing file name gives a general fetch-error toast and
                // unlocks the filter field.
                Util.showToast(mActivity, R.string.error_fetching_data)
                showWorking( false)
            }
        }
    }
}
