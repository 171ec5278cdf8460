package com.zaldafen;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

import java.io.File;

import io.intercom.android.sdk.Intercom;

/**
 * Application of the app: keeps the instance for static access, starts Intercom and owns the
 * HTTP client that the legacy requests share, so its cookies carry the web session.
 */
public class ZaldafenApplication extends Application {

    private static final String TAG = "APP/ZaldafenApplication";

    private static ZaldafenApplication sInstance;
    private static DefaultHttpClient sHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Intercom.client() throws until initialize has run with a valid key and app id.
        Intercom.initialize(this, getString(R.string.intercom_api_key), getString(R.string.intercom_app_id));
    }

    public static ZaldafenApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        // This throws NullPointerException if called before onCreate has set sInstance.
        return sInstance.getApplicationContext();
    }

    /**
     * One client for all the AsyncTasks, with a thread-safe connection manager and a cookie
     * store. Built on first use and again after setCookieNull.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        if (sHttpClient == null) {
            // A throwaway default client lends its parameters and its http/https scheme registry
            // to the thread-safe client.
            DefaultHttpClient client = new DefaultHttpClient();
            ClientConnectionManager manager = client.getConnectionManager();
            HttpParams params = client.getParams();
            // The default manager allows only one connection at a time, which fails when two tasks
            // use the client at once.
            sHttpClient = new DefaultHttpClient(
                    new ThreadSafeClientConnManager(params, manager.getSchemeRegistry()), params);
            // The cookie store starts empty, so a new client never carries an earlier session.
            sHttpClient.setCookieStore(new BasicCookieStore());
        }
        return sHttpClient;
    }

    /**
     * Drops the shared client with its session cookie on logout; the next request starts a new
     * one.
     */
    public static synchronized void setCookieNull() {
        // Requests already running keep the old client; only later getHttpClient calls build a new
        // one.
        sHttpClient = null;
    }

    /**
     * Empties the cookies of the shared client and keeps the client.
     */
    public static synchronized void cleanCookies() {
        if (sHttpClient != null) {
            sHttpClient.getCookieStore().clear();
        }
    }

    /**
     * Deletes the cached and saved files of the last user (photos, documents, the distributor
     * logo). Databases and preferences stay; the store clears its own rows.
     */
    public void clearApplicationData() {
        deleteContents(getCacheDir());
        deleteContents(getFilesDir());
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a missing or unreadable directory, which ends this branch.
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                // Contents go first, because File.delete fails on a directory that is not empty.
                deleteContents(child);
            }
            if (!child.delete()) {
                Log.w(TAG, "Could not delete " + child.getName());
            }
        }
    }
}
