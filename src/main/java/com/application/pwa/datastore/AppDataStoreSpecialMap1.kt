package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps the preferences flow and emits the decoded FCM token for each preferences snapshot.
 */
class AppDataStoreSpecialMap1(
    private val `$this_unsafeTransform`: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        `$this_unsafeTransform`.collect(AppDataStoreSpecialMap1Collector<Preferences>(collector))
    }
}
