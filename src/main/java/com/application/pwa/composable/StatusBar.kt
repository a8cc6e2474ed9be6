/*
 * Draws a full-width box filled with the given color. Its height equals the top status bar inset,
 * so it can fill the area behind the status bar.
 */
package com.application.pwa.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun StatusBar(color: Int) {
    // Compose Color(Int) reads the value as ARGB. windowInsetsTopHeight makes the box zero-height
    // when there is no status bar inset.
    Box(
        modifier = Modifier
            .background(Color(color))
            .fillMaxWidth()
            .windowInsetsTopHeight(WindowInsets.statusBars)
    )
}
