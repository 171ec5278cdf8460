/*
 * Declares a reactive contract like the activities one but without getFirstSyncedDate: fetch and
 * update methods return RxJava Observables of Boolean, and dejection syncing uses a callback.
 */
package com.zaldafen.domain.repository;

import com.zaldafen.storage.interactors.DejectionInteractor;

import io.reactivex.Observable;

import java.util.Date;

public interface FetchBalesNewContract {

    Observable<Boolean> FetchAuthorizedUses();

    Observable<Boolean> FetchAuthorizedUsesCrops();

    Observable<Boolean> updateActivities(Date start, Date end);

    Observable<Boolean> fullyUpdateActivities();

    void syncDejections(DejectionInteractor.OnSyncCallback callback);

    Date getLastSyncedDate();
}
