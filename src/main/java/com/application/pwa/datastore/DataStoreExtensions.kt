package com.application.pwa.datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Unknown keys are ignored so values stored with extra fields still decode.
 */
@get:JvmName("dataStoreSerializer")
val dataStoreSerializer = Json {
    ignoreUnknownKeys = true
}

fun getDataStoreSerializer() = dataStoreSerializer

inline fun <reified T> Preferences.getByType(
    key: Preferences.Key<String>
): T? {
    // Returns null both when the key is absent and when decoding fails.
    val value: T? = this[key]?.let {
        try {
            getDataStoreSerializer().decodeFromString<T>(it)
        } catch (e: SerializationException) {
            null
        }
    }
    return value
}

inline fun <reified T> MutablePreferences.putStringEncoded(
    key: Preferences.Key<String>,
    value: T
) {
    // Stores the JSON encoding, which getByType with the same type reads back.
    this[key] = getDataStoreSerializer().encodeToString(value)
}
