/*
 * Binds the views of the mappackgps layout, whose root is a FrameLayout, into typed fields.
 * inflate hands the inflated root to bind. bind looks up two Buttons and an ImageButton by id in
 * field order and throws NullPointerException naming the first absent id; otherwise it builds an
 * instance whose fields are all non-null.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

/**
 * A view binding class for the fragment_mappackgps layout file.
 */
public final class FragmentMappackgpsBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final Button mappackgpsBtconn;

    /**
     * ImageButton does not extend Button, so the view under this id must be an ImageButton or a
     * subclass of it, or bind fails at the assignment with ClassCastException.
     */
    public final ImageButton mappackgpsDel;

    public final Button mappackgpsSync;

    private FragmentMappackgpsBinding(FrameLayout rootView, Button mappackgpsBtconn,
            ImageButton mappackgpsDel, Button mappackgpsSync) {
        this.rootView = rootView;
        this.mappackgpsBtconn = mappackgpsBtconn;
        this.mappackgpsDel = mappackgpsDel;
        this.mappackgpsSync = mappackgpsSync;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMappackgpsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMappackgpsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so bind receives the new root instead of parent; attaching,
        // when requested, is done by addView afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_mappackgps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMappackgpsBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which is reported below.
        int id;
        missingId: {
            id = R.id.mappackgps_btconn;
            Button mappackgpsBtconn = rootView.findViewById(id);
            if (mappackgpsBtconn == null) {
                break missingId;
            }

            id = R.id.mappackgps_del;
            ImageButton mappackgpsDel = rootView.findViewById(id);
            if (mappackgpsDel == null) {
                break missingId;
            }

            id = R.id.mappackgps_sync;
            Button mappackgpsSync = rootView.findViewById(id);
            if (mappackgpsSync == null) {
                break missingId;
            }

            return new FragmentMappackgpsBinding((FrameLayout) rootView, mappackgpsBtconn,
                    mappackgpsDel, mappackgpsSync);
        }
        // For example, if mappackgps_btconn is present but mappackgps_del is missing, id holds
        // R.id.mappackgps_del here and the reported name ends in id/mappackgps_del.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
