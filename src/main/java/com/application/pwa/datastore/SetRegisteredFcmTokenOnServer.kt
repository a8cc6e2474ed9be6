package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Stores the FCM token registered on the server, or clears it when null.
 */
internal fun setRegisteredFcmTokenOnServer(p: MutablePreferences, fcmToken: String?) {
    // Null removes the key so a later token never matches a stale registration.
    if (fcmToken == null) {
        p.remove(AppDataStore.Key.REGISTERED_FCM_TOKEN_ON_SERVER)
    } else {
        p[AppDataStore.Key.REGISTERED_FCM_TOKEN_ON_SERVER] = fcmToken
    }
}
