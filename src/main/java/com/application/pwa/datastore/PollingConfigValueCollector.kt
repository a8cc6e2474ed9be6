/*
 * Reads the polling config string from each preferences snapshot, decodes it with the datastore
 * serializer, and emits exactly one value per snapshot.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import com.application.pwa.model.PollingConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable

class PollingConfigValueCollector(
    private val collector: FlowCollector<PollingConfig?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val raw = value[AppDataStore.Key.POLLING_CONFIG]
        val decoded = if (raw != null) {
            try {
                getDataStoreSerializer().decodeFromString(PollingConfig.serializer().nullable, raw)
            } catch (e: SerializationException) {
                null
            }
        } else null

        collector.emit(decoded)
    }
}
