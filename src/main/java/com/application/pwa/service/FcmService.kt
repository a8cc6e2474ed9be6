/*
 * Handles incoming FCM messages. Data payloads whose source is "webengage" go to the WebEngage
 * SDK. Every other non-empty data payload is copied key by key into an AppNotification and shown
 * through AppNotification.showNotification. Messages with an empty data map are ignored, and
 * refreshed tokens are saved in AppDataStore.
 */
package com.application.pwa.service

import android.app.Application
import android.util.Log
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.notification.AppNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.webengage.sdk.android.WebEngage
import org.koin.android.ext.android.inject

class FcmService : FirebaseMessagingService() {
    private val app by lazy {
        this.applicationContext as Application
    }
    /**
     * Koin resolves this lazily on first access, and in this class only onNewToken reaches it.
     */
    private val appDataStore by lazy {
        inject<AppDataStore>().value
    }
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) {


            /*
            if FCM message has source=WebEngage therefore we use the WebEngage Method to build
            and handle Notification.
            */
            if (remoteMessage.data.containsKey("source") && "webengage" == remoteMessage.data["source"]) {
                WebEngage.get().receive(remoteMessage.data)

            } else {

                // Any exception while building or showing the notification is caught and logged,
                // so it does not propagate out of onMessageReceived.
                try {
                    val appNotification = AppNotification()
                    appNotification.title = remoteMessage.data["title"]
                    appNotification.message = remoteMessage.data["message"]
                    appNotification.bigText = remoteMessage.data["bigText"]
                    // toIntOrNull turns a missing or non-numeric value into null instead of
                    // throwing: "3" gives 3, while "3a" gives null.
                    appNotification.pushType =
                        remoteMessage.data["pushType"]?.toIntOrNull()
                    appNotification.link = remoteMessage.data["link"]
                    appNotification.image = remoteMessage.data["image"]
                    appNotification.versionCode =
                        remoteMessage.data["versionCode"]?.toIntOrNull()
                    // Only the exact strings "true" and "false" are read; any other value, or
                    // none, leaves isSilent null.
                    appNotification.isSilent = when(remoteMessage.data["isSilent"]) {
                        "true" -> true
                        "false" -> false
                        else -> null
                    }

                    AppNotification.showNotification(app, appNotification)


                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d(TAG, "FCM token: ${e.message}" + e.cause)
                }
            }
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "FCM token refreshed")
        // Stores the refreshed token so other code can read it from AppDataStore.
        appDataStore.setFCMToken(token)
    }

    private val TAG = "FcmService"
}
