/*
 * Wraps the network fetch and the last-notified id kept in the data store, which PollingWorker
 * uses to avoid showing the same notification twice.
 */
package com.application.pwa.polling

import com.application.pwa.datastore.AppDataStore
import com.application.pwa.model.PollingConfig
import com.application.pwa.model.PollingResponse
import com.application.pwa.network.Status
import com.application.pwa.network.appApiCall

class PollingRepositoryImpl {

    private val dataStore by lazy { AppDataStore() }

    /**
     * Returns the body only when the call reports SUCCESS with non-null data. A failure or an
     * empty success throws with the resource message or "Polling failed", and PollingWorker turns
     * that into a retry.
     */
    suspend fun fetchLatest(config: PollingConfig): PollingResponse {
        val resource = appApiCall<PollingResponse> { apiService ->
            apiService.fetch(config.url)
        }
        if (resource.status == Status.SUCCESS) {
            resource.data?.let { return it }
        }
        throw IllegalStateException(resource.message ?: "Polling failed")
    }

    /**
     * Only the single most recent id is stored, so any id other than the last one counts as not
     * notified, even if it was shown earlier.
     */
    suspend fun wasNotified(notificationId: Long): Boolean {
        val lastId = dataStore.getLastNotifiedId()
        return lastId == notificationId
    }

    suspend fun markNotified(notificationId: Long) {
        dataStore.setLastNotifiedId(notificationId)
    }
}
