/*
 * Drives a screen that confirms a destination point held in a CreateDestinationPointRequest: it
 * shows the request on the view, centers the map on its coordinates and lets the user move them.
 * Creating the destination, finishing the trail and sending a trail point each look up the origin
 * point by the request's origin_point_id, then run an interactor call on the IO scheduler and get
 * results on the main thread. The request is shared state that setRequest fills, and every other
 * method except the two empty tracking hooks reads it with !!, so setRequest has to run first.
 */
package com.zaldafen.ui.dejections.confirmdestination

import android.content.Context
import android.location.Location
import android.util.Log
import android.widget.Toast

import com.zaldafen.R
import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.interactors.DejectionInteractorContract
import com.zaldafen.domain.model.DejectionTrail
import com.zaldafen.domain.model.DestinationPoint
import com.zaldafen.domain.requests.CreateDestinationPointRequest
import com.zaldafen.storage.interactors.DejectionInteractor
import com.zaldafen.ui.presenter.BasePresenter

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

class ConfirmDestinationPresenter(
    context: Context,
    private val view: ConfirmDestinationContracts.View
    ) : BasePresenter(context), ConfirmDestinationContracts.Presenter {

    /**
     * Null until setRequest is called; any later read with !! throws NullPointerException if it
     * was never set.
     */
    private var request: CreateDestinationPointRequest? = null
    /**
     * Supplies the Observables for creating the destination, finishing the trail and sending trail
     * points.
     */
    private val mInteractor: DejectionInteractorContract = DejectionInteractor(context)

    override fun setRequest(request: CreateDestinationPointRequest) {
        this.request = request
    }

    override fun onResume() {
        super.onResume()
        // Redraws the request on every resume, so coordinates changed by updateLocation are shown
        // again after a pause.
        view.displayDestinationPoint(request!!)

    }

    override fun onMapReady() {
        // Centering waits for this callback because the map cannot be moved before it is ready.
        view.centerMapAtCoordinates(request!!.latitude, request!!.longitude)
    }

    override fun createDestination() {

        view.startLoading()

        // If no origin is stored for this id, the network call is skipped and loading ends with a
        // toast instead.
        val origin_point =  mStore.getOriginPoint(request!!.origin_point_id)

        if (origin_point != null) {

            val interactorCall = mInteractor.createDestinationPoint(origin_point, request!!)

            // Work runs on the IO scheduler and callbacks run on the main thread, so the view
            // calls below happen on the UI thread.
            interactorCall?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<DestinationPoint> {
                override fun onComplete() {
                    // Both onNext and onComplete stop loading; the isDestroyed check keeps a late
                    // result from touching a view that is gone.
                    if (isDestroyed) return

                    view.stopLoading()
                }
                override fun onSubscribe(d: Disposable) {

                }
                override fun onNext(destination_point: DestinationPoint) {
                    if (isDestroyed) return

                    view.stopLoading()

                    val message = context.getString(R.string.destination_point_created)
                    // Success shows a short message, and the view is asked to dismiss along with
                    // it.
                    view.showMessageAndDismiss(message, Toast.LENGTH_SHORT)
                }
                override fun onError(e: Throwable) {
                    if (isDestroyed) return

                    // API errors carry a message localized with the context and are logged at info
                    // level. Any other throwable shows its raw message, or the unknown error text
                    // when it has none, and is logged as an error.
                    if (e is IZaldafenApi.ApiException) {
                        val localizedMessage = e.getLocalizedMessage(getContext())
                        Log.i(TAG, "Create Destination Point returned with error: $localizedMessage")

                        view.stopLoading()
                        view.showErrorMessage(localizedMessage)
                    }
                    else {
                        val eMessage = e.message
                        Log.e(TAG, "Error creating destination point: $eMessage")

                        view.stopLoading()
                        view.showErrorMessage(eMessage ?: context.getString(R.string.unknown_error))
                    }
                }
            })

        } else {
            view.stopLoading()
            // Same fallback as the other actions when the origin lookup fails: loading stops and a
            // hardcoded short toast is shown.
            Toast.makeText(context, "Origen no encontrado", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes the new coordinates into the shared request, so a later createDestination sends them;
     * for example, updateLocation(40.4f, -3.7f) redraws the point and recenters the map on 40.4,
     * -3.7.
     */
    override fun updateLocation(latitude: Float, longitude: Float) {
        request!!.latitude = latitude
        request!!.longitude = longitude

        view.displayDestinationPoint(request!!)
        view.centerMapAtCoordinates(request!!.latitude, request!!.longitude)
    }


    override fun onStartTracking() {
    }

    override fun onPauseTracking() {
    }

    /**
     * Mirrors createDestination but finishes the trail for the origin. Success reuses the
     * destination_point_created text, and onComplete is empty here, so only onNext or onError stop
     * loading.
     */
    override fun onStopTracking() {
        view.startLoading()

        val origin_point =  mStore.getOriginPoint(request!!.origin_point_id)

        if (origin_point != null) {

            val interactorCall = mInteractor.finishDejectionTrail(origin_point)

            interactorCall?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<Boolean> {
                override fun onComplete() {

                }
                override fun onSubscribe(d: Disposable) {

                }
                override fun onNext(result: Boolean) {
                    if (isDestroyed) return

                    view.stopLoading()

                    val message = context.getString(R.string.destination_point_created)
                    view.showMessageAndDismiss(message, Toast.LENGTH_SHORT)
                }
                override fun onError(e: Throwable) {
                    if (isDestroyed) return

                    // Same split as in createDestination: API errors show their localized message,
                    // and other errors show the raw message or the unknown_error text.
                    if (e is IZaldafenApi.ApiException) {
                        val localizedMessage = e.getLocalizedMessage(getContext())
                        Log.i(TAG, "Create Destination Point returned with error: $localizedMessage")

                        view.stopLoading()
                        view.showErrorMessage(localizedMessage)
                    }
                    else {
                        val eMessage = e.message
                        Log.e(TAG, "Error creating destination point: $eMessage")

                        view.stopLoading()
                        view.showErrorMessage(eMessage ?: context.getString(R.string.unknown_error))
                    }
                }
            })
        } else {
            view.stopLoading()
            Toast.makeText(context, "Origen no encontrado", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Nothing is shown on the view here: there is no loading indicator and no isDestroyed check,
     * and results are only logged. The location is read with !!, so a null location throws.
     */
    override fun sendTrailPoint(location: Location?) {

        val origin_point =  mStore.getOriginPoint(request!!.origin_point_id)

        if (origin_point != null) {

            val trail = DejectionTrail()
            trail.origin_point_id = origin_point.id
            // The Double coordinates are narrowed to Float, which keeps only about seven
            // significant digits.
            trail.latitude = location!!.latitude.toFloat()
            trail.longitude = location.longitude.toFloat()
            // Tags the point with kind "destination" and stamps it with the device's current time.
            trail.kind = "destination"
            trail.recorded_at = Date()

            val interactorCall = mInteractor.sendTrailPoint(origin_point, trail)

            interactorCall?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(object : Observer<DejectionTrail> {
                override fun onComplete() {

                }
                override fun onSubscribe(d: Disposable) {

                }
                override fun onNext(t: DejectionTrail) {
                    Log.i(TAG, "trail point recorded")
                }
                override fun onError(e: Throwable) {
                    Log.e(TAG, "error sending trail point: ${e.message}")
                }
            })
        } else {
            Toast.makeText(context, "Origen no encontrado", Toast.LENGTH_SHORT).show()
        }
    }

}
