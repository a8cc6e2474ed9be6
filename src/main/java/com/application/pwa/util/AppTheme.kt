package com.application.pwa.util

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Define colors for light and dark themes
private val LightPrimaryColor = Color(0xFF00BCD4) // Cyan
/**
 * White text and icons are drawn on top of the cyan primary.
 */
private val LightOnPrimaryColor = Color(0xFFFFFFFF) // White
private val LightSecondaryColor = Color(0xFFABABAB) // Gray
private val LightOnSecondaryColor = Color(0xFF000000) // Black
private val LightBackground = Color(0xFF364FD9) // Blue

/**
 * The on-background, surface and on-surface colors are shared by both schemes.
 */
private val onBackground = Color(0xFF000000) // Black
private val surface = Color(0xFFFFFFFF) // White
private val onSurface = Color(0xFF000000) // Black

// Define the color scheme
private val colorScheme = lightColorScheme(
    primary = LightPrimaryColor,
    onPrimary = LightOnPrimaryColor,
    secondary = LightSecondaryColor,
    onSecondary = LightOnSecondaryColor,
    background = LightBackground,
    onBackground = onBackground,
    surface = surface,
    onSurface = onSurface,
)

// Dark theme overrides
private val darkColorScheme = darkColorScheme(
    primary = LightSecondaryColor,
    onPrimary = LightOnPrimaryColor,
    secondary = LightSecondaryColor,
    onSecondary = LightOnSecondaryColor,
    background = LightBackground,
    onBackground = onBackground,
    surface = surface,
    onSurface = onSurface,
)

// Define shapes
private val shapes = Shapes()

// Apply the theme with typography, color scheme, and shapes
@Composable
fun ApplicationTheme(content: @Composable () -> Unit) {
    // The colors, shapes and typography set here reach every composable inside content through
    // MaterialTheme.
    MaterialTheme(
        colorScheme = colorScheme,
        shapes = shapes,
        typography = AppTypography.typography,
        content = content
    )
}
