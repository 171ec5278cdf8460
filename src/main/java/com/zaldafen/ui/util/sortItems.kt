package com.zaldafen.ui.util

import com.zaldafen.domain.model.AActivity

import java.util.Comparator

class sortItems : Comparator<AActivity> {

    override fun compare(a: AActivity, b: AActivity): Int {
        // Sorts newest first by updated_at. If either value is null it returns 1 whatever the
        // order, so the result then depends on which item arrives as a.
        return if(b.updated_at != null && a.updated_at != null){b.updated_at.compareTo(a.updated_at)} else {1};

    }
}
