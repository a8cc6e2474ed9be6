package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import com.application.pwa.model.PollingConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The stored polling config of each preferences snapshot, as [AppDataStore.getPollingConfigValue]
 * reads it.
 */
class PollingConfigValueFlow(
    private val upstream: Flow<Preferences>
) : Flow<PollingConfig?> {
    /**
     * A fresh collector per collection keeps the decoding independent for each subscriber of this
     * flow.
     */
    override suspend fun collect(collector: FlowCollector<PollingConfig?>) {
        upstream.collect(PollingConfigValueCollector(collector))
    }
}
