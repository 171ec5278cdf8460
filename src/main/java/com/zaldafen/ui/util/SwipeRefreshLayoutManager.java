package com.zaldafen.ui.util;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldafen.R;

/**
 * Gives every pull-to-refresh list of the app the same spinner colours.
 */
public class SwipeRefreshLayoutManager {

    /**
     * A null layout (a list the screen's layout does not hold) is left alone.
     */
    public static void setup(SwipeRefreshLayout swipeRefreshLayout) {
        if (swipeRefreshLayout == null) {
            return;
        }
        // The spinner cycles through these three colours, in this order, while a refresh runs.
        swipeRefreshLayout.setColorSchemeResources(R.color.primaryColor, R.color.accentColor, R.color.primaryDarkColor);
    }
}
