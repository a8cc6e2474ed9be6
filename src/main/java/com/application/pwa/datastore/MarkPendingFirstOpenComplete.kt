package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences

/** Sets the pending first-open flag to true, but only when it is currently stored as false. */
internal fun markPendingFirstOpenComplete(p: MutablePreferences) {
    // A missing flag is left unset, so only a recorded failure can be flipped to complete.
    if (p[AppDataStore.Key.PENDING_FIRST_OPEN] == false) {
        p[AppDataStore.Key.PENDING_FIRST_OPEN] = true
    }
}
