/*
 * Defines fetching user details as an RxJava Observable, with a listener callback that also takes
 * a UserDetailsResponse.
 */
package com.zaldafen.domain.repository

import com.zaldafen.domain.response.UserDetailsResponse
import io.reactivex.Observable

interface UserDetailRepositoryContract {
    interface Listener {
        fun onUserDetailsComplete(it: UserDetailsResponse)
    }

    fun setListener(listener: Listener)
    fun fetchUserDetails(): Observable<UserDetailsResponse>
}
