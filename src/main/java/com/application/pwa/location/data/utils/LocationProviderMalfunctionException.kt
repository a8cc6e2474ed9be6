/*
 * Exception with a fixed message that signals a location provider malfunction.
 */
package com.application.pwa.location.data.utils

class LocationProviderMalfunctionException : Exception("Device MalFunction")
