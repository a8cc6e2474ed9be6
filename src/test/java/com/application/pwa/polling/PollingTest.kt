package com.application.pwa.polling

import android.app.NotificationManager
import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.application.pwa.TestApi
import com.application.pwa.await
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.model.PollingConfig
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PollingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The third argument, 15, shows up as a 15-minute initial delay in the first test.
     */
    private val config = PollingConfig(true, TestApi.url + "app/poll", 15, true)
    private val workManager get() = WorkManager.getInstance(app)

    @Before
    fun initWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    @After
    fun stop() = stopKoin()

    /**
     * Cancelled and completed requests stay in the unique work's history; filtering them out lets
     * single() and isEmpty() see only the live request.
     */
    private fun polling() = workManager.getWorkInfosForUniqueWork("background_polling").get().filter { !it.state.isFinished }

    private fun runPoll(): Int {
        val work = polling().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(work.id); setInitialDelayMet(work.id) }
        // A missing info gives a null state, and `!= false` treats that as done too, so the wait
        // ends once this request is finished or gone.
        await { workManager.getWorkInfoById(work.id).get().let { if (it?.state?.isFinished != false) true else null } }
        // This counts every notification posted so far, not only those from this run.
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size
    }

    @Test
    fun enabledConfigPollsAndShowsEachNotificationOnceDisabledCancels() {
        AppDataStore().run { runBlocking { saveHosts(null, TestApi.url) }; setPollingConfig(config) }
        TestApi.server.queueNotification(JsonObject().apply { addProperty("title", "Polled"); addProperty("message", "m"); addProperty("notificationId", 7) })
        // App's observer enqueues its immediate request once it sees the stored config.
        await { workManager.getWorkInfosForUniqueWork("background_polling_INIT").get().singleOrNull() }
        // ...and a chain whose last step waits behind the other three as a request of its own.
        await { workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.BLOCKED)).get().takeIf { it.size == 3 } }
        // Scheduling again while the work already exists must still leave exactly one live
        // request, which single() checks.
        PollingScheduler.schedule(app, config)
        val first = polling().single()
        // 15 * 60_000 = 900000 ms.
        assertEquals(15 * 60_000L, first.initialDelayMillis)
        assertEquals(androidx.work.NetworkType.CONNECTED, first.constraints.requiredNetworkType)
        assertEquals(1, runPoll())
        assertEquals(WorkInfo.State.ENQUEUED, polling().single().state)
        // The same notification is served a second time and the count stays at 1.
        assertEquals(1, runPoll())
        // A disabled config cancels the work, and no unfinished request is left.
        PollingScheduler.schedule(app, config.copy(enable = false))
        assertEquals(emptyList<WorkInfo>(), polling())
    }

    @Test
    fun bootReschedulesFromTheStoredConfig() {
        AppDataStore().setPollingConfig(config)
        // setPollingConfig is not awaited, so the test waits until the value reads back before it
        // sends the boot broadcast.
        await { runBlocking { AppDataStore().getPollingConfigValue() } }
        // setPackage makes the broadcast explicit, so it reaches the app's boot receiver.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        await { polling().singleOrNull() }
        // A cleared config reads back as none, and App's observer cancels the polling.
        AppDataStore().setPollingConfig(null)
        // takeIf turns false into null, so await keeps waiting until the list is empty.
        await { polling().isEmpty().takeIf { it } }
        assertNull(runBlocking { AppDataStore().getPollingConfigValue() })
    }
}
