/*
 * Fills ListView rows for notes from the list given to the constructor, inflating row_note_item
 * and caching its three TextViews in a holder stored as the row's tag. getView reads the note at a
 * position and passes it to the holder's display method to render name, excerpt and formatted
 * date.
 */
package com.zaldafen.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldafen.R;
import com.zaldafen.domain.model.Note;

import java.util.List;

public class NotesListAdapter extends ArrayAdapter<Note> {

    private LayoutInflater mInflater = null;
    private List<Note> mEntries = null;

    public NotesListAdapter(Context context, int resource, List<Note> entries, LayoutInflater inflater) {
        super(context, resource, entries);
        mInflater = inflater;
        mEntries = entries;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        Note note = mEntries.get(position);

        ViewHolder holder = null;
        // Reuses a recycled row only when it carries a holder. Otherwise it inflates a fresh row
        // and looks up its views once.
        if (row != null && row.getTag() != null) {
            holder = (ViewHolder) row.getTag();
        } else {

            row = mInflater.inflate(R.layout.row_note_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.rownote_title);
            holder.detail = (TextView) row.findViewById(R.id.rownote_detail);
            holder.date = (TextView) row.findViewById(R.id.rownote_date);

            // Storing the holder in the tag lets later getView calls skip findViewById on this
            // row.
            row.setTag(holder);
        }
        holder.display(note);

        return row;
    }

    static class ViewHolder {

        TextView title;
        TextView detail;
        TextView date;

        void display(Note note) {
            title.setText(note.name);
            detail.setText(note.getExcerpt());
            // hh with a gives a 12-hour clock, for example 2024/01/05, 03:07 PM.
            date.setText(note.formatDate("yyyy/MM/dd',' hh:mm a"));
        }
    }
}
