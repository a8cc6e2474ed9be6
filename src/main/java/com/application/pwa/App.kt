/*
 * Bootstraps the app process in a fixed order: dependency injection, Firebase and FCM, AdTrace
 * attribution, WebEngage, then polling through WorkManager. AppDataStore is resolved from Koin
 * only after `startKoin`, and every background task reads that same store. Long-lived coroutines
 * on the IO dispatcher collect its flows for the life of the process. They forward the FCM token
 * to AdTrace, record the first-open event's outcome and reschedule polling work whenever the
 * stored polling config changes.
 */
package com.application.pwa

import android.app.Application
import android.util.Log

import androidx.multidex.MultiDexApplication
import androidx.work.BackoffPolicy
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.application.pwa.datastore.AppDataStore
import com.application.pwa.polling.PollingWorker
import com.application.pwa.polling.PollingWorker.Companion.POLLING_POLICY_BACKOFF_IN_SECONDS
import com.application.pwa.repository.FcmRepository
import com.application.pwa.util.ActivityLifecycleTracker
import com.application.pwa.util.AdvertisingIdUtil
import com.google.firebase.FirebaseApp
import com.webengage.sdk.android.WebEngageActivityLifeCycleCallbacks
import com.webengage.sdk.android.WebEngageConfig
import com.webengage.sdk.android.actions.database.ReportingStrategy
import di.featureRootModule
import di.repositoryModule
import di.routeRegistryModule
import di.viewModelModule

import io.adtrace.sdk.AdTrace
import io.adtrace.sdk.AdTraceConfig
import io.adtrace.sdk.AdTraceEvent
import io.adtrace.sdk.LogLevel

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * Implementing Configuration.Provider means WorkManager builds itself from
 * `workManagerConfiguration`, which here is the default Builder configuration.
 */
class App: MultiDexApplication(), Configuration.Provider {
  // WorkManager initialises on demand from this configuration.
  override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

  override fun onCreate() {
    super.onCreate()

        // This block must run before anything reads `prefs`, because the lazy delegate resolves
        // AppDataStore from GlobalContext, which holds nothing until Koin has started.
        startKoin {
            androidLogger()
            androidContext(this@App)
            modules(
                viewModelModule,
                repositoryModule,
                featureRootModule,
                routeRegistryModule,
            )
        }

        // Lazily get the data store
        val prefs: AppDataStore by lazy { GlobalContext.get().get<AppDataStore>() }

        FirebaseApp.initializeApp(this)
        FcmRepository.initialSetup()

        // Reading `prefs` here triggers the lazy lookup, so `dataStore` and every later `prefs`
        // read refer to the same cached instance.
        val dataStore = prefs

        // 1) AdTrace config
        val environment = AdTraceConfig.ENVIRONMENT_PRODUCTION
        val adTraceConfig = AdTraceConfig(this, "YOUR_ADTRACE_APP_TOKEN", environment)
        // SUPRESS turns off the SDK's own logging, whatever the environment.
        adTraceConfig.setLogLevel(LogLevel.SUPRESS)

        // Forward the FCM token to AdTrace whenever one is available
        CoroutineScope(Dispatchers.IO).launch {
            // `collectLatest` keeps this coroutine alive and reacts to every new token value. A
            // null token is skipped, so AdTrace only ever receives non-null tokens.
            dataStore.getFcmToken().collectLatest { token ->
                if (token != null) {
                    AdTrace.setPushToken(token, this@App)
                }
            }
        }

        // The secret is passed as an id followed by four integer parts, the shape this AdTrace
        // setter takes.
        adTraceConfig.setAppSecret(2, 0x11111111, 0x22222222, 0x33333333, 0x44444444)

        // This listener is not tied to one event token. In this file the only event tracked is the
        // first-open event in `trackFirstOpenIfNeeded`, so its success marks first open as
        // completed in the store.
        adTraceConfig.setOnEventTrackingSucceededListener {
            CoroutineScope(Dispatchers.IO).launch {
                dataStore.markFirstOpenCompleted()
            }
        }
        // Any failed event report marks the pending first open as failed in the data store. How
        // that state is used is up to AppDataStore.
        adTraceConfig.setOnEventTrackingFailedListener {
            CoroutineScope(Dispatchers.IO).launch {
                dataStore.markPendingFirstOpenFailed()
            }
        }

        //  session listeners
        adTraceConfig.setOnSessionTrackingSucceededListener { }
        // Both session listeners are empty, so session results are not recorded anywhere.
        adTraceConfig.setOnSessionTrackingFailedListener { }

        //  tell the SDK to send in background
        adTraceConfig.setSendInBackground(true)

        // 2) Init SDK
        AdTrace.onCreate(adTraceConfig)
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker)

        // This runs after `AdTrace.onCreate`, so the SDK is configured before an event can be
        // tracked. Whether the lambda runs is decided by `trackFirstOpenIfNeeded`. The outcome
        // comes back through the event listeners set above.
        CoroutineScope(Dispatchers.IO).launch {
            dataStore.trackFirstOpenIfNeeded {
                AdTrace.trackEvent(AdTraceEvent("jj5fks"))
            }
        }


        // 3) Log the FCM token
        CoroutineScope(Dispatchers.IO).launch {
            // A null token is logged as an empty string, because `Log.d` takes a non-null message.
            prefs.getFcmToken().collectLatest { token ->
                Log.d("fcm token" , token ?: "" )
            }
        }

        // Fetch advertising ID
        AdvertisingIdUtil.fetchAdvertisingId(this)
        val appContext: Application = applicationContext as Application
        // FORCE_SYNC sets how WebEngage reports events, and user storage is encrypted. The session
        // destroy time is passed in the SDK's own units.
        val webEngageConfig: WebEngageConfig = WebEngageConfig.Builder()
                .setWebEngageKey("YOUR_WEBENGAGE_LICENSE_CODE")
                .setEventReportingStrategy(ReportingStrategy.FORCE_SYNC)
                .setDebugMode(false)
                .setSessionDestroyTime(120L)
                .shouldEncryptUserStorage(true)
                .build()
                // The callbacks are registered on the application context with this config.
                // WebEngage gets no other setup call in this file.
                appContext.registerActivityLifecycleCallbacks(
                WebEngageActivityLifeCycleCallbacks(appContext, webEngageConfig)
        )

        // Collect polling config in background
        CoroutineScope(Dispatchers.IO).launch {
            // `distinctUntilChanged` drops a config equal to the previous one, so identical
            // emissions do not enqueue another chain. A null config cancels unique work named
            // WORK_TAG and schedules nothing.
            prefs.getPollingConfigStream().distinctUntilChanged().collect { configs ->
                if (configs == null) {
                    WorkManager.getInstance(this@App).cancelUniqueWork(PollingWorker.WORK_TAG)
                    return@collect
                }

                // This builder is kept unbuilt and built twice: once for the unique "_INIT" work
                // and once for the last step of the chain. Both requests run with no delay, need a
                // connected network and back off linearly.
                val request = OneTimeWorkRequestBuilder<PollingWorker>()
                    .setInitialDelay(0, TimeUnit.SECONDS)
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        POLLING_POLICY_BACKOFF_IN_SECONDS,
                        TimeUnit.SECONDS
                    )

                // With KEEP, if unfinished work with this unique name already exists, the new
                // request is dropped. Repeated config changes therefore do not stack extra
                // immediate polls.
                WorkManager.getInstance(this@App).enqueueUniqueWork(
                    PollingWorker.WORK_TAG + "_INIT",
                    ExistingWorkPolicy.KEEP,
                    request.build()
                )

                // Each delay comes from the matching index of `pollFrequencyInSec`, with a
                // fallback when the list is shorter. For example, [30, 90] gives delays of 30 and
                // 90 seconds, and the third request falls back to 120. An empty list gives 0, 60
                // and 120.
                val firstRequest = OneTimeWorkRequestBuilder<PollingWorker>()
                    .setInitialDelay(
                        configs.pollFrequencyInSec.getOrNull(0)?.toLong() ?: 0L,
                        TimeUnit.SECONDS
                    )
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        POLLING_POLICY_BACKOFF_IN_SECONDS,
                        TimeUnit.SECONDS
                    )
                    .build()

                // Index 1 of `pollFrequencyInSec` sets this delay, with a fallback of 60 seconds.
                val secondRequest = OneTimeWorkRequestBuilder<PollingWorker>()
                    .setInitialDelay(
                        configs.pollFrequencyInSec.getOrNull(1)?.toLong() ?: 60L,
                        TimeUnit.SECONDS
                    )
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        POLLING_POLICY_BACKOFF_IN_SECONDS,
                        TimeUnit.SECONDS
                    )
                    .build()

                // Index 2 of `pollFrequencyInSec` sets this delay, with a fallback of 120 seconds.
                val thirdRequest = OneTimeWorkRequestBuilder<PollingWorker>()
                    .setInitialDelay(
                        configs.pollFrequencyInSec.getOrNull(2)?.toLong() ?: 120L,
                        TimeUnit.SECONDS
                    )
                    .setConstraints(
                        Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build()
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        POLLING_POLICY_BACKOFF_IN_SECONDS,
                        TimeUnit.SECONDS
                    )
                    .build()

                // Chain order is first, second, third, then an immediate request of its own (each
                // build() gives a new id); each step waits for the previous one to succeed, and
                // unlike the unique work above this chain is enqueued again on every distinct
                // config emission.
                WorkManager.getInstance(this@App)
                    .beginWith(firstRequest)
                    .then(secondRequest)
                    .then(thirdRequest)
                    .then(request.build())
                    .enqueue()
            }
        }
    }


}
