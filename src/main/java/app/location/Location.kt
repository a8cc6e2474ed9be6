package app.location

// The location fix types under the names the callbacks build them by.
typealias GeoPoint = geo.GeoPoint
typealias LocationFix = geo.LocationFix
typealias LocationUpdate = geo.LocationUpdate
