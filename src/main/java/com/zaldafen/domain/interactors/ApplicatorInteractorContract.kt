/*
 * Applicator reads: a lookup by id that may return null, and the full list.
 */
package com.zaldafen.domain.interactors

import com.zaldafen.domain.model.Applicator

interface ApplicatorInteractorContract {

    fun getApplicator(id: Long): Applicator?

    fun applicators(): List<Applicator>
}
