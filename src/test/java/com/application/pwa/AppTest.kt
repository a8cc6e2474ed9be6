/*
 * Robolectric tests of the app's start, reading the Koin graph the application builds through
 * GlobalContext. awaitValue drives the main looper and polls a reader until it gives a non-null
 * value, which gives DataStore writes, network answers and SDK callbacks time to finish. The tests
 * check that every registered definition resolves, that hosts come from the data store with
 * defaults for blanks, that the version check goes to the stored API host, and that the first-open
 * send happens once and a success answer clears its flag. Koin is stopped after each test so the
 * next one starts a fresh graph.
 */
package com.application.pwa

import android.os.Looper
import com.application.pwa.datastore.AppDataStore
import com.application.pwa.model.BaseResponse
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.model.CheckVersionWarningType
import com.application.pwa.network.ApiHostProvider
import com.application.pwa.network.Resource
import com.application.pwa.network.AppHostProvider
import com.application.pwa.network.Status
import com.application.pwa.repository.AppRepository
import com.google.firebase.FirebaseApp
import io.adtrace.sdk.AdTrace
import io.adtrace.sdk.AdTraceEventSuccess
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import preferences.AppPreferenceStore

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val koin get() = GlobalContext.get()
    private val prefs get() = koin.get<AppDataStore>()

    /** Each start's first-open send is answered before the next test, so its log stays in its own test. */
    @After
    fun stop() {
        // takeIf turns false into null, so awaitValue keeps polling until the pending flag reads
        // false.
        awaitValue { runBlocking { prefs.dataStore.data.first()[AppDataStore.Key.PENDING_FIRST_OPEN] == false }.takeIf { it } }
        stopKoin()
    }

    /**
     * Up to 200 rounds, each idling the main looper, trying read and then sleeping 50 ms, so about
     * 10 seconds of sleep before failing with "timed out"; a null or a thrown read counts as not
     * ready yet.
     */
    private fun <T> awaitValue(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // A read racing the data store's first write can fail once (DataStore 1.1.1); try again.
            runCatching(read).getOrNull()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun startResolvesEveryDefinition() {
        assertTrue(FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isNotEmpty())
        // Collected into a set because a definition registered under several types appears once
        // per type in the registry.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.toSet()
        // One type of each module App starts: the app's, the location feature's and the network's.
        val types = definitions.map { it.primaryType }
        assertTrue(types.containsAll(listOf(AppDataStore::class, AppPreferenceStore::class, ApiHostProvider::class)))
        for (definition in definitions) {
            // Every primary and secondary type, with its definition's qualifier, must resolve to a
            // non-null instance; the type's name is the failure message.
            for (type in definition.secondaryTypes + definition.primaryType) {
                assertNotNull(type.toString(), koin.get<Any?>(type, definition.qualifier))
            }
        }
        assertSame(RuntimeEnvironment.getApplication(), koin.get<App>())
    }

    @Test
    fun hostsComeFromTheDataStoreElseTheDefaults() = runBlocking {
        // Before any host is saved the provider gives the default API host.
        assertEquals("https://api.payapp.example/", koin.get<ApiHostProvider>().apiHost)
        prefs.saveHosts("http://127.0.0.1:1/app/", "http://127.0.0.1:2/")
        assertEquals("http://127.0.0.1:1/app/", koin.get<AppHostProvider>().appHost)
        assertEquals("http://127.0.0.1:2/", koin.get<ApiHostProvider>().apiHost)
        // A blank app host and a null API host are stored, and the app host falls back to its
        // default.
        prefs.saveHosts(" ", null)
        assertEquals("https://payapp.example/", koin.get<AppHostProvider>().appHost)
    }

    @Test
    fun checkVersionAsksTheStoredApiHost() = runBlocking {
        prefs.saveHosts(null, TestApi.url)
        TestApi.server.newestVersionCode = 11
        TestApi.server.minimumVersionCode = 9
        // resetState clears the last answer, so awaitValue waits for this call's result instead of
        // returning the previous one.
        fun check(): Resource<*> {
            AppRepository.resetState()
            checkVersion()
            return awaitValue { AppRepository.checkVersion.value }
        }
        val answer = check()
        assertEquals(Status.SUCCESS, answer.status)
        assertEquals(CheckVersionWarningType.Optional, (answer.data as BaseResponse<CheckVersionResponse>).data!!.type)
        // With TestApi down the same call ends in ERROR carrying the repository's connection
        // message.
        val down = TestApi.down { check() }
        assertEquals(Status.ERROR, down.status)
        assertEquals("خطا در اتصال", down.message)
    }

    @Test
    fun firstStartSendsFirstOpenOnceAndTheAnswersSetTheFlags() {
        val data = prefs.dataStore.data
        // The stand-in answers as the SDK does offline: failed, so first open is pending again.
        awaitValue { runBlocking { data.first()[AppDataStore.Key.PENDING_FIRST_OPEN] == false }.takeIf { it } }
        // Exactly one log line under the SDK's tag contains the counted token.
        assertEquals(1, ShadowLog.getLogsForTag("AdTrace").count { "jj5fks" in it.msg })
        // Calling the configured success listener directly plays the SDK's success answer, which
        // must turn FIRST_OPEN false.
        AdTrace.config.onEventTrackingSucceededListener.onFinishedEventTrackingSucceeded(AdTraceEventSuccess())
        awaitValue { runBlocking { data.first()[AppDataStore.Key.FIRST_OPEN] == false }.takeIf { it } }
    }
}
