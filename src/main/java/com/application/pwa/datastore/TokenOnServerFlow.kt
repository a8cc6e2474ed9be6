/*
 * Exposes a Preferences flow as a flow of the server-registered FCM token, read from each emission
 * by TokenOnServerCollector.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TokenOnServerFlow(private val source: Flow<Preferences>) :
    Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(TokenOnServerCollector(collector))
    }
}
