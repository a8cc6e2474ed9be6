package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The stored server-registered token of each preferences snapshot, as
 * [AppDataStore.getRegisteredFCMTokenOnServer] reads it.
 */
class RegisteredFcmTokenOnServerFlow(
    private val upstream: Flow<Preferences>
) : Flow<String?> {
    /**
     * Wraps each downstream collector so it receives only the stored token string taken from each
     * Preferences snapshot.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(RegisteredFcmTokenOnServerCollector(collector))
    }
}
