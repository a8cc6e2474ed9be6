/*
 * Exposes a preferences flow as first-open flags; each collect runs the upstream through a new
 * FirstOpenSyncCollector wrapping the downstream collector.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FirstOpenSyncFlow(
    private val upstream: Flow<Preferences>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FirstOpenSyncCollector(collector))
    }
}
