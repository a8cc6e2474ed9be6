package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import com.application.pwa.model.PollingConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [AppDataStore.getPollingConfigValue] が返す [Flow] のバッキングインスタンス。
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
