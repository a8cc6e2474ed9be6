package location

import registration.ModuleRegistrar
import geo.LocationStatus

/** Whether the device's location is on ([geo.LocationEnabled]) or off ([geo.LocationDisabled]). */
class LocationFetcher(private val tracker: ModuleRegistrar) {
    /**
     * Asks the source on every call; nothing is cached here.
     */
    suspend fun getLocationStatusOrGet(): LocationStatus = tracker.provider.locationStatus()
}
