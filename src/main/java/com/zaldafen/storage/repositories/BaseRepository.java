/*
 * Abstract base for the data repositories. Its constructor gathers the API client, the app store
 * and a CacheManager built for the store's current user id, and it starts an empty list of running
 * AsyncTasks. Subclasses read tokens and login state from the "shpre" and "user" preference files
 * through its helpers. They register background work with startTask and finishTask so that
 * cancelPendingTasks can stop it.
 */
package com.zaldafen.storage.repositories;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.zaldafen.domain.api.IZaldafenApi;
import com.zaldafen.domain.model.User;
import com.zaldafen.storage.api.ZaldafenStore;
import com.zaldafen.storage.api.AppFactory;
import com.zaldafen.storage.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseRepository {

    /**
     * Built from the runtime class, e.g. "APP/DeleteEnclosureRepository"; subclasses that declare
     * their own static TAG hide this field.
     */
    protected final String TAG = "APP/" + this.getClass().getSimpleName();

    protected Context context;
    public IZaldafenApi apiClient;
    protected CacheManager mCacheManager;

    protected List<AsyncTask> mCurrentTasks = null;

    protected ZaldafenStore mStore;

    public BaseRepository(Context context){
        this.context = context;
        apiClient = AppFactory.getApiClient();
        mStore = AppFactory.getAppStore(context);
        // The cache is bound to the user id read at construction; a repository built before a user
        // change keeps the old user's cache.
        mCacheManager = CacheManager.newInstance(context, mStore.getCurrentUserId());
        mCurrentTasks = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the language part is returned, e.g. "en" for an en_US locale.
     */
    public String getDefaultLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    public String getAuthorizationToken() {
        // These reads use file names and keys that match ZaldafenPreferences ("shpre", "user").
        // Mode 0 is MODE_PRIVATE.
        return getContext().getSharedPreferences("shpre", 0).getString("token", "");
    }

    public String getAssessorToken() {
        return getContext().getSharedPreferences("user", 0).getString("authentication_token", "");
    }

    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    private boolean isUserLogged() {
        return getContext().getSharedPreferences("user", 0).getBoolean("isUserLogged", false);
    }

    protected User getCurrentUser() {
        // A logged-out state returns null before "currentUserId" is read; a missing id falls back
        // to 0.
        if (!isUserLogged()) {
            return null;
        }
        int userId = getContext().getSharedPreferences("shpre", 0).getInt("currentUserId", 0);
        return mStore.getUser(userId);
    }

    protected int getCurrentUserId() {
        // Each call to getCurrentUser makes its own preference reads and store lookup; logged out
        // yields 0.
        return getCurrentUser() == null ? 0 : getCurrentUser().id;
    }

    protected void startTask(AsyncTask task) {
        mCurrentTasks.add(task);
    }

    protected void finishTask(AsyncTask task) {
        // remove(Object) drops only the first matching entry, so a task added twice needs two
        // calls.
        if (mCurrentTasks.contains(task)) mCurrentTasks.remove(task);
    }

    protected void cancelPendingTasks() {
        // Tasks are cancelled but stay in the list, and cancel(true) also interrupts a running
        // doInBackground.
        for (AsyncTask task : mCurrentTasks) {
            if (!task.isCancelled()) {
                task.cancel(true);
            }
        }
    }

    protected boolean hasNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, so the null test must come
        // first.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());

    }
}
