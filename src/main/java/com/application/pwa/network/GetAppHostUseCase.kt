/*
 * Same blocking read as the API-host use case: the calling thread waits for the store's first
 * Preferences snapshot, which is returned whole.
 */
package com.application.pwa.network

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class GetAppHostUseCase(private val dataStore: DataStore<Preferences>) {

    operator fun invoke(): Preferences {
        val preferences = runBlocking { dataStore.data.first() }
        return preferences
    }
}
