/*
 * Forwards activity resume and pause events to the AdTrace SDK, so tracking follows whichever
 * activity is in the foreground. The other five lifecycle callbacks are left empty.
 */
package com.application.pwa.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.adtrace.sdk.AdTrace

/**
 * One shared instance serves every activity. Callbacks arrive only after it is passed to
 * Application.registerActivityLifecycleCallbacks.
 */
object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        AdTrace.onResume() // Resume tracking
    }

    override fun onActivityPaused(activity: Activity) {
        AdTrace.onPause() // Pause tracking
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
