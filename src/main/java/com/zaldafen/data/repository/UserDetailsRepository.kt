/*
 * Fetches the user's details from the remote API and hands each response to an optional listener
 * before emitting it.
 */
package com.zaldafen.data.repository

import android.content.Context

import com.zaldafen.data.remote.FetchUserDetailRemoteRepository
import com.zaldafen.domain.repository.UserDetailRepositoryContract
import com.zaldafen.domain.response.UserDetailsResponse
import com.zaldafen.storage.repositories.BaseRepository

import io.reactivex.Observable

class UserDetailsRepository(context: Context) : BaseRepository(context), UserDetailRepositoryContract {

    private var mListener: UserDetailRepositoryContract.Listener? = null
    private val remote = FetchUserDetailRemoteRepository(apiClient)


    override fun setListener(listener: UserDetailRepositoryContract.Listener) {
        mListener = listener
    }

    override fun fetchUserDetails(): Observable<UserDetailsResponse> {
        return Observable.create { emitter ->
            remote.fetchUserDetails()?.subscribe({
                // The listener, when set, sees the response before subscribers do.
                mListener?.onUserDetailsComplete(it)
                emitter.onNext(it)
                emitter.onComplete()
            }, {
                emitter.onError(it)
            })
        }
    }
}
