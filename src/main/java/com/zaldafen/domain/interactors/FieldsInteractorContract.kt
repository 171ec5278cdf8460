/*
 * Enclosure and field fetches report success as Observable<Boolean>, and fetchEnclosureIndex emits
 * a list of EnclosureTag.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.EnclosureTag
import io.reactivex.Observable

interface FieldsInteractorContract {

    fun fetchEnclosures(forceRefresh: Boolean): Observable<Boolean>

    fun fetchFields(forceRefresh: Boolean): Observable<Boolean>

    fun fetchEnclosureIndex(): Observable<List<EnclosureTag>>
}
