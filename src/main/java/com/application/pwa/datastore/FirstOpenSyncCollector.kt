/*
 * Maps each preferences snapshot to its first-open flag, emitting true when that flag was never
 * stored.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FirstOpenSyncCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppDataStore.Key.FIRST_OPEN] ?: true)
    }
}
