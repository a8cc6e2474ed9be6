/*
 * Applies each emitted polling config to the WorkManager unique job named background_polling. A
 * disabled config cancels the job. An enabled one replaces it with a request built with zero
 * delay. Null emissions are ignored, leaving any scheduled job untouched.
 */
package com.application.pwa

import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.application.pwa.model.PollingConfig
import com.application.pwa.polling.PollingScheduler
import kotlinx.coroutines.flow.FlowCollector

class PollingConfigCollector(val app: App) : FlowCollector<PollingConfig?> {
    override suspend fun emit(value: PollingConfig?) {
        value?.let { config ->
            if (!config.enable) {
                WorkManager.getInstance(app).cancelUniqueWork("background_polling")
            } else {
                val request = PollingScheduler.buildWorkRequest(delayMinutes = 0, config.checkConnectivity)
                WorkManager.getInstance(app)
                    .enqueueUniqueWork("background_polling", ExistingWorkPolicy.REPLACE, request)
            }
        }
    }
}
