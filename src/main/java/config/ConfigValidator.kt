package config

import geo.LocationStatus
import geo.LocationUpdate
import kotlinx.coroutines.flow.StateFlow

/**
 * The device's location source: the last fix it produced, a new fix on request and whether the
 * device's location is on.
 */
interface ConfigValidator {
    val lastLocation: StateFlow<LocationUpdate?>

    /**
     * Returns nothing. A new fix shows up only through lastLocation.
     */
    fun refresh()

    suspend fun locationStatus(): LocationStatus
}
