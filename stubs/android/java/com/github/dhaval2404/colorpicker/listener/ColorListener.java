// Stand-in for an unserved library (com.github.dhaval2404:colorpicker): hears the chosen colour.
package com.github.dhaval2404.colorpicker.listener;

public interface ColorListener {
    /** color is the parsed ARGB value, colorHex the swatch's "#RRGGBB" as given to setColors. */
    void onColorSelected(int color, String colorHex);
}
