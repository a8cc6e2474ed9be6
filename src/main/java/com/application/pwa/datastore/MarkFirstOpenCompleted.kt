/*
 * Stores false under the first-open key unless that key already holds true.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.markFirstOpenCompleted() {
    if (get(AppDataStore.Key.FIRST_OPEN) != true) set(AppDataStore.Key.FIRST_OPEN, false)
}
