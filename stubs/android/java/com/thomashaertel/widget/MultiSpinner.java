// Stand-in for an unserved library (com.thomashaertel:multispinner): a text view that opens a
// multiple-choice dialog of its adapter's items; OK hands the selection flags to the listener
// and shows the chosen labels.
package com.thomashaertel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner extends TextView {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private SpinnerAdapter adapter;
    private boolean[] selected;
    private MultiSpinnerListener listener;

    public MultiSpinner(Context context) {
        super(context);
        setOnClickListener(v -> openDialog());
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> openDialog());
    }

    public void setAdapter(SpinnerAdapter adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        selected = new boolean[adapter.getCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = allSelected;
        }
        showSelected();
    }

    public boolean[] getSelected() {
        return selected;
    }

    private void openDialog() {
        if (adapter == null) {
            return;
        }
        CharSequence[] labels = new CharSequence[adapter.getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        final boolean[] choice = selected.clone();
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(labels, choice, (d, which, isChecked) -> choice[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    System.arraycopy(choice, 0, selected, 0, selected.length);
                    showSelected();
                    if (listener != null) {
                        listener.onItemsSelected(selected);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showSelected() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                names.add(String.valueOf(adapter.getItem(i)));
            }
        }
        setText(TextUtils.join(", ", names));
    }
}
