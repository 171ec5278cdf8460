/*
 * Fetches the signed-in user's details from the API, using the default locale and the
 * authorization token, and emits them wrapped in a UserDetails object.
 */
package com.zaldafen.storage.interactors

import android.content.Context
import android.util.Log

import com.zaldafen.domain.interactors.UserInteractorContract
import com.zaldafen.domain.model.UserDetails
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

class UserInteractor(context: Context) : BaseRepository(context), UserInteractorContract {
    /**
     * Emits a single value and then calls onComplete.
     */
    override fun userDetails(): Observable<UserDetails> = Observable.create { subscriber ->
        try {
            val data = apiClient
                    .setLocale(defaultLocale)
                    .setToken(authorizationToken)
                    .getUserDetails()
            subscriber.onNext(UserDetails(data))
            subscriber.onComplete()
        } catch (e: Exception) {
            // Any exception, including one thrown while building UserDetails, is logged and
            // offered to the subscriber only if it is still attached.
            Log.e(TAG, "Error fetching user details", e)
            subscriber.tryOnError(e)
        }
    }
}
