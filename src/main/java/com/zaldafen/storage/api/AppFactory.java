/*
 * Gives callers the Zaldafen API client and the context-bound app store through static calls.
 */
package com.zaldafen.storage.api;

import android.content.Context;

import com.zaldafen.domain.api.IZaldafenApi;

public class AppFactory {
    public static IZaldafenApi getApiClient() {
        return ZaldafenApi.client();
    }

    public static ZaldafenStore getAppStore(Context context) {
        return ZaldafenStore.client(context);
    }
}
