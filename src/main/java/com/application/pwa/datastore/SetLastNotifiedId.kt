package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences

/** Persist the last notified id, or clear it when null. */
internal fun setLastNotifiedId(p: MutablePreferences, id: Long?) {
    // Null removes the key, so readers see absence, not zero.
    if (id == null) {
        p.remove(AppDataStore.Key.LAST_NOTIFIED_ID)
    } else {
        p[AppDataStore.Key.LAST_NOTIFIED_ID] = id
    }
}
