/*
 * Wraps one Preferences DataStore holding the app and API hosts, push and auth tokens, the last
 * notified id, a JSON polling config and first-open flags. Reads come as Flows mapped from
 * dataStore.data, or as suspend getters that take the first snapshot. Suspend writers finish their
 * edit before returning. The non-suspend setters launch the edit on ioScope and return at once, so
 * a read issued right after them may still see the old value.
 */
package com.application.pwa.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.application.pwa.model.PollingConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

class AppDataStore(
    val dataStore: DataStore<Preferences>,
    val ioScope: CoroutineScope
) {
    // The one DataStore and IO scope of the Koin graph, for callers that are not injected.
    constructor() : this(GlobalContext.get().get(), GlobalContext.get().get(named("IOScope")))

    companion object {
        val APP_HOST = stringPreferencesKey("APP_HOST")
        val API_HOST = stringPreferencesKey("API_HOST")
    }

    object Key {
        val FCM_TOKEN = stringPreferencesKey("fcm_token")
        val JWT_TOKEN = stringPreferencesKey("jwt_token")
        val REGISTERED_FCM_TOKEN_ON_SERVER = stringPreferencesKey("registered_fcm_token_on_server")

        val LAST_NOTIFIED_ID = longPreferencesKey("last_notified_id")
        val POLLING_CONFIG = stringPreferencesKey("polling_config")
        val FIRST_OPEN = booleanPreferencesKey("first_open")
        val PENDING_FIRST_OPEN = booleanPreferencesKey("pending_first_open")
    }

    /**
     * Both hosts are written in one edit, so a reader never sees one updated without the other; a
     * null host is stored as an empty string.
     */
    suspend fun saveHosts(appHost: String?, apiHost: String?) {
        dataStore.edit { prefs ->
            prefs[APP_HOST] = appHost.orEmpty()
            prefs[API_HOST] = apiHost.orEmpty()
        }
    }

    fun setFCMToken(fcmToken: String?) {
        ioScope.launch {
            dataStore.edit { prefs ->
                prefs[Key.FCM_TOKEN] = fcmToken.orEmpty()
            }
        }
    }

    /**
     * Emits null until a token is stored, and an empty string after setFCMToken(null).
     */
    val fcmToken: Flow<String?> =
        dataStore.data.map { prefs ->
            prefs[Key.FCM_TOKEN]
        }

    // The token flows as App and FcmRepository read them.
    @JvmName("fcmTokenFlow")
    fun getFcmToken() = fcmToken

    @JvmName("jwtTokenFlow")
    fun getJwtToken() = jwtToken

    suspend fun getFCMToken(): String? =
        dataStore.data.map { prefs ->
            prefs[Key.FCM_TOKEN]
        }.first()

    val jwtToken: Flow<String?> =
        dataStore.data.map { prefs ->
            prefs[Key.JWT_TOKEN]
        }


    fun setRegisteredFCMTokenOnServer(fcmToken: String?) {
        ioScope.launch {
            dataStore.edit { prefs ->
                prefs[Key.REGISTERED_FCM_TOKEN_ON_SERVER] = fcmToken.orEmpty()
            }
        }
    }

    val registeredFCMTokenOnServer: Flow<String?> =
        dataStore.data.map { prefs ->
            prefs[Key.REGISTERED_FCM_TOKEN_ON_SERVER]
        }

    suspend fun getRegisteredFCMTokenOnServer(): String? =
        dataStore.data.map { prefs ->
            prefs[Key.REGISTERED_FCM_TOKEN_ON_SERVER]
        }.first()

    /**
     * A never-set id reads back as null, but passing null here stores 0L, so a later
     * getLastNotifiedId returns 0 rather than null.
     */
    fun setLastNotifiedId(id: Long?) {
        ioScope.launch {
            dataStore.edit { prefs ->
                prefs[Key.LAST_NOTIFIED_ID] = id ?: 0L
            }
        }
    }

    suspend fun getLastNotifiedId(): Long? =
        dataStore.data.map { prefs ->
            prefs[Key.LAST_NOTIFIED_ID]
        }.first()

    /**
     * The write itself is done by the two-argument setPollingConfig, running inside this edit
     * transaction.
     */
    fun setPollingConfig(config: PollingConfig?) {
        ioScope.launch {
            dataStore.edit { prefs ->
                setPollingConfig(prefs, config)
            }
        }
    }

    /**
     * Decodes the stored JSON again on every preferences change; a malformed string makes
     * Json.decodeFromString throw inside the flow, which reaches the collector.
     */
    suspend fun getPollingConfigStream(): Flow<PollingConfig?> =
        dataStore.data.map { prefs ->
            prefs[Key.POLLING_CONFIG]?.let { Json.decodeFromString<PollingConfig>(it) }
        }

    suspend fun getPollingConfigValue(): PollingConfig? =
        dataStore.data.map { prefs ->
            prefs[Key.POLLING_CONFIG]?.let { Json.decodeFromString<PollingConfig>(it) }
        }.firstOrNull()

    /**
     * Unlike isFirstOpenSync, this keeps an unset flag as null instead of treating it as true.
     */
    val isFirstOpen: Flow<Boolean?> =
        dataStore.data.map { prefs ->
            prefs[Key.FIRST_OPEN]
        }


    // An unset flag counts as a first open.
    suspend fun isFirstOpenSync(): Boolean =
        dataStore.data.map { prefs ->
            prefs[Key.FIRST_OPEN] != false
        }.first()

    suspend fun markFirstOpenCompleted() {
        dataStore.edit { it[Key.FIRST_OPEN] = false }
    }


    suspend fun isPendingFirstOpenSync(): Boolean =
        dataStore.data.map { prefs ->
            prefs[Key.PENDING_FIRST_OPEN] == true
        }.first()

    /**
     * True means the first-open work has been claimed; markPendingFirstOpenFailed sets it back to
     * false so trackFirstOpenIfNeeded can run the work again.
     */
    suspend fun markPendingFirstOpenComplete() {
        dataStore.edit { it[Key.PENDING_FIRST_OPEN] = true }
    }

    suspend fun markPendingFirstOpenFailed() {
        dataStore.edit { it[Key.PENDING_FIRST_OPEN] = false }
    }


    // Runs onFirstOpen once: only on a first open that has not been marked pending yet.
    suspend fun trackFirstOpenIfNeeded(
        onFirstOpen: suspend () -> Unit
    ) {
        // FIRST_OPEN is never changed here; only markFirstOpenCompleted makes this check return
        // early.
        if (!isFirstOpenSync()) return
        if (isPendingFirstOpenSync()) return
        // The flag is set before the callback runs. With both flags unset, a first call sets
        // PENDING_FIRST_OPEN to true and runs onFirstOpen, and a second call returns at the
        // pending check. If onFirstOpen throws, the flag stays true until
        // markPendingFirstOpenFailed is called.
        markPendingFirstOpenComplete()
        onFirstOpen()
    }
}
