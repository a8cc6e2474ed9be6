/*
 * Handles two unrelated callbacks through one untyped target. For file-chooser activity results,
 * target must be a MainActivity. For AdTrace event-tracking outcomes, it must be an AppDataStore.
 * The wrong cast throws. Chooser results go to MainActivity's pending fileChooserCallback.
 * Outcomes for the matching event token update first-open flags on an IO coroutine.
 */
package com.application.pwa

import android.app.Activity
import android.util.Log
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.application.pwa.datastore.AppDataStore
import io.adtrace.sdk.AdTraceEventFailure
import io.adtrace.sdk.AdTraceEventSuccess
import io.adtrace.sdk.OnEventTrackingFailedListener
import io.adtrace.sdk.OnEventTrackingSucceededListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ActivityAndTrackingCallback(
    val target: Any
) : ActivityResultCallback<ActivityResult>,
    OnEventTrackingSucceededListener, OnEventTrackingFailedListener {
    override fun onActivityResult(result: ActivityResult) {

        Log.d("WebView", "Activity result received: $result")
        val main = target as MainActivity
        if (result.resultCode == Activity.RESULT_OK) {
            val results =
                WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)

            Log.d("WebView", "Got URIs: ${results?.joinToString()}")

            // Pass result directly to the WebView callback
            main.fileChooserCallback?.onReceiveValue(results)
        } else {
            Log.d("WebView", "Result cancelled or failed")
            // Passing null tells the WebView the chooser was dismissed, so the page can open it
            // again.
            main.fileChooserCallback?.onReceiveValue(null)
        }
        // Cleared after every outcome so the same callback is not answered again by a later
        // result.
        main.fileChooserCallback = null
    }

    override fun onFinishedEventTrackingFailed(failure: AdTraceEventFailure) {

        // Only the event with this token drives the first-open flags; other events are just
        // logged.
        if (failure.eventToken == "EVENT_TOKEN") {
            val dataStore = target as AppDataStore
            // A fresh IO scope is used because this listener is not suspending but the DataStore
            // writes are.
            CoroutineScope(Dispatchers.IO).launch {
                onLinkVisitLoggedFailed(dataStore)
            }
        }

        Log.d("AdTrace", "Event failure callback called!")
        Log.d("AdTrace", "Event failure data: $failure")
    }

    override fun onFinishedEventTrackingSucceeded(success: AdTraceEventSuccess) {
        if (success.eventToken == "EVENT_TOKEN") {
            val dataStore = target as AppDataStore
            CoroutineScope(Dispatchers.IO).launch {
                onLinkVisitLoggedSuccess(dataStore)
            }
        }
        Log.d("AdTrace", "Event success callback called!")
        Log.d("AdTrace", "Event success data: $success")
    }
}

// The tracked event's answer sets the same flags as App's listeners: done on success, retry on failure.
private suspend fun onLinkVisitLoggedSuccess(dataStore: AppDataStore) = dataStore.markFirstOpenCompleted()

private suspend fun onLinkVisitLoggedFailed(dataStore: AppDataStore) = dataStore.markPendingFirstOpenFailed()
