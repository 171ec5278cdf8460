/*
 * Refreshes the current user's enclosures and fields from the API into the local store and builds
 * a light enclosure index from stored data. Each fetch calls the API, deletes the user's stored
 * rows of that kind, then parses and saves every JSON item, emitting true once all are stored.
 * fetchEnclosureIndex reads only the store, so it reflects whatever the last fetchEnclosures
 * saved.
 */
package com.zaldafen.storage.interactors

import android.content.Context
import android.util.Log

import com.zaldafen.domain.interactors.FieldsInteractorContract
import com.zaldafen.domain.model.EnclosureTag
import com.zaldafen.storage.parser.EnclosureListParser
import com.zaldafen.storage.parser.FieldListParser
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

class FieldsInteractor(context: Context): BaseRepository(context), FieldsInteractorContract {
    override fun fetchEnclosures(forceRefresh: Boolean): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        try {
            val response = apiClient
                    .setLocale(defaultLocale)
                    .setToken(authorizationToken)
                    .fetchEnclosures(10,0)
            // The enclosure list sits under the enclosures key of a response object; a missing key
            // throws JSONException before anything is deleted.
            val data = response.getJSONArray("enclosures")
            // Deletion comes only after the response and its array are in hand, so a failed
            // request leaves stored enclosures untouched; a parse failure inside the loop keeps
            // the items saved so far and drops the rest.
            mStore.deleteUserEnclosures(mStore.currentUserId)
            for(i in 0 until data.length()) {
                val json = data.getJSONObject(i)
                json.run {
                    val enclosure = EnclosureListParser.parse(this)
                    mStore.saveEnclosure(enclosure, mStore.currentUserId)
                }
            }
            subscriber.onNext(true)
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing json", e)
            // tryOnError delivers the error only if the subscriber is still attached, instead of
            // passing it to the global RxJava error handler.
            subscriber.tryOnError(e)
        }
    }

    override fun fetchFields(forceRefresh: Boolean): Observable<Boolean> = Observable.create<Boolean> { subscriber ->
        try {
            // Unlike fetchEnclosures, this response is itself the JSON array of fields.
            val response = apiClient
                    .setLocale(defaultLocale)
                    .setToken(authorizationToken)
                    .fetchFields()

            mStore.deleteUserFields(mStore.currentUserId)
            for(i in 0 until response.length()) {
                val json = response.getJSONObject(i)
                json.run {
                    val field = FieldListParser.parse(this)
                    mStore.saveField(field, mStore.currentUserId)
                }
            }
            subscriber.onNext(true)
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing json", e)
            subscriber.tryOnError(e)
        }
    }

    /**
     * Reads the store at subscription time and emits one list, copying each enclosure's id, first
     * point and path into an EnclosureTag.
     */
    override fun fetchEnclosureIndex(): Observable<List<EnclosureTag>> = Observable.create{ subscriber ->
        subscriber.onNext(mStore.getEnclosureProjection(mStore.currentUserId).map { enclosure ->
            EnclosureTag().apply {
                enclosureId = enclosure.id
                point = enclosure.firstPoint
                path = enclosure.path
            }
        })

    }

}
