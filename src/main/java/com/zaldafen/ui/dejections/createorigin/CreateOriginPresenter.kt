/*
 * Drives the screen that records a dejection origin point. It keeps the latest location reported
 * through updateLocation and searches entities near that point. It then turns a chosen entity into
 * a CreateOriginPointRequest for the view to confirm. createOrigin starts the search, and the
 * number of results decides between the no-entity, single-entity and list outcomes, while
 * createOrigin(entity) enters directly at the selection step. Selection looks up the entity's
 * livestock farm and sends the view to complete that farm when it has no holder. The request
 * combines the selected applicator and vehicle from preferences, the farm, the entity's nutrient
 * values and the stored coordinates and precision.
 */
package com.zaldafen.ui.dejections.createorigin

import android.content.Context
import android.util.Log

import com.zaldafen.data.repository.ApplicatorRepository
import com.zaldafen.data.repository.EntityRepository
import com.zaldafen.data.repository.VehicleRepository
import com.zaldafen.domain.interactors.ApplicatorInteractorContract
import com.zaldafen.domain.interactors.DejectionInteractorContract
import com.zaldafen.domain.interactors.EntityInteractorContract
import com.zaldafen.domain.interactors.VehicleInteractorContract
import com.zaldafen.domain.model.Entity
import com.zaldafen.domain.requests.CreateOriginPointRequest
import com.zaldafen.storage.interactors.DejectionInteractor
import com.zaldafen.storage.preferences.ZaldafenPreferences
import com.zaldafen.ui.presenter.BasePresenter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

class CreateOriginPresenter(context: Context?, private val view: CreateOriginContracts.View) : BasePresenter(context), CreateOriginContracts.Presenter {

    /**
     * These stay at 0.0 until the first updateLocation call, so a search or request made before
     * then uses coordinates 0,0.
     */
    private var latitude = 0.0f
    private var longitude = 0.0f
    override fun getLatitude() = latitude
    override fun getLongitude() = longitude

    private var mEntity: Entity? = null
    /**
     * Accuracy passed with the last location update; it is copied into the request's precision.
     */
    private var mPrecision = 0.0f
    /**
     * Time of the last location update; createOriginRequest overwrites it with the time the
     * request is built.
     */
    private var mDate: Date? = null
    private val mInteractor: DejectionInteractorContract
    private val entityInteractor: EntityInteractorContract
    private val vehicleInteractor: VehicleInteractorContract
    private val applicatorInteractor: ApplicatorInteractorContract

    init {
        mInteractor = DejectionInteractor(context)
        // The constructor accepts a nullable context, but this !! throws when it is null, so a
        // context is required.
        entityInteractor = EntityRepository(context!!)
        vehicleInteractor = VehicleRepository(context)
        applicatorInteractor = ApplicatorRepository(context)
    }

    override fun onMapReady() {

    }

    override fun onStart() {
        super.onStart()
        // Runs fetchEntities(true) without subscribeOn or observeOn, so it works on whatever
        // scheduler the interactor uses; every callback takes no action.
        entityInteractor.fetchEntities(true).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(aBoolean: Boolean) {

            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {}
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The loading shown here ends when the entity search answers.
     */
    override fun createOrigin() {
        view.startLoading()
        searchEntities()
    }

    override fun createOrigin(entity: Entity) {
        if (entity != null) {
            performEntitySelection(entity)
        }
    }

    override fun updateLocation(latitude: Float, longitude: Float, precision: Float) {
        Log.e("location update", "yess" + latitude + longitude )
        this.latitude = latitude
        this.longitude = longitude
        mPrecision = precision
        mDate = Date()
        // mDate was assigned on the line above, so this !! cannot fail.
        view.centerMapAtCoordinates(latitude, longitude, precision, mDate!!)
    }

    override fun searchEntities() {
        // Searches with the stored coordinates, so the results reflect only the last
        // updateLocation. The query runs on the io scheduler and results arrive on the main
        // thread, where the view can be touched.
        entityInteractor.searchEntities(latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<Entity>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(entities: List<Entity>) {
                        // Loading stops on both a result and an error, closing the startLoading
                        // shown by createOrigin.
                        view.stopLoading()
                        // For example, one entity found skips the list and goes straight to
                        // selection, while three found are shown as a list.
                        when (entities.size) {
                            0 -> view.noEntitiesFounded()
                            1 -> if (entities[0] != null) {
                                performEntitySelection(entities[0])
                            }
                            else -> view.showEntityList(entities)
                        }

                    }

                    override fun onError(e: Throwable) {
                        view.stopLoading()
                    }
                    override fun onComplete() {}
                })
    }

    private fun performEntitySelection(entity: Entity) {
        // Stored first because createOriginRequest reads the entity from this field rather than
        // from a parameter.
        mEntity = entity
        val liveStockFarm = entityInteractor.getLiveStockFarm(entity.livestock_farm_id!!)
        // A farm whose holder_id is null or 0 counts as having no holder: holder_id 0 opens the
        // farm completion screen, while holder_id 42 goes on to confirmation. A farm that is not
        // found also goes to confirmation.
        if (liveStockFarm != null && (liveStockFarm.holder_id != null && liveStockFarm.holder_id == 0L || liveStockFarm.holder_id == null)) {
            view.showCompleteLiveStockFarm(liveStockFarm.id)
        } else {
            view.confirmOrigin(createOriginRequest())
        }
    }

    /**
     * Must run after performEntitySelection has set mEntity. The entity's livestock_farm_id, n, p
     * and k must be non-null, or the !! calls throw.
     */
    private fun createOriginRequest(): CreateOriginPointRequest {
        val request = CreateOriginPointRequest()
        val selectedApplicator = ZaldafenPreferences.getSelectedApplicator(context)
        val applicator = applicatorInteractor.getApplicator(selectedApplicator)
        // Applicator and vehicle fields stay unset when the stored preference matches nothing.
        if (applicator != null) {
            request.applicator_id = applicator.id
        }
        val selectedVehicle = ZaldafenPreferences.getDejectionVehicle(context)
        val vehicle = vehicleInteractor.getVehicle(selectedVehicle)
        if (vehicle != null) {
            request.registration_number = vehicle.registration_number
            request.volume = vehicle.volume.toFloat()
            request.weight = vehicle.weight.toFloat()
        }
        val liveStockFarm = entityInteractor.getLiveStockFarm(mEntity!!.livestock_farm_id!!)
        if (liveStockFarm != null) {
            // When the farm exists, its holder and holder id must be present; the id is narrowed
            // to Int.
            request.breeder_id = (liveStockFarm.holder!!.id!!).toInt()
            request.kind = liveStockFarm.kind
            request.code = liveStockFarm.code
        }
        request.product_code = mEntity!!.product
        request.n = mEntity!!.n!!.toFloat()
        request.p = mEntity!!.p!!.toFloat()
        request.k = mEntity!!.k!!.toFloat()
        // The recording time is the moment the request is built, not the time of the last location
        // fix.
        mDate = Date()
        request.recorded_at = mDate
        // Coordinates and precision come from the last updateLocation call.
        request.latitude = latitude
        request.longitude = longitude
        request.precision = mPrecision
        request.entity_id = mEntity!!.id
        return request
    }

}
