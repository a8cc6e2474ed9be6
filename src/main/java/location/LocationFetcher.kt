package location

import core.CoreService
import geo.LocationStatus

/** Whether the device's location is on ([geo.LocationEnabled]) or off ([geo.LocationDisabled]). */
class LocationFetcher(private val tracker: CoreService) {
    suspend fun getLocationStatusOrGet(): LocationStatus = tracker.provider.locationStatus()
}
