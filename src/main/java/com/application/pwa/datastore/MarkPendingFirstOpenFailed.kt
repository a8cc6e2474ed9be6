package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences

/** Stores false for the pending first-open flag unless it is already true. */
internal fun markPendingFirstOpenFailed(p: MutablePreferences) {
    // Never downgrades a completed flag; a missing flag becomes false.
    if (p[AppDataStore.Key.PENDING_FIRST_OPEN] != true) {
        p[AppDataStore.Key.PENDING_FIRST_OPEN] = false
    }
}
