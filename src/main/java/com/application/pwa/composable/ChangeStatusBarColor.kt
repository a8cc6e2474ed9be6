/*
 * Sets whether the status bar uses light or dark icons, based on how dark the given color is. The
 * setting is applied again whenever the color changes.
 */
package com.application.pwa.composable

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat

@Composable
fun ChangeStatusBarColor(activity: Activity, view: View, color: Int) {
    // Weights the channels 0.299/0.587/0.114 to get a brightness from 0 to 255, ignoring alpha. A
    // color counts as dark when brightness is at most half: pure red gives 76.2, and 1 - 76.2/255
    // ≈ 0.70, so it is dark.
    fun isDarkColor(colorInt: Int): Boolean {
        val red = Color.red(colorInt)
        val green = Color.green(colorInt)
        val blue = Color.blue(colorInt)
        val luminance = 0.299 * red + 0.587 * green + 0.114 * blue
        return 1 - luminance / 255 >= 0.5
    }

    // Keyed on color, so the effect relaunches only when the color value changes. A dark color
    // sets light appearance to false, which gives light icons.
    LaunchedEffect(color) {
        val windowInsetsController =
            WindowCompat.getInsetsController(activity.window, view)
        windowInsetsController.isAppearanceLightStatusBars = !isDarkColor(color)
    }
}
