package config

import geo.LocationStatus
import geo.LocationUpdate
import kotlinx.coroutines.flow.StateFlow

/** The device's location source: the last fix it produced, a new fix on request and the device's location status. */
interface ConfigValidator {
    val lastLocation: StateFlow<LocationUpdate?>

    fun refresh()

    suspend fun locationStatus(): LocationStatus
}
