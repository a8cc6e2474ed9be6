/*
 * Robolectric tests of MainActivity's location and permission flows. run saves hosts, starts the
 * activity, runs a suspend call in its lifecycle scope, optionally waits for the location
 * permission request and answers it, then waits for the call to finish. runUntil advances the main
 * looper's clock 50 ms per round and sleeps 5 ms for Play services' thread, up to 400 rounds or 20
 * simulated seconds. The shadow LocationManager decides whether location is on and which last
 * position exists. The tests cover the page's coordinates, the denied text with no position or a
 * denied permission, the settings screen opening while location is off, and the notification
 * request below API 33.
 */
package com.application.pwa

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.application.pwa.datastore.AppDataStore
import java.time.Duration
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @After
    fun stop() = stopKoin()

    /** Lets the main looper (and its clock) and Play services' thread run until [done] holds. */
    private fun runUntil(done: () -> Boolean) = (1..400).any {
        // idleFor moves the looper's clock forward, so delayed posts in the code under test come
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
        // any stops at the first round where done holds and gives false after all 400.
        done()
    }

    /** Launches MainActivity, runs [call] on it and answers its location permission request with [answer]. */
    private fun <T> run(answer: Int?, call: suspend MainActivity.() -> T): Pair<MainActivity, T> {
        // Hosts are stored before launch so the activity's network calls go to TestApi's server.
        runBlocking { GlobalContext.get().get<AppDataStore>().saveHosts("https://app.test/", TestApi.url) }
        // Started but not shown: the splash (and its endless progress animation) stays uncomposed.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        // async rather than launch, so getCompleted can hand back the call's result.
        val result = activity.lifecycleScope.async { activity.call() }
        if (answer != null) {
            // The call makes the request asynchronously, so it is awaited before being read.
            assertTrue(runUntil { shadowOf(activity).lastRequestedPermission != null })
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
            // The shadow grant comes before the result callback, so a permission check made after
            // the answer sees it granted.
            if (answer == PERMISSION_GRANTED) shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
        }
        assertTrue(runUntil { result.isCompleted })
        // getCompleted rethrows the call's exception, so a failure inside call fails the test.
        return activity to result.getCompleted()
    }

    /**
     * Each nextStartedActivity read takes one intent off the queue, so every call waits for a
     * separate settings launch.
     */
    private fun settingsOpened(activity: MainActivity) =
        runUntil { shadowOf(activity).nextStartedActivity?.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS }

    @Test
    fun pageGetsTheDevicesLastFix() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locationManager.setLocationEnabled(true)
        // One GPS position; the page receives latitude and longitude joined by a comma.
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.7; longitude = 51.4 })
        assertEquals("35.7,51.4", run(null) { getLocation() }.second)
    }

    @Test
    fun noFixGivesNoLocationAfterTheRetries() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        locationManager.setLocationEnabled(true)
        // No position is simulated, so with permission and location on the call still ends in the
        // denied text.
        assertEquals("permission or location denied", run(null) { getLocation() }.second)
    }

    @Test
    fun deniedPermissionGivesNoLocation() {
        locationManager.setLocationEnabled(true)
        // The permission is not granted beforehand and is answered as denied.
        assertEquals("permission or location denied", run(PERMISSION_DENIED) { getLocation() }.second)
    }

    @Test
    fun locationOffOpensTheSettingsAtStartAndAfterAGrantedRequest() {
        locationManager.setLocationEnabled(false)
        val (activity, _) = run(PERMISSION_GRANTED) { requestLocationPermission() }
        // Two separate settings launches: one at start and one after the granted request.
        assertTrue(settingsOpened(activity))
        assertTrue(settingsOpened(activity))
    }

    @Test
    fun notificationPermissionBelowApi33IsFalseWithoutAsking() {
        val (activity, granted) = run(null) {
            // SDK_INT is lowered inside the activity's call and restored to 35 in finally, so only
            // the request sees 32.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
            try { permissionHandler.request("POST_NOTIFICATIONS") } finally {
                ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
            }
        }
        assertEquals(false, granted)
        // Below API 33 no permission request is made at all.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }
}
