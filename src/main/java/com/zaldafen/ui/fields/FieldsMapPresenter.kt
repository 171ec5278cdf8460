/*
 * Drives the fields map screen. It loads the current user's stored field projection, optionally
 * narrows it to fields that hold the checked crops, and has the view center the camera and draw
 * the result. On resume it pushes an explotation list to the view and marks a last used
 * explotation. That list comes from the shared ActivityListPresenter selection when there is one,
 * and from the repository otherwise. Filter state lives in static members of
 * EnclosureListPresenter and MainActivity, so this presenter reads and writes those members
 * instead of owning the state.
 */
package com.zaldafen.ui.fields

import android.content.Context
import com.zaldafen.domain.model.Enclosure
import com.zaldafen.domain.model.Explotation
import com.zaldafen.domain.model.Field
import com.zaldafen.domain.repository.FetchExplotationsContract
import com.zaldafen.storage.repositories.FetchExplotationsRepository
import com.zaldafen.ui.activities.MainActivity
import com.zaldafen.ui.presenter.ActivityListPresenter
import com.zaldafen.ui.presenter.BasePresenter
import com.google.android.gms.maps.model.LatLngBounds

class FieldsMapPresenter(context: Context?, private val view: FieldsMapContracts.View) :
    BasePresenter(context), FieldsMapContracts.Presenter {
    /**
     * Created in init from the constructor context; fetchExplotations installs its listener on it
     * before each fetch.
     */
    private val mFetchExplotationsRepository: FetchExplotationsContract
    private var mLastZoom = 0f
    /**
     * Holds the projection loaded by onMapReady; filterActivitiesList loads its own local copy
     * instead.
     */
    private var fieldList: List<Field>? = null

    init {
        mFetchExplotationsRepository = FetchExplotationsRepository(context)
    }

    /**
     * When the shared selection is non-null, the repository is not used; only a null selection
     * triggers a fetch, and that fetch does not force a refresh.
     */
    override fun onResume() {
        super.onResume()
        if (ActivityListPresenter.mExplotationsChecked != null) {
            view.updateExplotations(ActivityListPresenter.mExplotationsChecked)
            // With exactly one explotation checked, that one is marked; with zero or several, the
            // stored last used explotation is marked if there is one.
            if (ActivityListPresenter.mExplotationsChecked.size == 1) {
                view.setLastExplotationUsed(ActivityListPresenter.mExplotationsChecked[0])
            } else {
                fetchLastExplotation()
            }
        } else {
            fetchExplotations(false)
        }
    }

    private fun fetchExplotations(forceRefresh: Boolean) {
        // The listener is set before the fetch starts so the result callbacks reach this
        // presenter.
        mFetchExplotationsRepository.setListener(object : FetchExplotationsContract.Listener {
            override fun onFetchExplotationsSuccess(explotations: List<Explotation>) {
                // The callback can arrive after the presenter is destroyed; returning here keeps a
                // destroyed screen's view from being updated.
                if (isDestroyed) {
                    return
                }
                view.updateExplotations(explotations)
                if (explotations.size == 1) {
                    view.setLastExplotationUsed(explotations[0])
                } else {
                    fetchLastExplotation()
                }
            }

            override fun onFetchExplotationsError(message: String) {}

            override fun onFetchExplotationsComplete() {}
        })
        mFetchExplotationsRepository.fetchExplotations(forceRefresh)
    }

    private fun fetchLastExplotation() {
        if (isDestroyed) {
            return
        }
        // Looked up by the current user's id; if nothing is stored, the view keeps whatever
        // explotation it already showed.
        val lastUsedExplotation = mStore.getLastUsedExplotation(mStore.currentUserId)
        if (lastUsedExplotation != null) {
            view.setLastExplotationUsed(lastUsedExplotation)
        }
    }

    override fun filterActivitiesList(
        mExplotationsChecked: List<Explotation>?,
        mCropsChecked: List<String>?,
        enclosuresList: List<Enclosure>?,
        freeText: String?
    ) {
        // When the number of checked enclosures equals the number of checked explotations and the
        // crop count equals tempCropFilterSize, onMapReady draws the whole projection and the
        // method returns. For example, 3 enclosures, 3 explotations and 5 crops with
        // tempCropFilterSize 5 takes this path. EnclosureListPresenter.mExplotationsChecked and
        // mCropsChecked must be non-null here.
        if (MainActivity.mEnclosuresChecked.size == EnclosureListPresenter.mExplotationsChecked!!.size) {
            if (mCropsChecked!!.size == EnclosureListPresenter.tempCropFilterSize) {
                onMapReady()
                return
            }
        }
        // The new selection is written to the shared static before filtering, and the loop below
        // reads it from there; the cast accepts only an ArrayList or null.
        EnclosureListPresenter.mCropsChecked = mCropsChecked as ArrayList<String>?
        val fieldList: List<Field>? = mStore.getFieldProjection(mStore.currentUserId)

        // Creating a new list
        val filtredList = ArrayList<Field>()
        // With no crops checked, show every field
        if (EnclosureListPresenter.mCropsChecked!!.size == 0) {
            // A null field projection leaves the list empty.
            if (fieldList != null) {
                filtredList.addAll(fieldList)
            }
        } else {
            // If crops are checked but there is no product list, nothing matches and an empty list
            // is displayed.
            if (MainActivity.tempProductList != null) {
                for (s in MainActivity.tempProductList.indices) { // Loop over the recorded crop products
                    if (EnclosureListPresenter.mCropsChecked == null) {
                        continue
                    }
                    // Checked crop entries have the form "seedId-variety"
                    for (k in EnclosureListPresenter.mCropsChecked!!.indices) {
                        // An entry without a hyphen is skipped. split cuts at every hyphen, so
                        // "12-Red-A" gives three parts, and only "12" and "Red" are compared.
                        if (EnclosureListPresenter.mCropsChecked!![k].contains("-")) {
                            if (EnclosureListPresenter.mCropsChecked!![k].split("-")
                                    .toTypedArray().size > 1
                            ) { // entry holds a variety part
                                if (EnclosureListPresenter.mCropsChecked!![k].split("-")
                                        .toTypedArray()[1] != null
                                ) {
                                    // seedId and variety go through string templates, so a null
                                    // value becomes "null". Both comparisons ignore case, so a
                                    // product with seedId 12 and variety "red" matches the entry
                                    // "12-Red".
                                    if ("${MainActivity.tempProductList[s].seedId}".equals(
                                            EnclosureListPresenter.mCropsChecked!![k].split("-")
                                                .toTypedArray()[0],
                                            ignoreCase = true
                                        ) &&
                                        "${MainActivity.tempProductList[s].variety}".equals(
                                            EnclosureListPresenter.mCropsChecked!![k].split("-")
                                                .toTypedArray()[1],
                                            ignoreCase = true
                                        )
                                    ) { // seed id and variety both match
                                        if (fieldList != null) {
                                            for (fieldCount in fieldList.indices) {
                                                // A field is added once for every sub-field whose
                                                // enclosure_id matches the product's enclosure_id.
                                                // The result can therefore hold the same field
                                                // several times when several sub-fields, products or
                                                // entries match.
                                                for (i in 0 until fieldList[fieldCount]!!.sub_fields.size) {
                                                    if (MainActivity.tempProductList[s].enclosure_id.equals(
                                                            fieldList[fieldCount]!!.sub_fields[i].enclosure_id,
                                                            ignoreCase = true
                                                        )
                                                    ) {
                                                        filtredList.add(fieldList[fieldCount])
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
        }
        // The camera is centered only when there are two or more fields; with zero or one field it
        // stays put and only the fields are redrawn.
        if (filtredList.size > 1) {
            var bounds: LatLngBounds? = null
            for (field in filtredList) {
                if (field!!.getPoint() == null) {
                    continue
                }
                // The first field with a point leaves bounds null on this branch, so the block
                // below starts a bounds around just that point; each later point widens it through
                // including. For example, points (1,1) then (3,2) give south-west (1,1) and
                // north-east (3,2).
                if (bounds == null) {
                    bounds = null
                } else {
                    bounds = bounds!!.including(field.getPoint())
                }
                if (bounds == null) {
                    bounds = LatLngBounds(field.getPoint()!!, field.getPoint()!!)
                }
            }
            // bounds is null only when no field had a point, and then the camera moves to the
            // user's location instead.
            if (bounds != null) {
                view.centerMap(bounds, 10)
            } else {
                view.centerMapAtUserLocation()
            }
        }
        // Called on every path that reaches here, including when the list is empty.
        view.displayFields(filtredList)
    }

    /**
     * Caches the current user's full projection and draws it. A null projection leaves the map as
     * it was. With two or more fields, the camera is centered using the same bounds building as
     * filterActivitiesList.
     */
    override fun onMapReady() {
        fieldList = mStore.getFieldProjection(mStore.currentUserId)
        if (fieldList != null) {
            if (fieldList!!.size > 1) {
                var bounds: LatLngBounds? = null
                for (field in fieldList!!) {
                    if (field!!.getPoint() == null) {
                        continue
                    }
                    if (bounds == null) {
                        bounds = null
                    } else {
                        bounds = bounds.including(field.getPoint())
                    }
                    if (bounds == null) {
                        bounds = LatLngBounds(field.getPoint()!!, field.getPoint()!!)
                    }
                }
                if (bounds != null) {
                    view.centerMap(bounds, 10)
                } else {
                    view.centerMapAtUserLocation()
                }
            }
            view.displayFields(fieldList!!)
        }
    }

    companion object {
        private const val ZOOM_THRESHOLD = 14f
    }
}
