package com.application.pwa.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/** Emits the stored FCM token decoded as a JSON string, as stored when it is not JSON, or null. */
class FcmTokenCollector<T>(private val collector: FlowCollector<String?>) :
    FlowCollector<T> {
    /**
     * Each preferences snapshot yields exactly one emission, even when the token is missing.
     */
    override suspend fun emit(value: T) {
        // Throws ClassCastException when the upstream value is not Preferences.
        val stored =
            (value as Preferences).get(AppDataStore.Key.FCM_TOKEN)
        val token =
            if (stored == null) {
                null
            } else {
                // Stored text is parsed as JSON; a raw unquoted token, as the setters store it,
                // fails that and is emitted as stored.
                try {
                    // A quoted value decodes to its content: stored "\"abc\"" gives abc.
                    dataStoreSerializer.decodeFromString(String.serializer().nullable, stored)
                } catch (e: SerializationException) {
                    stored
                }
            }

        // A JSON null literal also decodes to null, indistinguishable from an absent key.
        collector.emit(token)
    }
}
