package com.application.pwa.composable

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable

/**
 * With no page left in the back stack, system back leaves the activity.
 */
@Composable
fun SystemBackHandler(activity: Activity, backStackDepth: Int) {
    // While pages remain, the handler is disabled and back goes to other handlers.
    BackHandler(enabled = backStackDepth == 0) { activity.finish() }
}
