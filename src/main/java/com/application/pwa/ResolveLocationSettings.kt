/*
 * Returns the PendingIntent that resolves a failed location-settings check, or null if it is not
 * resolvable. Passing anything but a Failure makes the cast throw.
 */
package com.application.pwa

import android.app.PendingIntent
import com.google.android.gms.common.api.ResolvableApiException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun MainActivity.resolveLocationSettings(locationResult: LocationTaskResult): PendingIntent? = suspendCancellableCoroutine { continuation ->
    val exception = (locationResult as LocationTaskResult.Failure).exception
    if (exception is ResolvableApiException){
        continuation.resume(exception.resolution)
    }
    else {
        continuation.resume(null)
    }
}
