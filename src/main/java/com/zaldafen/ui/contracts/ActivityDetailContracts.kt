/*
 * Pairs an activity-detail view with a presenter. The view shows an activity, its documents and
 * pictures, and a cannot-delete message. The presenter is handed the activity through setActivity
 * and can fetch crops.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.AActivity
import com.zaldafen.domain.model.DocumentAttribute
import com.zaldafen.domain.model.PictureAttribute

interface ActivityDetailContracts {

    interface View : BaseContracts.View {

        fun displayActivity(activity: AActivity)

        fun displayDocuments(documents: List<DocumentAttribute>)

        fun displayPictures(pictures: List<PictureAttribute>)

        fun showCantDeleteMessage(message: String)

    }

    interface Presenter : BaseContracts.Presenter {

        fun setActivity(activity: AActivity)

        fun fetchCropsApi()

    }

}
