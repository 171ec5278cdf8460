/*
 * Drives the enclosure and field lists: it loads enclosures and fields from mStore, refreshes them
 * through repositories, and narrows them by checked explotations, crops and SIGPAC uses before
 * handing them to the view. Filter choices and crop data live in static fields of MainActivity and
 * of this class's companion. So the same state is read and written by onResume, the repository
 * listeners and filterActivitiesList. Repository callbacks do most of the displaying: the
 * enclosure listeners show or filter enclosures, the explotation listener sets the explotation
 * totals, and crop results rebuild the product list behind the crop filter. The filter helpers
 * compare checked counts against those totals to choose between the whole list and a filtered one.
 */
package com.zaldafen.ui.fields

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.zaldafen.R
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.repository.FetchEnclosuresContract
import com.zaldafen.domain.repository.FetchExplotationsContract
import com.zaldafen.storage.api.CropsResponse
import com.zaldafen.storage.repositories.FetchEnclosuresRepository
import com.zaldafen.storage.repositories.FetchExplotationsRepository
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.presenter.ActivityListPresenter
import com.zaldafen.ui.presenter.BasePresenter
import org.json.JSONObject

/**
 * Most listener callbacks return at once when the inherited isDestroyed is set, so no view call
 * follows it.
 */
class EnclosureListPresenter(private val view: EnclosureListContracts.View, context: Context) : BasePresenter(context),
    EnclosureListContracts.Presenter {

    companion object {
        /**
         * Current enclosure list, static so every presenter instance shares it; onResume loads it
         * from mStore and each enclosure success callback clears the old list and swaps in the
         * delivered one.
         */
        @JvmField
        var enclosuresNewList: ArrayList<Enclosure>? = null
        /**
         * Crop keys last passed to filterActivitiesList; in the field branch each key is read as
         * seedId-variety.
         */
        @JvmField
        var mCropsChecked: ArrayList<String>? = null
        /**
         * Every explotation delivered by the last fetchExplotations success; its size is the total
         * that MainActivity's checked lists are compared against to detect that all are selected.
         */
        @JvmField
        var mExplotationsChecked: ArrayList<Explotation>? = null
        /**
         * Number of products in MainActivity.tempProductList after the last crop build;
         * crop-selection checks compare against this count, in most places plus one.
         */
        @JvmField
        var tempCropFilterSize = 0
        /**
         * Reset to empty on every onResume and set to "1" just before onResume starts a remote
         * crop fetch.
         */
        @JvmField
        var cropRunningStatus = ""
    }

    /**
     * Page size for both enclosure and field paging: page n starts at offset (n - 1) * 250, so
     * page 3 starts at 500.
     */
    private val FETCH_SIZE: Int = 250

    // Enclosures
    private val mFetchEnclosuresRepository: FetchEnclosuresContract
    /**
     * Three separate FetchEnclosuresRepository instances, so the listener fetchEnclosures sets
     * here and the one updateEnclosures sets on mFetchEnclosuresRepository are registered on
     * different objects.
     */
    private val mFetchCropRepository: FetchEnclosuresContract
    private var mCurrentPageEnclosures: Int = 1
    private val mTotalPagesEnclosures: Int = 1
    /**
     * Null until fetchExplotations first runs; each call replaces it with a new repository.
     */
    private var mFetchExplotationsRepository: FetchExplotationsContract? = null

    // Fields
    private val mFetchFieldsRepository: FetchEnclosuresContract
    /**
     * Field page counters; fetchFields(false) resets both to 1 and the field filter resets the
     * current page.
     */
    private var mCurrentPageFields: Int = 1
    private var mTotalPagesFields: Int = 1
    /**
     * Dismissed when crops arrive in the fetchEnclosures listener or when that listener reports an
     * enclosure error.
     */
    var progressDialog: ProgressDialog



    init {
        mFetchEnclosuresRepository = FetchEnclosuresRepository(context)
        mFetchCropRepository = FetchEnclosuresRepository(context)
        mFetchFieldsRepository = FetchEnclosuresRepository(context)
        progressDialog = ProgressDialog(context, R.style.NewDialog)
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(true)
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large)
        // The window is asserted non-null so its background can be set transparent, leaving no
        // dialog frame color behind the progress content.
        val window = progressDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Reloads enclosures from mStore and, when MainActivity.mCropsChecked is non-null, rebuilds
     * crop filter data if needed and chooses between the full and the filtered enclosure list. It
     * then registers the enclosure listener and reloads fields on a new thread.
     */
    override fun onResume() {
        cropRunningStatus = ""
        // The cast requires mStore to return an ArrayList or null; later success callbacks and
        // filterActivities read this list.
        enclosuresNewList = mStore.getEnclosureList(mStore.getCurrentUserId()) as ArrayList<Enclosure>?
        if (MainActivity.mCropsChecked != null) {
            Thread {
                // Crop data is built only when no crop polygons are cached; otherwise the existing
                // MainActivity.tempProductList is reused as is.
                if (MainActivity.cropPolygonsList == null || MainActivity.cropPolygonsList!!.size == 0) {
                    // With no crops stored for the user, the data comes from a remote fetch whose
                    // result arrives in onFetchCropsComplete of the listener that fetchEnclosures
                    // registers on mFetchCropRepository.
                    if (mStore.getCountCrops(mStore.getCurrentUserId()) == 0) {
                        cropRunningStatus = "1"
                        mFetchCropRepository.fetchCrops("jh")
                    } else {
                        // Stored crops are flattened as onFetchCropsComplete does: for each
                        // planting without removedAt its activity id is collected, and each of its
                        // products is tagged with the crop's enclosureId, when it has one, and
                        // added to tempProductList.
                        val cropsList = mStore.getCropsList(mStore.getCurrentUserId())
                        if (cropsList != null && cropsList.size > 0) {
                            MainActivity.tempProductList = ArrayList()
                            MainActivity.tempActivityCropsIdsList = ArrayList()
                            MainActivity.cropPolygonsList = ArrayList(cropsList)
                            for (j in cropsList.indices) {
                                for (k in cropsList[j].plantings!!.indices) {
                                    if (cropsList[j].plantings?.get(k)?.removedAt == null) {
                                        MainActivity.tempActivityCropsIdsList.add(cropsList[j].plantings!![k].planting_activity_id)
                                        if (cropsList[j].plantings!![k].products != null) {
                                            for (l in cropsList[j].plantings!![k].products!!.indices) {
                                                if (cropsList[j].enclosureId != null) {
                                                    cropsList[j].plantings!![k].products!![l].product!!.enclosure_id =
                                                        cropsList[j].enclosureId.toString()
                                                }
                                                MainActivity.tempProductList?.add(
                                                    cropsList[j].plantings!![k].products!![l].product
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                            // E.g. two crops, one with a live planting of 3 products and one whose
                            // only planting has removedAt set, give 3 here.
                            tempCropFilterSize = MainActivity.tempProductList!!.size
                        }
                    }
                }
                // Runs whether or not the list was rebuilt above, so a cached product list still
                // refreshes the crop filter view.
                if (MainActivity.tempProductList != null) {
                    view.populateCropsFilterView(MainActivity.tempProductList)
                }
            }.start()

            // Full list when all explotations are checked and the crop selection holds one more
            // entry than the product count (e.g. 4 with 3 products), when nothing is checked, or
            // when all explotations are checked with no crops; any other mix goes through
            // filterActivities. mExplotationsChecked must already be set by fetchExplotations,
            // since it is dereferenced with !!.
            if (MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                MainActivity.mCropsChecked.size == tempCropFilterSize + 1
            ) {

                view.displayEnclosures(
                    enclosuresNewList!!
                )
            } else if (MainActivity.mActivityExplotationChecked.size == 0 &&
                MainActivity.mCropsChecked.size == 0
            ) {
                view.displayEnclosures(
                    enclosuresNewList!!
                )
            } else if (MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                MainActivity.mCropsChecked.size == 0
            ) {

                view.displayEnclosures(
                    enclosuresNewList!!
                )
            } else {
                // filterActivities applies the explotation and SIGPAC use filters; the crop
                // selection and product list are passed to the view beside the result.
                val activityList = filterActivities()

                if (activityList != null) {
                    view.displayActivitiesFiltered(
                        activityList,
                        MainActivity.mCropsChecked, MainActivity.tempProductList
                    )
                }
            }
        }
        // With forceRefresh false this only registers the listener on mFetchCropRepository;
        // nothing is fetched here.
        fetchEnclosures(false)

        // fetchFields(false) runs on a new thread, reading the field list from mStore and passing
        // it to view.displayFields.
        Thread {
            fetchFields(false)
        }.start()
    }


    /**
     * Registers the enclosure and crop listener on mFetchCropRepository, replacing any earlier
     * one; only with forceRefresh does it start a network refresh, which goes through
     * updateEnclosures and mFetchEnclosuresRepository.
     */
    override fun fetchEnclosures(forceRefresh: Boolean) {
        mFetchCropRepository.setEnclosureListener(object : FetchEnclosuresContract.EnclosureListener {
            override fun onFetchEnclosuresStarted(remoteFetch: Boolean) {
                if (isDestroyed) return
                if (remoteFetch) {
                    view.startLoading()
                }
            }

            // Requires enclosuresNewList to be non-null, as onResume sets it: the old list is
            // cleared, then replaced by the delivered list, which must be an ArrayList for the
            // cast. The display choice below matches onResume.
            override fun onFetchEnclosuresSuccess(list: List<Enclosure>, complete: Boolean) {
                if (isDestroyed) return
                enclosuresNewList!!.clear()
                enclosuresNewList = list as ArrayList<Enclosure>?
                if (MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                    MainActivity.mCropsChecked.size == tempCropFilterSize + 1
                ) {
                    view.displayEnclosures(
                        enclosuresNewList!!
                    )
                } else if (MainActivity.mActivityExplotationChecked.size == 0 &&
                    MainActivity.mCropsChecked.size == 0
                ) {
                    view.displayEnclosures(
                        enclosuresNewList!!
                    )
                } else if (MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                    MainActivity.mCropsChecked.size == 0
                ) {
                    view.displayEnclosures(
                        enclosuresNewList!!
                    )
                } else {
                    val activityList = filterActivities()
                    if (activityList != null) {
                        view.displayActivitiesFiltered(
                            activityList,
                            MainActivity.mCropsChecked, MainActivity.tempProductList
                        )
                    }
                }
            }

            // Unlike the listener in updateEnclosures, this one also dismisses progressDialog.
            override fun onFetchEnclosuresError(message: String) {
                if (isDestroyed) return

                progressDialog.dismiss()
                view.stopLoading()
                this@EnclosureListPresenter.view.showErrorMessage(message)
            }

            override fun onFetchEnclosuresComplete() {
                if (isDestroyed) return

                view.stopLoading()
            }

            // Replaces the cached crop polygons and rebuilds the activity id list and product list
            // from live plantings; each product gets enclosure_id from its crop, which the crop
            // matching in filterActivitiesList compares against sub-field enclosure ids.
            override fun onFetchCropsComplete(list: List<CropsResponse.EnclosureState>) {

                MainActivity.cropPolygonsList?.clear()
                progressDialog.dismiss()
                MainActivity.cropPolygonsList = list

                MainActivity.tempProductList = ArrayList()
                MainActivity.tempActivityCropsIdsList = ArrayList()
                for (j in list.indices) {
                    // plantings is read with orEmpty, so a crop without plantings adds nothing; a
                    // planting counts as live only when removedAt is null.
                    for (k in list[j].plantings.orEmpty().indices) {
                        if (list[j].plantings!![k].removedAt == null) {
                            MainActivity.tempActivityCropsIdsList.add(list[j].plantings!![k].planting_activity_id)
                            if (list[j].plantings!![k].products != null) {
                                for (l in list[j].plantings!![k].products!!.indices) {
                                    list[j].plantings!![k].products!![l].product!!.enclosure_id =
                                        list[j].enclosureId.toString()
                                    MainActivity.tempProductList?.add(list[j].plantings!![k].products!![l].product)

                                }
                            }
                        }
                    }
                }
                tempCropFilterSize = MainActivity.tempProductList!!.size
                if (MainActivity.tempProductList != null) {
                    view.populateCropsFilterView(MainActivity.tempProductList)
                }
            }

        })
        if (forceRefresh) {
            updateEnclosures()
        }
    }

    /**
     * Reads the next page of FETCH_SIZE enclosures from mStore and appends it, returning unchanged
     * once the current page reaches mTotalPagesEnclosures; e.g. moving to page 2 reads 250 rows
     * from offset 250.
     */
    override fun fetchNextPageEnclosures() {
        if (mCurrentPageEnclosures >= mTotalPagesEnclosures) return
        mCurrentPageEnclosures++

        val offset = (mCurrentPageEnclosures - 1) * FETCH_SIZE

        val list = mStore.getEnclosureList(
            mStore!!.getCurrentUserId(),
            FETCH_SIZE,
            offset
        )
        view.appendEnclosures(list)
    }

    /**
     * Shows loading, registers a listener on mFetchEnclosuresRepository and starts a forced fetch;
     * results update enclosuresNewList and the display exactly as the fetchEnclosures listener
     * does, so the two must be changed together.
     */
    fun updateEnclosures() {
        view.startLoading()

        mFetchEnclosuresRepository.setEnclosureListener(object : FetchEnclosuresContract.EnclosureListener {
            override fun onFetchEnclosuresStarted(remoteFetch: Boolean) {
                if (isDestroyed) return
                if (remoteFetch) {
                    view.startLoading()
                }
            }

            override fun onFetchEnclosuresSuccess(list: List<Enclosure>, complete: Boolean) {
                if (isDestroyed) return
                enclosuresNewList!!.clear()
                enclosuresNewList = list as ArrayList<Enclosure>?
                if (MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                    MainActivity.mCropsChecked.size == tempCropFilterSize + 1
                ) {
                    view.displayEnclosures(
                        enclosuresNewList!!
                    )
                } else if (MainActivity.mActivityExplotationChecked.size == 0 &&
                    MainActivity.mCropsChecked.size == 0
                ) {

                    view.displayEnclosures(
                        enclosuresNewList!!
                    )
                } else if (MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                    MainActivity.mCropsChecked.size == 0
                ) {
                    view.displayEnclosures(
                        enclosuresNewList!!
                    )
                } else {
                    val activityList = filterActivities()
                    if (activityList != null) {
                        view.displayActivitiesFiltered(
                            activityList,
                            MainActivity.mCropsChecked, MainActivity.tempProductList
                        )
                    }
                }
            }

            override fun onFetchEnclosuresError(message: String) {
                if (isDestroyed) return
                view.stopLoading()
                this@EnclosureListPresenter.view.showErrorMessage(message)
            }

            override fun onFetchEnclosuresComplete() {
                if (isDestroyed) return
                view.stopLoading()
            }


            // Builds only the product list: it leaves cropPolygonsList and
            // tempActivityCropsIdsList alone and sets no enclosure_id on products. A planting
            // counts as live when removedAt is null, empty or the text "null" in any case, which
            // is broader than the null-only test in fetchEnclosures.
            override fun onFetchCropsComplete(list: List<CropsResponse.EnclosureState>) {
                MainActivity.tempProductList = ArrayList()
                for (j in list.indices) {
                    if (list[j].plantings != null) {
                        for (k in list[j].plantings!!.indices) {
                            // Only plantings that have not been removed
                            if (list[j].plantings!![k].removedAt.isNullOrEmpty() || "null".equals(
                                    list[j].plantings!![k].removedAt,
                                    ignoreCase = true
                                )
                            ) {
                                if (list[j].plantings!![k].products != null) {
                                    for (l in list[j].plantings!![k].products!!.indices) {

                                        MainActivity.tempProductList?.add(list[j].plantings!![k].products!![l].product)

                                    }
                                }
                            }
                        }
                    }
                }
                tempCropFilterSize = MainActivity.tempProductList!!.size
                if (MainActivity.tempProductList != null) {
                    view.populateCropsFilterView(MainActivity.tempProductList)
                }

            }
        })
        // Loading started above is stopped by the complete or error callback.
        mFetchEnclosuresRepository.fetchEnclosures(true)
    }

    /**
     * With forceRefresh, delegates to updateFields; otherwise resets paging and shows the whole
     * stored field list, skipping the view call when mStore returns null. The store is queried
     * twice, once for the check and once for the list.
     */
    override fun fetchFields(forceRefresh: Boolean) {
        if (forceRefresh) {
            updateFields()
        } else {
            mCurrentPageFields = 1
            mTotalPagesFields = 1
            if (mStore.getFieldList(mStore.getCurrentUserId()) != null) {
                val fieldList = mStore.getFieldList(mStore.getCurrentUserId())
                view.displayFields(fieldList)
            }
        }
    }

    /**
     * Same paging scheme as enclosures: page 2 reads up to 250 fields from offset 250, and a null
     * page is not appended.
     */
    override fun fetchNextPageFields() {
        if (mCurrentPageFields >= mTotalPagesFields) return
        mCurrentPageFields++

        val fieldsOffset = (mCurrentPageFields - 1) * FETCH_SIZE

        if (mStore.getFieldList(mStore!!.getCurrentUserId(), FETCH_SIZE, fieldsOffset) != null) {
            val fieldsList = mStore.getFieldList(
                mStore.getCurrentUserId(),
                FETCH_SIZE,
                fieldsOffset
            )
            view.appendFields(fieldsList)
        }
    }

    /**
     * Starts a forced field fetch; on success the delivered list is not used and
     * fetchFields(false) reloads the fields from mStore, so the view shows what the store holds.
     */
    fun updateFields() {
        view.startLoading()
        mFetchFieldsRepository.setFieldListener(object : FetchEnclosuresContract.FieldListener {
            override fun onFetchFieldsStarted(remoteFetch: Boolean) {
                if (remoteFetch) {
                    view.startLoading()
                }
            }

            override fun onFetchFieldsSuccess(list: List<Field>) {
                if (isDestroyed) return
                this@EnclosureListPresenter.fetchFields(false)
            }

            override fun onFetchFieldsError(message: String) {
                if (isDestroyed) return
                view.stopLoading()
                this@EnclosureListPresenter.view.showErrorMessage(message)
            }

            override fun onFetchFieldsComplete() {
                if (isDestroyed) return
                view.stopLoading()
            }
        })
        mFetchFieldsRepository.fetchFields(true)
    }

    /**
     * Creates a new repository on every call, so cancelTasks reaches only the latest one. On
     * success the full explotation list becomes mExplotationsChecked, a copy fills
     * ActivityListPresenter.mExplotationsChecked, and the explotation filter view is populated.
     * Errors and completion are not acted on.
     */
    override fun fetchExplotations(forceRefresh: Boolean) {

        mFetchExplotationsRepository = FetchExplotationsRepository(context)
        mFetchExplotationsRepository?.setListener(object : FetchExplotationsContract.Listener {
            override fun onFetchExplotationsSuccess(explotations: List<Explotation>?) {
                // A null list throws here, and the cast needs an ArrayList.
                mExplotationsChecked = explotations!! as ArrayList<Explotation>
                if (ActivityListPresenter.mExplotationsChecked == null) {
                    ActivityListPresenter.mExplotationsChecked =
                        ArrayList<Explotation>()
                }
                // The shared list is cleared before the copy so repeated fetches do not stack
                // duplicates.
                ActivityListPresenter.mExplotationsChecked.clear()
                ActivityListPresenter.mExplotationsChecked.addAll(
                    mExplotationsChecked!!
                )

                view.populateExplotationsFilterView(explotations)
            }

            override fun onFetchExplotationsError(message: String) {

            }

            override fun onFetchExplotationsComplete() {

            }
        })

        if (mFetchExplotationsRepository != null) {
            mFetchExplotationsRepository?.fetchExplotations(forceRefresh)
        }
    }

    /**
     * Keeps enclosures whose explotation matches MainActivity.mActivityExplotationChecked, then
     * narrows them by use when only some SIGPAC uses are selected. When the enclosure, crop and
     * use selections are all at their totals it returns enclosuresNewList itself, ignoring the
     * explotation pass; that path returns null if the list is null.
     */
    private fun filterActivities(): List<Enclosure>? {
        val activityFilteredList: MutableList<Enclosure> = ArrayList()
        if (enclosuresNewList != null) {
            for (i in enclosuresNewList!!.indices) {
                // The explotation id is matched by id or by name prefix in
                // explotationsCheckedContains.
                if (enclosuresNewList!![i].explotation_id != null && MainActivity.mActivityExplotationChecked != null && explotationsCheckedContains(
                        MainActivity.mActivityExplotationChecked,
                        enclosuresNewList!![i].explotation_id!!
                    )
                ) {
                    activityFilteredList.add(enclosuresNewList!![i])
                }
            }
        }
        // The all-selected test uses MainActivity.mEnclosuresChecked against the explotation
        // total, while the explotation pass above reads mActivityExplotationChecked.
        if (MainActivity.mEnclosuresChecked.size == mExplotationsChecked!!.size &&
            MainActivity.mCropsChecked.size == tempCropFilterSize + 1 &&
            MainActivity.selectedUseSigpacFilter.size == MainActivity.mUseSigpacFilter.size
        ) {
            return enclosuresNewList
        } else {
            val fullList: MutableList<Enclosure> = ArrayList()
            // Use filtering applies only to a non-empty proper subset, e.g. 2 of 5 uses; with none
            // or all selected the explotation-filtered list is returned as is. Each enclosure is
            // re-read from mStore and added once per selected entry whose use matches, ignoring
            // case.
            if ((MainActivity.selectedUseSigpacFilter.size != MainActivity.mUseSigpacFilter.size) && MainActivity.selectedUseSigpacFilter.size != 0) {
                for (i in activityFilteredList.indices) {
                    for (j in MainActivity.selectedUseSigpacFilter.indices) {
                        val enclosureLocal = mStore.getEnclosure(activityFilteredList[i]!!.id)
                        if (MainActivity.selectedUseSigpacFilter[j].use.equals(enclosureLocal.use, true)) {
                            fullList.add(enclosureLocal)
                        }
                    }
                }
            } else {
                fullList.clear()
                fullList.addAll(activityFilteredList)
            }

            return fullList
        }
    }

    /**
     * Field counterpart of filterActivities: a field is kept when its JSON payload lists a checked
     * enclosure id under "explotations", then the result is narrowed by the SIGPAC selection
     * through the field's sub-fields.
     */
    private fun filterFields(): List<Field>? {
        var fieldList : List<Field>? =null
        fieldList = mStore.getFieldList(mStore.getCurrentUserId())

        val activityFilteredList : MutableList<Field> = ArrayList()
        if(fieldList != null){
            for(i in fieldList.indices){
                if(MainActivity.mEnclosuresChecked != null) {

                    // Any parse failure, including a payload without an "explotations" array, is
                    // swallowed and that field is skipped.
                    try{
                        if (fieldList[i].payload != null && JSONObject(
                                fieldList[i].payload.toString()
                            ).getJSONArray("explotations") != null && JSONObject(
                                fieldList[i].payload.toString()
                            ).getJSONArray(
                                "explotations"
                            ).length() > 0) {
                            for(j in 0 until JSONObject(fieldList[i].payload.toString()).getJSONArray("explotations").length()){
                                for(k in MainActivity.mEnclosuresChecked.indices){
                                    // A field is added once per matching pair of array entry and
                                    // checked enclosure, so it can appear more than once.
                                    if(JSONObject(fieldList[i].payload.toString()).getJSONArray("explotations")
                                            .get(j)
                                                == MainActivity.mEnclosuresChecked[k].id)
                                    {
                                        activityFilteredList.add(fieldList[i])
                                    }
                                }
                            }
                        }
                    }catch (e : Exception){

                    }

                }
            }
        }

        // Same all-selected shortcut as filterActivities, returning the whole stored list, which
        // is null if mStore has none.
        if(MainActivity.mEnclosuresChecked.size == mExplotationsChecked!!.size &&
            MainActivity.mCropsChecked.size == tempCropFilterSize + 1 &&
            MainActivity.selectedUseSigpacFilter.size == MainActivity.mUseSigpacFilter.size){
            return fieldList
        }else {
            var fullList : MutableList<Field> = ArrayList()
            // Unlike filterActivities, any non-empty use selection filters here, including all of
            // them. A field is re-read from mStore and added once for each sub-field whose
            // enclosure_id equals a selected entry's zoneable_id, ignoring case.
            if((MainActivity.selectedUseSigpacFilter.size > 0)){
                for (i in activityFilteredList.indices) {
                    for (j in MainActivity.selectedUseSigpacFilter.indices) {
                        val fieldLocal = mStore.getField(activityFilteredList[i]!!.id)
                        for(k in fieldLocal.sub_fields.indices){
                            if (MainActivity.selectedUseSigpacFilter[j].zoneable_id.equals(
                                    fieldLocal.sub_fields[k].enclosure_id,
                                    true
                                )
                            ) {
                                fullList.add(fieldLocal)
                            }
                        }
                    }
                }
            }else{
                fullList.clear()
                fullList.addAll(activityFilteredList)
            }

            return fullList
        }
    }



    /**
     * True when an explotation's id equals value or the part of its name before the first comma
     * does; e.g. the name "North,12" matches "North". A null name can match only by id.
     */
    private fun explotationsCheckedContains(list: List<Explotation>, value: String): Boolean {
        for (i in list.indices) {
            if (list[i].id == value || list[i].name?.split(",")?.get(0) == value) {
                return true
            }
        }
        return false
    }

    /**
     * Stores the SIGPAC selection in MainActivity, then for type "2" shows fields and for any
     * other type enclosures, either the unfiltered source or a list filtered by the current
     * selections.
     */
    override fun filterActivitiesList(
        explotationsChecked: List<Explotation>,
        cropsChecked: List<String>,
        useSigpacChecked: List<Enclosure>,
        type: String
    ) {
        MainActivity.selectedUseSigpacFilter = useSigpacChecked
        // 2 indicates fields
        if(type.equals("2", true)){
            // Crops are compared with the product count here without the extra one used elsewhere;
            // when this holds, the full stored field list is shown.
            if ((MainActivity.mEnclosuresChecked.size == mExplotationsChecked!!.size &&
                        cropsChecked!!.size == tempCropFilterSize)){
                fetchFields(false)
            }else{
                mCurrentPageFields = 1
                // The checked crops are kept so the matching below and later calls see the same
                // selection; the cast needs an ArrayList.
                mCropsChecked = cropsChecked as ArrayList<String>?
                val fullList = filterFields()
                val newSort = ArrayList<Field>()
                if (mCropsChecked!!.size == 0) {
                    newSort.addAll(fullList!!)
                } else {
                    if (MainActivity.tempProductList != null) {
                        for (k in MainActivity.tempProductList!!.indices) {
                            for (p in mCropsChecked!!.indices) {
                                // Each crop key is split on "-": e.g. "12-A" matches products with
                                // seedId 12 and variety A, ignoring case; keys without "-" match
                                // nothing and parts after the second are ignored.
                                var seedIdVariety = mCropsChecked!![p]
                                if (seedIdVariety.contains("-")) {
                                    var seedIdVarietyArray = seedIdVariety.split("-")
                                    if (seedIdVarietyArray.size > 1) {
                                        if (MainActivity.tempProductList!![k].seedId.toString()
                                                .equals(seedIdVarietyArray.get(0), true) &&
                                            MainActivity.tempProductList!![k].variety.toString()
                                                .equals(
                                                    seedIdVarietyArray.get(1),
                                                    true
                                                )
                                        ) {
                                            if (fullList != null) {
                                                for (i in fullList.indices) {
                                                    for (j in fullList[i].sub_fields.indices) {
                                                        // This match relies on each product's enclosure_id,
                                                        // which only the enclosure listener in
                                                        // fetchEnclosures fills in from its crop state. A
                                                        // field is added only once, even when several
                                                        // products and sub-fields match.
                                                        if (MainActivity.tempProductList!![k].enclosure_id.equals(
                                                                fullList[i].sub_fields[j].enclosure_id,
                                                                true
                                                            ) && !newSort.contains(fullList[i])
                                                        ) {
                                                            newSort.add(fullList[i])
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // An empty result is still passed to the view.
                view.displayFields(newSort)
            }
        }else{
            // Same three full-list cases as onResume, except that the third also needs
            // MainActivity.mNoCropChecked to be false. These only call fetchEnclosures(false),
            // which re-registers the listener; the view changes on that listener's next callbacks.
            if ((MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                        MainActivity.mCropsChecked.size == tempCropFilterSize + 1)
            ) {
                fetchEnclosures(false)

            } else if (MainActivity.mActivityExplotationChecked.size == 0 &&
                MainActivity.mCropsChecked.size == 0
            ) {
                fetchEnclosures(false)

            } else if (MainActivity.mActivityExplotationChecked.size == mExplotationsChecked!!.size &&
                MainActivity.mCropsChecked.size == 0 && !MainActivity.mNoCropChecked
            ) {
                fetchEnclosures(false)
            } else {

                mCurrentPageEnclosures = 1
                // Always the first page: offset is 0, so at most FETCH_SIZE filtered enclosures
                // are shown; e.g. 300 gives rows 0 to 249 and 40 gives all 40.
                val offset = (1 - 1) * FETCH_SIZE
                mCropsChecked = cropsChecked as ArrayList<String>?
                val fullList = filterActivities()

                if ((offset + FETCH_SIZE) > fullList!!.size) {
                    view.displayActivitiesFiltered(
                        fullList.subList(
                            offset,
                            fullList.size
                        ), mCropsChecked, MainActivity.tempProductList
                    )
                } else {
                    view.displayActivitiesFiltered(
                        fullList.subList(
                            offset,
                            FETCH_SIZE + offset
                        ), mCropsChecked, MainActivity.tempProductList
                    )
                }
            }
        }



    }

    /**
     * Color saves go straight to mFetchEnclosuresRepository; the presenter keeps no copy.
     */
    override fun saveExplotationColor(
        id: String,
        color: String,
        strokeColor: String
    ) {
        mFetchEnclosuresRepository.saveExplotationColor(id, color, strokeColor)
    }

    override fun saveCropColor(
        activityTypeId: String,
        itemId: String,
        strokeColor: String,
        fillColor: String
    ) {
        mFetchEnclosuresRepository.saveCropColor(activityTypeId, itemId, strokeColor, fillColor)
    }

    /**
     * Cancels the enclosure and field repositories and, once fetchExplotations has created it, the
     * explotation repository.
     */
    override fun cancelTasks() {
        mFetchEnclosuresRepository.cancelTasks()
        mFetchFieldsRepository.cancelTasks()
        mFetchExplotationsRepository?.cancelTasks()

    }
}
