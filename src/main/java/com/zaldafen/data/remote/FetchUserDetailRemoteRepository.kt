/*
 * Fetches user details from the API on the IO scheduler and emits the response on the Android main
 * thread, handing it to the subscriber unchanged.
 */
package com.zaldafen.data.remote

import com.zaldafen.domain.api.IZaldafenApi
import com.zaldafen.domain.response.UserDetailsResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FetchUserDetailRemoteRepository(private val api: IZaldafenApi) {
    fun fetchUserDetails(): Observable<UserDetailsResponse> = api.fetchUserDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response ->
                response
            }
}
