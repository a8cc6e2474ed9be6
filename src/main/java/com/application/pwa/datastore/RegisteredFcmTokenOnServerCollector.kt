/*
 * Passes the token stored under the server-registration key of each preferences snapshot
 * downstream, emitting null when none is stored.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class RegisteredFcmTokenOnServerCollector(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppDataStore.Key.REGISTERED_FCM_TOKEN_ON_SERVER])
    }
}
