/*
 * Binds the navigation drawer layout, whose root is a ScrollView, to typed references for its
 * lists, headings and containers. bind finds each of the thirteen views by id in field order and
 * throws naming the first absent id. Only after all are found does it cast the root and call the
 * private constructor, so every field of a returned instance is non-null. One view is looked up by
 * a platform id rather than an app id, so the layout must declare it with that platform id.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

/**
 * A view binding class for the fragment_navigation_drawer layout file.
 */
public final class FragmentNavigationDrawerBinding implements ViewBinding {
    /**
     * A ScrollView can hold only one direct child, so the other bound views sit inside that single
     * child; bind casts its argument to ScrollView, and any other root type fails there.
     */
    private final ScrollView rootView;

    public final LinearLayout balesLay;

    public final ListView balesList;

    public final TextView balesTv;

    /**
     * Declared as plain View, so bind accepts any view class under this id, and callers get only
     * View methods without a cast.
     */
    public final View balesView;

    public final ListView configList;

    public final TextView configTv;

    public final ListView endList;

    public final ListView endList2;

    public final ListView fertilizeList;

    public final TextView fertilizeTv;

    public final ListView helpList;

    public final TextView helpTv;

    public final ListView list;

    /**
     * Seven parameters are ListView and four are TextView, so swapping two same-typed arguments
     * would compile and wire a field to the wrong view. The call at the end of bind must keep this
     * parameter order.
     */
    private FragmentNavigationDrawerBinding(ScrollView rootView, LinearLayout balesLay,
            ListView balesList, TextView balesTv, View balesView, ListView configList,
            TextView configTv, ListView endList, ListView endList2, ListView fertilizeList,
            TextView fertilizeTv, ListView helpList, TextView helpTv, ListView list) {
        this.rootView = rootView;
        this.balesLay = balesLay;
        this.balesList = balesList;
        this.balesTv = balesTv;
        this.balesView = balesView;
        this.configList = configList;
        this.configTv = configTv;
        this.endList = endList;
        this.endList2 = endList2;
        this.fertilizeList = fertilizeList;
        this.fertilizeTv = fertilizeTv;
        this.helpList = helpList;
        this.helpTv = helpTv;
        this.list = list;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached by the inflater, so bind gets the inflated ScrollView itself; with
        // attachToParent true, parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Stops at the first absent view: if helpList and list were both missing, the check on
     * helpList breaks out first, the exception names helpList, and list is never looked up.
     */
    @NonNull
    public static FragmentNavigationDrawerBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        // id is assigned before each lookup so that, after a break, it still holds the id of the
        // view that was not found.
        missingId: {
            id = R.id.balesLay;
            LinearLayout balesLay = rootView.findViewById(id);
            if (balesLay == null) {
                break missingId;
            }

            id = R.id.balesList;
            ListView balesList = rootView.findViewById(id);
            if (balesList == null) {
                break missingId;
            }

            id = R.id.balesTv;
            TextView balesTv = rootView.findViewById(id);
            if (balesTv == null) {
                break missingId;
            }

            id = R.id.balesView;
            View balesView = rootView.findViewById(id);
            if (balesView == null) {
                break missingId;
            }

            id = R.id.configList;
            ListView configList = rootView.findViewById(id);
            if (configList == null) {
                break missingId;
            }

            id = R.id.configTv;
            TextView configTv = rootView.findViewById(id);
            if (configTv == null) {
                break missingId;
            }

            id = R.id.endList;
            ListView endList = rootView.findViewById(id);
            if (endList == null) {
                break missingId;
            }

            id = R.id.endList2;
            ListView endList2 = rootView.findViewById(id);
            if (endList2 == null) {
                break missingId;
            }

            id = R.id.fertilizeList;
            ListView fertilizeList = rootView.findViewById(id);
            if (fertilizeList == null) {
                break missingId;
            }

            id = R.id.fertilizeTv;
            TextView fertilizeTv = rootView.findViewById(id);
            if (fertilizeTv == null) {
                break missingId;
            }

            id = R.id.helpList;
            ListView helpList = rootView.findViewById(id);
            if (helpList == null) {
                break missingId;
            }

            id = R.id.helpTv;
            TextView helpTv = rootView.findViewById(id);
            if (helpTv == null) {
                break missingId;
            }

            // android.R.id.list is a platform resource, not one of the app's own ids, so if this
            // view were missing, getResourceName below would report it under the android package.
            id = android.R.id.list;
            ListView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            // The ScrollView cast runs only after all thirteen lookups succeed, so a wrong root
            // type surfaces as ClassCastException, not as the missing-view message.
            return new FragmentNavigationDrawerBinding((ScrollView) rootView, balesLay, balesList,
                    balesTv, balesView, configList, configTv, endList, endList2, fertilizeList,
                    fertilizeTv, helpList, helpTv, list);
        }
        // Turns the failing numeric id into its package:type/entry name so the message identifies
        // the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
