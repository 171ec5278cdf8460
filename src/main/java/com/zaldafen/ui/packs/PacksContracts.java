/*
 * Declares the view and presenter contracts for a packs screen. The presenter reacts to the map
 * being ready and loads or filters packs, with flags for first page, overlay loading and paging.
 * The view receives the resulting list to show.
 */
package com.zaldafen.ui.packs;

import com.zaldafen.domain.model.Pack;
import com.zaldafen.ui.contracts.BaseContracts;

import java.util.List;

public interface PacksContracts {

    interface View extends BaseContracts.View {

        void showPacks(List<Pack> packs);

    }

    interface Presenter extends BaseContracts.Presenter {

        void onMapReady();

        void fetchPacks(boolean isGettingFirstPage, boolean showOverlayLoading, boolean fetchPaginated);

        void filterPacks(boolean isGettingFirstPage, boolean showOverlayLoading, boolean fetchPaginated);

    }

}
