package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString

class TokenOnServerCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        var data: String? = null

        // Absent key and undecodable value both emit null, so downstream cannot tell them apart.
        val k = value[AppDataStore.Key.REGISTERED_FCM_TOKEN_ON_SERVER]
        if (k != null) {
            try {
                // Stored value is JSON-encoded, so a plain string would fail decoding here.
                data = getDataStoreSerializer().decodeFromString<String?>(k)
            } catch (e: SerializationException) {
                // An undecodable stored value is emitted as null
            }
        }

        collector.emit(data)
    }
}
