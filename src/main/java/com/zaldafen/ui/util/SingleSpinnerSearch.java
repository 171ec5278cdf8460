/*
 * Spinner whose tap opens a searchable pick-one dialog in place of the platform dropdown. setItems
 * stores the caller's list and listener and takes the initial choice from the items' selected
 * flags. performClick builds an AlertDialog holding an optional search field and a list filtered
 * by case-insensitive substring. Picking or clearing goes through select, which rewrites the
 * selected flag of every item and refreshes the spinner's one-entry adapter. Taps do nothing until
 * setItems has been called.
 */
package com.zaldafen.ui.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import com.zaldafen.R;
import com.androidbuts.multispinnerfilter.KeyPairBoolData;
import com.androidbuts.multispinnerfilter.SingleSpinnerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spinner that picks one item out of a searchable list. A tap opens a dialog with a search field
 * and the items; the spinner itself shows only the chosen item's name.
 */
public class SingleSpinnerSearch extends AppCompatSpinner {

    private static final String TAG = "SingleSpinnerSearch";

    /**
     * The caller's own list, not a copy, so select writes selected flags into the caller's items.
     */
    private List<KeyPairBoolData> mItems;
    private SingleSpinnerListener mListener;
    /**
     * Kept in step with the item flags by setItems and select.
     */
    private KeyPairBoolData mSelectedItem;

    private boolean mColorSeparation = false;
    private boolean mSearchEnabled = true;
    private String mSearchHint = "";

    public SingleSpinnerSearch(Context context) {
        super(context);
    }

    public SingleSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorseparation(boolean colorSeparation) {
        mColorSeparation = colorSeparation;
    }

    public void setSearchEnabled(boolean searchEnabled) {
        mSearchEnabled = searchEnabled;
    }

    public void setSearchHint(String searchHint) {
        mSearchHint = searchHint;
    }

    /**
     * The item marked selected, if any, becomes the selection.
     */
    public void setItems(List<KeyPairBoolData> items, SingleSpinnerListener listener) {
        mItems = items;
        mListener = listener;
        mSelectedItem = null;
        // When several items are flagged, the last one wins, since the loop keeps overwriting;
        // flags on items 1 and 3 leave item 3 chosen.
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                mSelectedItem = item;
            }
        }
        showSelectedItem();
    }

    /**
     * Selects the item at the given position of the list given to setItems.
     */
    @Override
    public void setSelection(int position) {
        // The superclass constructor can get here before the items exist.
        if (mItems == null || position < 0 || position >= mItems.size()) {
            // Out-of-range positions, and calls made before setItems, go to the superclass
            // unchanged.
            super.setSelection(position);
            return;
        }
        select(mItems.get(position));
    }

    /**
     * The chosen item, or null while nothing is chosen.
     */
    @Override
    public KeyPairBoolData getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public boolean performClick() {
        // With no items the tap is consumed and no dialog opens.
        if (mItems == null) {
            return true;
        }

        // Filtering clears and refills this copy rather than mItems, and both the adapter and the
        // click listener read it, so list positions index the filtered view.
        final List<KeyPairBoolData> shown = new ArrayList<>(mItems);
        final ArrayAdapter<KeyPairBoolData> adapter = new ArrayAdapter<KeyPairBoolData>(getContext(),
                android.R.layout.simple_list_item_1, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row layout's root is a TextView, so the cast holds; the item's name replaces
                // the adapter's default toString text.
                View view = super.getView(position, convertView, parent);
                ((android.widget.TextView) view).setText(getItem(position).getName());
                // Odd rows are shaded so neighbouring names stay apart.
                view.setBackgroundColor(mColorSeparation && position % 2 == 1
                        ? Color.parseColor("#EEEEEE") : Color.TRANSPARENT);
                return view;
            }
        };

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);

        EditText search = new EditText(getContext());
        search.setHint(mSearchHint);
        search.setSingleLine(true);
        // GONE hides the field without removing it, so the watcher stays attached but gets no user
        // input.
        search.setVisibility(mSearchEnabled ? View.VISIBLE : View.GONE);
        content.addView(search);

        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        content.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setNeutralButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(null);
                        if (mListener != null) {
                            mListener.onClear();
                        }
                    }
                })
                .create();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Query and names are lowercased with the same locale, so "ap" matches both
                // "Apple" and "Grape"; an empty query matches every item with a name.
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                shown.clear();
                // Each change rebuilds from the full list, so deleting characters widens the
                // results again; items with a null name drop out on any filter pass.
                for (KeyPairBoolData item : mItems) {
                    if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered rows, so it is looked up in shown.
                KeyPairBoolData item = shown.get(position);
                Log.i(TAG, "Selected: " + item.getName());
                select(item);
                if (mListener != null) {
                    mListener.onItemsSelected(item);
                }
                // The listener has already run by this point, while the dialog was still showing.
                dialog.dismiss();
            }
        });

        dialog.show();
        // Returning true without calling super keeps the platform dropdown from opening.
        return true;
    }

    private void select(KeyPairBoolData selected) {
        // Matches by identity, so a null selection clears every flag.
        for (KeyPairBoolData item : mItems) {
            item.setSelected(item == selected);
        }
        mSelectedItem = selected;
        showSelectedItem();
    }

    /**
     * The spinner's own adapter holds one entry: the chosen name, or nothing.
     */
    private void showSelectedItem() {
        String text = mSelectedItem != null && mSelectedItem.getName() != null ? mSelectedItem.getName() : "";
        // A new adapter on each change; with nothing chosen it holds one empty string, so the
        // spinner shows a blank row.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, new String[]{text}));
    }
}
