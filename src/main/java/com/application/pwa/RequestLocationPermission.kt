/*
 * Asks for fine location permission and calls enableLocation only when the request returns true.
 */
package com.application.pwa

suspend fun MainActivity.requestLocationPermission() {
    if (permissionHandler.request("ACCESS_FINE_LOCATION")) {
        enableLocation()
    }
}
