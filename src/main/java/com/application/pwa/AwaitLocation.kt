/*
 * Wraps MainActivity's getLocation call in a suspending extension function.
 */
package com.application.pwa

suspend fun MainActivity.awaitLocation() {
    getLocation()
}
