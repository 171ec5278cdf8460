/*
 * Exposes user details as an Observable of UserDetails.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.UserDetails
import io.reactivex.Observable

interface UserInteractorContract {

    fun userDetails(): Observable<UserDetails>
}
