package geo

class GeoPoint(val latitude: Double, val longitude: Double, val bearing: Float)

/**
 * One fix: where it is, which provider gave it, whether it is mocked, and its accuracy.
 */
class LocationFix(val coordinates: GeoPoint, val provider: String, val isMock: Boolean, val accuracy: Float)

/** A new fix of the device's location. */
class LocationUpdate(val location: LocationFix)
