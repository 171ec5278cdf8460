/*
 * Shared base for screen presenters. It keeps the context, a store client and a per-user cache,
 * and gives empty lifecycle hooks for subclasses to override. Destroying runs cancelTasks and then
 * sets isDestroyed, which subclass listeners check to drop late replies.
 */
package com.zaldafen.ui.presenter;

import android.content.Context;

import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.cache.CacheManager;
import com.zaldafen.ui.contracts.BaseContracts;

public abstract class BasePresenter implements BaseContracts.Presenter {

    /**
     * Uses the runtime class, so a ChooseProductPresenter logs under APP/ChooseProductPresenter.
     */
    protected final String TAG = "APP/" + getClass().getSimpleName();

    protected Context context;
    protected boolean isDestroyed = false;

    protected ZaldafenStore mStore;
    protected CacheManager mCacheManager;

    public BasePresenter(Context context) {
        this.context = context;
        this.mStore = ZaldafenStore.client(context);
        // The cache is keyed to whichever user is current when the presenter is built.
        this.mCacheManager = CacheManager.newInstance(context, mStore.getCurrentUserId());
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void cancelTasks() {

    }

    @Override
    public void onDestroy() {
        cancelTasks();
        isDestroyed = true;
    }

    public CacheManager getCacheManager() {
        return mCacheManager;
    }
}
