/*
 * Turns each Preferences emission into its FIRST_OPEN flag, and emits true when that key is
 * absent.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class FirstOpenCollector(private val collector: FlowCollector<Boolean>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AppDataStore.Key.FIRST_OPEN] ?: true)
    }
}
