package com.zaldafen.ui.activities;

import android.os.Bundle;
import android.util.Log;

import com.zaldafen.Constants;

/**
 * Opened by the stock map's fields button: the home shell showing the enclosures and fields list.
 * The list and the screens it opens need MainActivity as their host; back closes this activity
 * and returns to the map.
 */
public class FieldsActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super builds the drawer and the host; the list is switched in only after that.
        super.onCreate(savedInstanceState);
        // A recreated activity keeps the screen it had.
        if (savedInstanceState == null) {
            Log.i(TAG, "Showing the fields list");
            // Replaces the whole back stack, as a drawer choice does.
            switchToScreen(Constants.Menu.ENCLOSURES);
        }
    }
}
