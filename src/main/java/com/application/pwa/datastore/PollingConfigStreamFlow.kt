package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import com.application.pwa.model.PollingConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [AppDataStore.getPollingConfigStream] が返す [Flow] のバッキングインスタンス。
 *
 * DataStore から読み出した [Preferences] を、[PollingConfigStreamCollector] を使ってサイレントに
 * [PollingConfig] へデコードして流し直す [Flow] ラッパ。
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
