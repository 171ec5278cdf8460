package com.zaldafen.services

import android.app.IntentService
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException

/**
 * Handles each queued intent on the worker thread that IntentService provides. Callers wait for
 * the "registrationComplete" local broadcast.
 */
class RegistrationIntentService : IntentService(TAG) {

    override fun onHandleIntent(intent: Intent?) {

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        try {
            // The token is fetched on this worker thread, which waits until the request finishes.
            // The catch below sees exceptions from starting the request and from a failed request.
            val token = Tasks.await(FirebaseMessaging.getInstance().token)
            Log.i(TAG, "GCM Registration Token received")
            sendRegistrationToServer(token)

            // Records that the token was handed to sendRegistrationToServer, so other code can
            // read the flag from the default preferences.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply()

        } catch (e: Exception) {
            Log.d(TAG, "Failed to complete token refresh", e)
            // A failed request stores false, which lets a later run try the registration again.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply()
        }

        // Notify UI that registration has completed, so the progress indicator can be hidden.
        val registrationComplete = Intent("registrationComplete")
        // The broadcast goes out through LocalBroadcastManager, so only receivers in this process
        // see it.
        LocalBroadcastManager.getInstance(this@RegistrationIntentService).sendBroadcast(registrationComplete)
    }

    /**
     * Meant to associate the user's registration token with a server-side account; currently does nothing.

     * @param token The new token.
     */
    private fun sendRegistrationToServer(token: String) {
    }

    /**
     * Subscribe to any GCM/FCM topics of interest, as defined by the TOPICS constant.

     * @param token GCM token
     */
    @Throws(IOException::class)
    private fun subscribeTopics(token: String) {
        val pubSub = FirebaseMessaging.getInstance()
        for (topic in TOPICS) {
            // Each topic name gets the "/topics/" prefix. For example, "global" becomes
            // "/topics/global".
            pubSub.subscribeToTopic("/topics/" + topic)
        }
    }

    companion object {
        private const val TAG = "RegIntentService"

        private val TOPICS = arrayOf("global")
    }
}
