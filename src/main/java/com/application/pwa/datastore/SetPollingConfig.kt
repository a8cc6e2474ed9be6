/*
 * Saves the polling configuration as JSON text under one key, or removes that key when given null.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.application.pwa.model.PollingConfig

internal suspend fun setPollingConfig(p: MutablePreferences, config: PollingConfig?) {
    if (config == null) {
        p.remove(AppDataStore.Key.POLLING_CONFIG)
    } else {
        // Preferences hold only primitives and strings, so the config is stored as encoded JSON
        // text.
        p[AppDataStore.Key.POLLING_CONFIG] =
            dataStoreSerializer.encodeToString(PollingConfig.serializer(), config)
    }
}
