/*
 * Keeps at most one pending polling run under the unique work name "background_polling". It either
 * replaces that run with a freshly delayed request or cancels it when the config is disabled.
 */
package com.application.pwa.polling

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.application.pwa.model.PollingConfig
import java.util.concurrent.TimeUnit

/**
 * Schedules the next polling run as a OneTimeWorkRequest; the worker
 * schedules the following run itself, using the interval from the config.
 */
object PollingScheduler {

    fun schedule(context: Context, config: PollingConfig) {
        if (!config.enable) {
            WorkManager.getInstance(context).cancelUniqueWork("background_polling")
            return
        }

        // The interval is taken as minutes and clamped to at least 1, so 0 or a negative value
        // becomes a 1-minute delay.
        val initialDelay = config.interval.coerceAtLeast(1)
        val workRequest = buildWorkRequest(initialDelay, config.checkConnectivity)

        // REPLACE cancels any pending run of the same name, so calls from boot and from the worker
        // do not stack up parallel chains.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "background_polling",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
    }

    internal fun buildWorkRequest(
        delayMinutes: Int,
        requiresNetwork: Boolean
    ): OneTimeWorkRequest {
        val builder = OneTimeWorkRequestBuilder<PollingWorker>()
            .setInitialDelay(delayMinutes.toLong(), TimeUnit.MINUTES)
            .setConstraints(
                if (requiresNetwork) {
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                } else {
                    Constraints.NONE
                }
            )
            .setBackoffCriteria(
                BackoffPolicy.EXPONENTIAL,
                30L,
                TimeUnit.MINUTES
            )
        return builder.build()
    }
}
