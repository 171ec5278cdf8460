package com.zaldafen.ui.util

import com.zaldafen.domain.model.AActivity

import java.util.Comparator

class sortItems : Comparator<AActivity> {

    override fun compare(a: AActivity, b: AActivity): Int {
        // Sorts newest first by updated_at. Items with a null value sort after those with one,
        // and two null values compare as equal.
        return if(b.updated_at != null && a.updated_at != null){b.updated_at.compareTo(a.updated_at)} else if (a.updated_at == null && b.updated_at == null) {0} else if (a.updated_at == null) {1} else {-1};

    }
}
