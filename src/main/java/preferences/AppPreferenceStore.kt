package preferences

import android.content.Context
import android.location.Location
import android.location.LocationManager

import androidx.core.location.LocationManagerCompat

import app.push.CallbackAdapter
import app.tasks.TaskExecutors

import com.application.pwa.LocationTaskResult
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Tasks

import config.ConfigValidator
import geo.LocationDisabled
import geo.LocationEnabled
import geo.LocationStatus
import geo.LocationUpdate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.tasks.await

/**
 * The device's location source. Play services' fused provider does not run everywhere (not under
 * Robolectric), so the fix comes from Android's LocationManager, handed on as a Play services task
 * the way FusedLocationProviderClient.getLastLocation() hands it.
 */
class AppPreferenceStore(val context: Context) : ConfigValidator {
    val locationState = MutableStateFlow<LocationUpdate?>(null)

    override val lastLocation: StateFlow<LocationUpdate?> get() = locationState

    /**
     * Looked up on every access rather than cached.
     */
    private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Completes at once on this thread; [CallbackAdapter] stores a fix it finds in [locationState]. */
    @Suppress("UNCHECKED_CAST")
    override fun refresh() {
        // Exceptions thrown in the block fail the task instead of escaping refresh.
        val task = Tasks.call(TaskExecutors.directExecutor) {
            val manager = locationManager
            // The newest fix of the enabled providers; none gives null. Without the permission the
            // task fails with a SecurityException.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        }
        // A listener added to a finished task still fires, here on this same thread.
        task.addOnCompleteListener(TaskExecutors.directExecutor, CallbackAdapter(this, 2) as OnCompleteListener<Location?>)
    }

    /**
     * With location off, Play services' settings check tells whether the app can turn it on: a
     * resolvable failure carries the resolution to launch.
     */
    override suspend fun locationStatus(): LocationStatus {
        // With location on, no settings check is made.
        if (LocationManagerCompat.isLocationEnabled(locationManager)) {
            return LocationEnabled
        }
        // The settings are checked against a high-accuracy request with a 10000 ms interval.
        val request = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000).build())
            .build()
        val result = try {
            // await suspends until Play services answers. Any failure, resolvable or not, becomes
            // Failure.
            LocationTaskResult.Success(LocationServices.getSettingsClient(context).checkLocationSettings(request).await())
        } catch (e: Exception) {
            LocationTaskResult.Failure(e)
        }
        // A success or an unresolvable failure leaves resolution null.
        val resolution = ((result as? LocationTaskResult.Failure)?.exception as? ResolvableApiException)?.resolution
        // locationSettingsSatisfied is true only when a resolution exists. The lambda returns that
        // same PendingIntent on every call.
        return LocationDisabled(resolution != null) { resolution }
    }
}
