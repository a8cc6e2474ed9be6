package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The stored last notified id of each preferences snapshot, as [AppDataStore.getLastNotifiedId]
 * reads it.
 */
class LastNotifiedIdFlow(
    private val upstream: Flow<Preferences>
) : Flow<Long?> {
    /**
     * Each collection subscribes to the upstream again and wraps the downstream collector in a
     * fresh LastNotifiedIdCollector, so nothing is shared between collectors.
     */
    override suspend fun collect(collector: FlowCollector<Long?>) {
        upstream.collect(LastNotifiedIdCollector(collector))
    }
}
