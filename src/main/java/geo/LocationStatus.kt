package geo

import android.app.PendingIntent

/** Whether the device's location is on. */
sealed interface LocationStatus

/** The device's location is on. */
object LocationEnabled : LocationStatus

/**
 * The device's location is off. [locationSettingsSatisfied] tells whether the settings check can
 * turn it on from the app; then [promptTurnDeviceLocation] gives the check's resolution.
 */
class LocationDisabled(
    val locationSettingsSatisfied: Boolean,
    val promptTurnDeviceLocation: suspend () -> PendingIntent?,
) : LocationStatus
