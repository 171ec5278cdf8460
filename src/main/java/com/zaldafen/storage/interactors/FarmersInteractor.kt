/*
 * Creates applicators and breeders through the remote API and keeps each created record in the
 * local store. Both methods follow the same path on subscription: build an API client with the
 * device language and the authorization token, send the request, wrap the returned JSON in a
 * domain object, save it through mStore, then emit it. API and JSON errors are logged under TAG
 * and passed to onError, and every run ends in the finally block.
 */
package com.zaldafen.storage.interactors

import android.content.Context
import android.util.Log

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.interactors.FarmersInteractorContract
import com.zaldafen.domain.model.Applicator
import com.zaldafen.domain.model.Breeder
import com.zaldafen.domain.requests.CreateApplicatorRequest
import com.zaldafen.domain.requests.CreateBreederRequest
import com.zaldafen.storage.api.ZaldafenApi
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

import java.util.Locale

import org.json.JSONException

class FarmersInteractor(context: Context) : BaseRepository(context), FarmersInteractorContract {
    override fun createApplicator(request: CreateApplicatorRequest?): Observable<Applicator> {
        // Nothing is sent when the Observable is built; the work runs on subscription, on the
        // subscribing thread unless the caller applies subscribeOn.
        return Observable.create { subscriber ->
            try {
                val client = ZaldafenApi.client()
                        .setLocale(Locale.getDefault().language)
                        .setToken(authorizationToken)
                // request must be non-null; a null one throws before any network call.
                val applicatorObject = client.createApplicator(request!!)
                val applicator = Applicator(applicatorObject)
                // Saving before onNext means a subscriber reacting to the item can already find it
                // in the local store.
                mStore.saveApplicator(applicator)
                subscriber.onNext(applicator)
            } catch (e: IZaldafenApi.ApiException) {
                Log.e(TAG, "Error creating applicator", e)
                subscriber.onError(e)
            } catch (e: JSONException) {
                Log.e(TAG, "Error parsing json", e)
                subscriber.onError(e)
            } finally {
                // Runs after both success and error; on success it follows onNext and ends the
                // stream after its single item.
                subscriber.onComplete()
            }
        }
    }

    override fun createBreeder(request: CreateBreederRequest?): Observable<Breeder> {
        return Observable.create { subscriber ->
            try {
                val client = ZaldafenApi.client()
                        .setLocale(Locale.getDefault().language)
                        .setToken(authorizationToken)
                // Same flow as createApplicator, including the non-null requirement on request.
                val breederObject = client.createBreeder(request!!)
                val breeder = Breeder(breederObject)
                mStore.saveBreeder(breeder)
                subscriber.onNext(breeder)
            } catch (e: IZaldafenApi.ApiException) {
                Log.e(TAG, "Error creating breeder", e)
                subscriber.onError(e)
            } catch (e: JSONException) {
                Log.e(TAG, "Error parsing json", e)
                subscriber.onError(e)
            } finally {
                subscriber.onComplete()
            }
        }
    }
}
