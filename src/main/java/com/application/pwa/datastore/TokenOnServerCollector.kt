package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString

class TokenOnServerCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        var data: String? = null

        // An absent key emits null.
        val k = value[AppDataStore.Key.REGISTERED_FCM_TOKEN_ON_SERVER]
        if (k != null) {
            try {
                // A JSON-encoded value is decoded; the raw token that setRegisteredFcmTokenOnServer
                // stores is not JSON and is emitted as stored.
                data = getDataStoreSerializer().decodeFromString<String?>(k)
            } catch (e: SerializationException) {
                data = k
            }
        }

        collector.emit(data)
    }
}
