/*
 * Checks that AppDataStore's first-open tracking invokes its send block only while an event is
 * due. trackFirstOpenIfNeeded runs the block, markPendingFirstOpenFailed lets a later call run it
 * again, and markFirstOpenCompleted keeps every later call from running it, even after another
 * failure mark.
 */
package com.application.pwa.datastore

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppDataStoreTest {
    /**
     * Koin is stopped after each test so the next test's application can start it again.
     */
    @After
    fun stop() = stopKoin()

    /**
     * Each store writes to a file named by System.nanoTime(), so no earlier test's preferences
     * reach it; the DataStore and AppDataStore share one IO scope.
     */
    private fun newStore(): AppDataStore {
        val dir = RuntimeEnvironment.getApplication().filesDir
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val dataStore = PreferenceDataStoreFactory.create(scope = scope) {
            File(dir, "test-${System.nanoTime()}.preferences_pb")
        }
        return AppDataStore(dataStore, scope)
    }

    @Test
    fun firstOpenRunsOnceUntilItFailsOrCompletes() = runBlocking {
        val store = newStore()
        var sent = 0
        store.trackFirstOpenIfNeeded { sent++ }
        // While the first event is still pending, this second call runs nothing, so sent stays at
        // 1.
        store.trackFirstOpenIfNeeded { sent++ }
        assertEquals(1, sent)

        // A failed event clears the pending flag, so the next start sends it again.
        store.markPendingFirstOpenFailed()
        store.trackFirstOpenIfNeeded { sent++ }
        assertEquals(2, sent)

        // Once completed, no start sends it.
        store.markFirstOpenCompleted()
        store.markPendingFirstOpenFailed()
        store.trackFirstOpenIfNeeded { sent++ }
        assertEquals(2, sent)
    }
}
