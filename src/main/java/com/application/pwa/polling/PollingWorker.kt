/*
 * Performs one polling run: it reads the config, fetches the latest message and shows it unless
 * its id matches the last one shown, then schedules the next run. Each run is a one-time request,
 * so the chain continues only because the run reschedules itself through PollingScheduler. An
 * exception skips that step and returns retry, leaving WorkManager's backoff to run it again.
 */
package com.application.pwa.polling

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.work.CoroutineWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.application.pwa.datastore.AppDataStore
import helper.NotificationHelper

@StabilityInferred(parameters = 0)
class PollingWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    private val repository = PollingRepositoryImpl()
    private val notificationHelper = NotificationHelper()
    private val dataStore by lazy { AppDataStore() }

    companion object {
        const val WORK_TAG = "background_polling"
        const val POLLING_POLICY_BACKOFF_IN_SECONDS = 30L
    }

    override suspend fun doWork(): Result {
        return try {
            val config = dataStore.getPollingConfigValue()
            // A missing or disabled config ends the chain, since this path returns before anything
            // is rescheduled.
            if (config == null || !config.enable) {
                // Polling disabled or not configured — cancel the polling work
                WorkManager.getInstance(applicationContext)
                    .cancelUniqueWork("background_polling")
                return Result.success()
            }

            val response = repository.fetchLatest(config)
            if (response != null) {
                // Use notification id if provided, otherwise hash title+message+url
                val id = if (response.notificationId != 0L) {
                    response.notificationId
                } else {
                    ((response.title ?: "") + (response.message ?: "") + (response.url ?: ""))
                        .hashCode().toLong()
                }

                // The id is marked only after show returns, so if showing throws, the retry shows
                // the same message again.
                if (!repository.wasNotified(id)) {
                    notificationHelper.show(applicationContext, response)
                    repository.markNotified(id)
                }
            }

            // Reschedules using the config read at the start of this run.
            PollingScheduler.schedule(applicationContext, config)
            Result.success()
        } catch (e: Exception) {
            // Let WorkManager apply its retry/backoff policy
            Result.retry()
        }
    }
}
