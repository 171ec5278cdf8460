// Stand-in for an unserved library (com.github.dhaval2404:colorpicker): a dialog of colour
// swatches; tapping one hands its colour to the ColorListener and closes the dialog. Each swatch
// view carries its "#RRGGBB" as content description.
package com.github.dhaval2404.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.github.dhaval2404.colorpicker.listener.ColorListener;

public final class MaterialColorPickerDialog {

    private static final String TAG = "MaterialColorPicker";
    private static final int PER_ROW = 6;

    private MaterialColorPickerDialog() {
    }

    public static final class Builder {
        private final Context context;
        /**
         * An empty colour list gives a dialog with no swatches here, where the library falls back
         * to its own default palette.
         */
        private String[] colors = new String[0];
        private ColorListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColors(String[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setColorListener(ColorListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (40 * density);
            int margin = (int) (4 * density);
            LinearLayout grid = new LinearLayout(context);
            grid.setOrientation(LinearLayout.VERTICAL);
            grid.setPadding(margin * 4, margin * 4, margin * 4, margin * 4);
            // The title is fixed here, while the library's builder takes it from setTitle.
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Choose Color")
                    .setView(grid)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            LinearLayout row = null;
            for (int i = 0; i < colors.length; i++) {
                if (i % PER_ROW == 0) {
                    row = new LinearLayout(context);
                    grid.addView(row);
                }
                final String hex = colors[i];
                View swatch = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(margin, margin, margin, margin);
                swatch.setBackgroundColor(Color.parseColor(hex));
                swatch.setContentDescription(hex);
                swatch.setOnClickListener(v -> {
                    Log.d(TAG, "picked " + hex);
                    if (listener != null) {
                        listener.onColorSelected(Color.parseColor(hex), hex);
                    }
                    dialog.dismiss();
                });
                row.addView(swatch, lp);
            }
            dialog.show();
        }
    }
}
