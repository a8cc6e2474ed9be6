/*
 * Turns a stream of stored preferences into a stream of the FCM token, read afresh for each
 * snapshot.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FcmTokenFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Every upstream snapshot yields one emission, even when the token is unchanged.
        upstream.collect(FcmTokenCollector<Preferences>(collector))
    }
}
