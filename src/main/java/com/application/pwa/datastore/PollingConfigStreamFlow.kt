package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import com.application.pwa.model.PollingConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The [Flow] instance behind [AppDataStore.getPollingConfigStream].
 *
 * A [Flow] wrapper that quietly decodes the [Preferences] read from DataStore into [PollingConfig]
 * with [PollingConfigStreamCollector] and emits them again.
 */
class PollingConfigStreamFlow(
    private val upstream: Flow<Preferences>
) : Flow<PollingConfig?> {
    /**
     * Each collect call builds its own decoding collector, so every subscriber decodes every
     * upstream Preferences value for itself.
     */
    override suspend fun collect(collector: FlowCollector<PollingConfig?>) {
        upstream.collect(PollingConfigStreamCollector(collector))
    }
}
