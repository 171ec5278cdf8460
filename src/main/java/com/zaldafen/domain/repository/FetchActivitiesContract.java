/*
 * Declares a reactive contract for refreshing activity data: the fetch and update methods return
 * RxJava Observables of Boolean, while dejection syncing reports through a callback instead.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.storage.interactors.DejectionInteractor;

import io.reactivex.Observable;

import java.util.Date;

public interface FetchActivitiesContract {

    Observable<Boolean> FetchAuthorizedUses();

    Observable<Boolean> FetchAuthorizedUsesCrops();

    Observable<Boolean> updateActivities(Date start, Date end);

    Observable<Boolean> fullyUpdateActivities();

    void syncDejections(DejectionInteractor.OnSyncCallback callback);

    Date getFirstSyncedDate();

    Date getLastSyncedDate();
}
