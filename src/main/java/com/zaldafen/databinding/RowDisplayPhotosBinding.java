/*
 * Binds the row_display_photos layout, which must contain both a ListView and a RecyclerView for
 * pictures under a LinearLayout root. The inflate overloads hand the new tree to bind, which looks
 * up the ListView first and then the RecyclerView. Binding succeeds only when both are found; the
 * first absent one is named in a NullPointerException.
 */
package com.zaldafen.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zaldafen.R;

public final class RowDisplayPhotosBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView activityDetailPicturesList;

    @NonNull
    public final RecyclerView rvPicturesListNew;

    private RowDisplayPhotosBinding(@NonNull LinearLayout rootView,
            @NonNull ListView activityDetailPicturesList,
            @NonNull RecyclerView rvPicturesListNew) {
        this.rootView = rootView;
        this.activityDetailPicturesList = activityDetailPicturesList;
        this.rvPicturesListNew = rvPicturesListNew;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RowDisplayPhotosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDisplayPhotosBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Returns the row rather than the parent because attachToRoot is false; addView attaches
        // it afterwards and fails on a null parent.
        View root = inflater.inflate(R.layout.row_display_photos, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDisplayPhotosBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id set to that view, so if only the RecyclerView is
        // missing the message names rv_picturesList_new.
        missingId: {
            id = R.id.activityDetail_picturesList;
            ListView activityDetailPicturesList = rootView.findViewById(id);
            if (activityDetailPicturesList == null) {
                break missingId;
            }

            id = R.id.rv_picturesList_new;
            RecyclerView rvPicturesListNew = rootView.findViewById(id);
            if (rvPicturesListNew == null) {
                break missingId;
            }

            // The root is cast here, so a tree not starting with a LinearLayout throws
            // ClassCastException after both lookups succeed.
            return new RowDisplayPhotosBinding((LinearLayout) rootView, activityDetailPicturesList, rvPicturesListNew);
        }
        // Only a break reaches here; id identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
