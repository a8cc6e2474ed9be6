/*
 * Stores the FCM token as raw text, which FcmTokenCollector emits as stored, or removes the key on
 * null.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun setFcmToken(p: MutablePreferences, fcmToken: String?) {
    if (fcmToken == null) {
        p.remove(AppDataStore.Key.FCM_TOKEN)
    }else {
        p[AppDataStore.Key.FCM_TOKEN] = fcmToken
    }
}
