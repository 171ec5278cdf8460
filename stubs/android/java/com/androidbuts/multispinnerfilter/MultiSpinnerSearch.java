// Stand-in for an unserved library (com.androidbuts:multispinnerfilter): a spinner whose tap
// opens a dialog listing its items with a search box; ticking items selects them, and when the
// dialog closes the listener gets the whole list with its selected flags. The spinner shows the
// selected names.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultiSpinnerSearch extends AppCompatSpinner {

    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;
    private boolean searchEnabled = true;
    private String searchHint = "";
    private String emptyTitle = "";
    private boolean showSelectAllButton = true;
    private String clearText = "Clear All";

    public MultiSpinnerSearch(Context context) {
        super(context);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    public void setSearchHint(String hint) {
        searchHint = hint;
    }

    public void setEmptyTitle(String title) {
        emptyTitle = title;
    }

    public void setShowSelectAllButton(boolean show) {
        showSelectAllButton = show;
    }

    public void setClearText(String text) {
        clearText = text;
    }

    public void setItems(List<KeyPairBoolData> items, MultiSpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        showSelected();
    }

    @Override
    public boolean performClick() {
        final List<KeyPairBoolData> shown = new ArrayList<>(items);
        final ArrayAdapter<KeyPairBoolData> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, shown);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(getContext());
        search.setHint(searchHint);
        search.setSingleLine(true);
        search.setVisibility(searchEnabled ? VISIBLE : GONE);
        content.addView(search);
        TextView empty = new TextView(getContext());
        empty.setText(emptyTitle);
        content.addView(empty);
        final ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        list.setEmptyView(empty);
        content.addView(list);
        markChecked(list, shown);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(clearText, (d, which) -> {
                    for (KeyPairBoolData item : items) {
                        item.setSelected(false);
                    }
                });
        if (showSelectAllButton) {
            builder.setNeutralButton("Select all", (d, which) -> {
                for (KeyPairBoolData item : items) {
                    item.setSelected(true);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> {
            showSelected();
            if (listener != null) {
                listener.onItemsSelected(items);
            }
        });

        list.setOnItemClickListener((parent, view, position, id) -> {
            KeyPairBoolData item = shown.get(position);
            item.setSelected(!item.isSelected());
            list.setItemChecked(position, item.isSelected());
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase(Locale.getDefault());
                shown.clear();
                for (KeyPairBoolData item : items) {
                    if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
                markChecked(list, shown);
            }
        });
        dialog.show();
        return true;
    }

    private static void markChecked(ListView list, List<KeyPairBoolData> shown) {
        list.clearChoices();
        for (int i = 0; i < shown.size(); i++) {
            list.setItemChecked(i, shown.get(i).isSelected());
        }
    }

    /** The spinner's own adapter holds one entry: the selected names, comma separated. */
    private void showSelected() {
        List<String> names = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                names.add(item.getName());
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{TextUtils.join(", ", names)}));
    }
}
