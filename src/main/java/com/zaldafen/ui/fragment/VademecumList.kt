/*
 * Shows a filterable list of chemicals loaded from a repository. Tapping a row downloads that
 * chemical's PDF to external storage and opens it in a viewer. fetchChemicals sends results
 * through the repository listener into mChemicals. showDataChemical then filters that list by the
 * text field into mChemicalsFiltered and binds it to the list through ChemicalListAdapter. A tap
 * saves the row index in position, checks the storage permission, and starts DownloadFile; when
 * permission must first be requested, onRequestPermissionsResult reuses that saved index.
 * showWorking drives the refresh spinner and locks the filter field while a load or download runs.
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
import com.zaldafen.storage.repositories.FetchChemicalsRepository
import com.zaldafen.ui.util.SwipeRefreshLayoutManager
import java.io.File
import java.io.IOException
import java.util.regex.Pattern

class VademecumList : ListFragment(), DataPresenter, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Full list from the last successful fetch; stays null until the first success, and filtering
     * does nothing before then.
     */
    var mChemicals: List<Chemical>? = null
    /**
     * Rows currently shown; the tap and permission callbacks index it by list position, so it must
     * be the same list the adapter holds.
     */
    var mChemicalsFiltered: ArrayList<Chemical>? = null
    private var mActivity: Activity? = null
    private var _v: View? = null
    private var mSwipe: SwipeRefreshLayout? = null
    private var mFilterTxt: EditText? = null
    /**
     * Index of the last tapped row, kept so the permission callback can download the same chemical
     * after the user answers the prompt.
     */
    private var position: Int = 0
    private var mFetchChemicalsRepository: FetchChemicalsContract? = null
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val STORAGE: Int = 78
    /**
     * Written by the background download and read in onPostExecute to rebuild the saved file's
     * path.
     */
    private var fileName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on onAttach having already stored an Activity; if the host context is not an
        // Activity, the !! throws here.
        val app = mActivity!!.application as ZaldafenApplication
    }

    override fun onResume() {
        (mActivity as ActivityHolder).setActivityFragment(false)
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads data once the view exists, without forcing a refresh; pull-to-refresh and
        // refreshData pass true instead.
        fetchChemicals(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(
            R.layout.fragment_vademecum_list,
            container, false)
        // Kept so showWorking can look up the filter field outside onCreateView.
        _v = v

        mSwipe = _v?.findViewById(R.id.swipe_container)
        mSwipe?.setOnRefreshListener(this)
        SwipeRefreshLayoutManager.setup(mSwipe)

        mFilterTxt = _v?.findViewById(R.id.enclosureList_filter)
        // Every edit re-runs the filter over mChemicals and installs a new adapter.
        mFilterTxt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                showDataChemical()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }
        })

        return _v
    }

    /**
     * Binds each Chemical to a row_chemical view; the resource id 0 given to ArrayAdapter is never
     * inflated, because getView inflates its own layout.
     */
    private inner class ChemicalListAdapter(context: Context, textViewResourceId: Int,
                                            objects: List<Chemical>, inflater: LayoutInflater) : ArrayAdapter<Chemical>(context, textViewResourceId, objects) {

        private var mChemicalEntries: List<Chemical>? = null
        private var mInflater: LayoutInflater? = null

        init {
            this.mInflater = inflater
            this.mChemicalEntries = objects
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView

            // Inflates a fresh row when there is nothing to recycle or the recycled view has no
            // ViewHolder tag, so the cast below always finds one.
            if (convertView == null || convertView.tag == null) {
                convertView = this.mInflater!!.inflate(R.layout.row_chemical, parent, false)
                val holder = ViewHolder()
                holder.name = convertView.findViewById(R.id.rowChemical_title)
                holder.formulated = convertView.findViewById(R.id.rowChemical_formulated)
                holder.image = convertView.findViewById(R.id.rowChemical_image)
                convertView.tag = holder
            }

            val chemical = mChemicalEntries!![position]

            val holder = convertView!!.tag as ViewHolder

            // Title joins register number and name, e.g. register "1234" and name "Foo" give "1234
            // - Foo".
            holder.name!!.text = chemical.register_number + " - " + chemical.name

            holder.formulated!!.text = chemical.formulated

            return convertView
        }
    }

    /**
     * Drops the error silently when detached; otherwise the host must implement Holder.
     */
    fun showError(error: String) {
        if (mActivity == null) {
            return
        }
        (mActivity as Holder).showError(error)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Only the first grant result is checked, since exactly one permission is requested; the
        // chemical comes from the position saved at tap time.
        if (requestCode == STORAGE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DownloadFile().execute(Util.getOverviewURL(mChemicalsFiltered!![position].register_number),
                mChemicalsFiltered!![position].register_number + ".pdf")
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Saved before the permission check, because the request path finishes later in
        // onRequestPermissionsResult.
        this.position = position

        if (ActivityCompat.checkSelfPermission(mActivity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {

            showWorking(true)
            // The file is named after the register number, so register "1234" is saved as 1234.pdf
            // and a later tap on it reuses that name.
            DownloadFile().execute(Util.getOverviewURL(mChemicalsFiltered!![position].register_number),
                                        mChemicalsFiltered!![position].register_number + ".pdf")

        } else {
            // The Fragment version of requestPermissions routes the answer back to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), STORAGE)
        }
    }

    /**
     * Takes the URL and file name as its two arguments and returns 1 on success, 0 on any failure;
     * onPostExecute runs on the main thread.
     */
    private inner class DownloadFile: AsyncTask<String, Void, Long?>() {

        override fun doInBackground(vararg strings: String?): Long? {
            val fileURL = strings[0]
            // Stored on the fragment so onPostExecute can find the file; a second download started
            // before this one finishes overwrites it.
            fileName = strings[1]
            val extStorageDirectory = Environment.getExternalStorageDirectory().toString()
            // Downloads go to an "Zaldafen" folder at the root of external storage; mkdir
            // returning false when it already exists is harmless.
            val folder = File(extStorageDirectory, "Zaldafen")
            folder.mkdir()
            // 1 when the download succeeded, 0 otherwise
            var count: Long? = 0L
            val pdfFile = File(folder, fileName)

            try {

                // createNewFile returns false without throwing when the file already exists.
                pdfFile.createNewFile()

                FileDownloader.downloadFile(fileURL, pdfFile)
                // Reached only when the download call returned without throwing.
                count = 1
            } catch (e: IOException) {
                Log.e("VADEMECUM", "Error downloading PDF", e)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return count
        }
        override fun onPostExecute(result: Long?) {
            // The task can outlive the fragment; returning here avoids getString and
            // startActivity, which need it attached.
            if (!isAdded) {
                return
            }
            if (result == 1.toLong() && fileName != null) {
                // Rebuilds the same path doInBackground wrote to.
                val path = Environment.getExternalStorageDirectory().toString() + "/Zaldafen/" + fileName
                val pdfFile = File(path)

                val pdfIntent = Intent(Intent.ACTION_VIEW)

                pdfIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                try {
                    val path2: Uri
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        path2 = FileProvider.getUriForFile(context!!, "com.zaldafen.provider", pdfFile)
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    } else {
                        path2 = Uri.fromFile(pdfFile)
                    }

                    pdfIntent.setDataAndType(path2, "application/pdf")
                    // Throws ActivityNotFoundException when no installed app handles
                    // application/pdf.
                    startActivity(pdfIntent)
                    showWorking(false)

                } catch (e: ActivityNotFoundException) {
                    Log.e("VADEMECUM", "Error reading pdf file", e)
                    showWorking(false)

                    Util.showToast(mActivity, getString(R.string.pdf_error))

                } catch (e: Exception) {
                    Log.e("VADEMECUM", "Error reading pdf file", e)
                    showWorking(false)
                    Util.showToast(mActivity, getString(R.string.pdf_error))

                }
            } else {
                // Reached when the download returned 0.
                Util.showToast(mActivity, R.string.error_fetching_data)
                showWorking(false)
            }
        }
    }

    override fun onRefresh() {
        fetchChemicals(true)
    }

    override fun refreshData(data: Any) {
        fetchChemicals(true)
    }

    override fun refreshPosition(l: Location) {

    }

    /**
     * Builds a new repository and listener on each call; results come back only through the
     * listener.
     */
    private fun fetchChemicals(forceRefresh: Boolean) {
        showWorking(true)
        mFetchChemicalsRepository = FetchChemicalsRepository(context)
        mFetchChemicalsRepository?.setListener(object : FetchChemicalsContract.Listener {
            override fun onFetchChemicalsSuccess(chemicals: List<Chemical>) {
                // Stores the list and refilters it; the spinner is stopped by
                // onFetchChemicalsComplete or onFetchChemicalsError, not here.
                this@VademecumList.mChemicals = chemicals
                showDataChemical()
            }

            override fun onFetchChemicalsError(message: String) {
                showWorking(false)
            }

            override fun onFetchChemicalsComplete() {
                showWorking(false)
            }
        })
        mFetchChemicalsRepository?.fetchChemicals(forceRefresh)
    }

    /**
     * Rebuilds mChemicalsFiltered from mChemicals and the current query, and rebinds the list when
     * the filter field exists.
     */
    protected  fun showDataChemical() {
        if (!isAdded) {
            return
        }

        val chemicals = mChemicals ?: return

        if (mFilterTxt != null) {
            val query = mFilterTxt!!.text.toString()
            // Pattern.quote makes the query literal, so "." or "(" match themselves; matching
            // ignores case, so "ACID" finds "acid".
            val matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
            // An empty or whitespace-only query shows the full list.
            if ("" != query.trim { it <= ' ' }) {
                mChemicalsFiltered = ArrayList()
                if (mChemicals != null) {
                    for (chemical in mChemicals!!) {
                        // Matches anywhere in Chemical.toString(), so that method decides which
                        // text is searchable.
                        if (chemical.toString() != null && matcher.matcher(chemical.toString()).find()) {
                            mChemicalsFiltered?.add(chemical)
                        }
                    }
                }
            } else {
                // Reuses the repository's list as is; the cast throws ClassCastException if that
                // list is not an ArrayList.
                mChemicalsFiltered = chemicals as ArrayList<Chemical>
            }

            if (mChemicalsFiltered != null) {
                val adapter = ChemicalListAdapter(
                    context = mActivity!!,
                    textViewResourceId = 0,
                    objects = mChemicalsFiltered as List<Chemical>,
                    inflater = mActivity!!.layoutInflater
                )

                // Installs a new adapter on every call, which resets the list's scroll position.
                listView.adapter = adapter
            }

        } else {
            // Only the filtered reference is updated here; no adapter is set.
            mChemicalsFiltered = chemicals as ArrayList<Chemical>
        }
    }
    /**
     * While working is true, the filter field cannot take focus, be clicked or show a cursor;
     * false restores all four.
     */
    fun showWorking(working: Boolean) {
        if (_v != null) {
            if (mSwipe != null) {
                mSwipe?.isRefreshing = working
            }
            _v?.findViewById<View>(R.id.enclosureList_filter)?.isFocusableInTouchMode = !working
            (_v?.findViewById<View>(R.id.enclosureList_filter) as EditText).isCursorVisible = !working
            _v?.findViewById<View>(R.id.enclosureList_filter)?.isClickable = !working
            _v?.findViewById<View>(R.id.enclosureList_filter)?.isFocusable = !working
        }
    }

    /**
     * Stored in each row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        var name: TextView? = null
        var formulated: TextView? = null
        var image: ImageView? = null
    }
}
