/*
 * Writes the app and API hosts into one preferences edit, overwriting any previous values.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun saveHosts(p: MutablePreferences, appHost: String, apiHost: String) {
    p[AppDataStore.APP_HOST] = appHost
    p[AppDataStore.API_HOST] = apiHost
}
