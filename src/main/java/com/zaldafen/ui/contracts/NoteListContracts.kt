/*
 * Pairs a note list view with its presenter: the presenter fetches notes, with a forceApi flag,
 * and the view displays the resulting list.
 */
package com.zaldafen.ui.contracts

import com.zaldafen.domain.model.Note

interface NoteListContracts {

    interface View : BaseContracts.View {

        fun displayNotes(notesList: List<Note>)

    }

    interface Presenter : BaseContracts.Presenter {

        fun fetchNotes(forceApi: Boolean)

    }

}
