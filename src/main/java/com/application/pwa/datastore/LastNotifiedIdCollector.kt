package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Emits the stored last notified id of each preferences snapshot, null when none is stored. */
class LastNotifiedIdCollector(private val collector: FlowCollector<Long?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Every snapshot emits, so an unchanged id repeats when other keys change.
        collector.emit(value[AppDataStore.Key.LAST_NOTIFIED_ID])
    }
}
