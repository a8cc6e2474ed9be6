/*
 * Maps each preferences snapshot to its pending first-open flag; a missing key emits false, not
 * true.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PendingFirstOpenSyncCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppDataStore.Key.PENDING_FIRST_OPEN] ?: false)
    }
}
