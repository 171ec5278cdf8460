// Stand-in for Intercom's customer-messaging SDK, which needs its service and an account's keys that can't be had
// here: it keeps the identity the app registers and forgets it on logout; it sends nothing.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {

    private static Intercom sClient;

    private Registration mRegistration;

    /**
     * apiKey and appId are ignored here; the SDK uses them to set itself up.
     */
    public static void initialize(Application application, String apiKey, String appId) {
        sClient = new Intercom();
    }

    public static Intercom client() {
        if (sClient == null) {
            throw new IllegalStateException("Intercom.initialize has not been called");
        }
        return sClient;
    }

    public void registerIdentifiedUser(Registration registration) {
        mRegistration = registration;
    }

    public void logout() {
        mRegistration = null;
    }
}
