/*
 * Defines the Metropolis typeface as one Compose FontFamily with nine weights, from Thin to Black.
 * A static helper builds a TextStyle from size, weight, family, letter spacing and line height, so
 * Java code can create styles without named or default arguments.
 */
package com.application.pwa.util

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.application.pwa.R

object AppFontFamily {

    /**
     * Exposed to Java as a plain static field. Compose picks the font whose declared weight
     * matches the request, so FontWeight.SemiBold (600) resolves to metropolis_semi_bold.
     */
    @JvmField
    val fontFamily = FontFamily(
        Font(R.font.metropolis_thin, FontWeight.Thin),
        Font(R.font.metropolis_extra_light, FontWeight.ExtraLight),
        Font(R.font.metropolis_light, FontWeight.Light),
        Font(R.font.metropolis_regular, FontWeight.Normal),
        Font(R.font.metropolis_medium, FontWeight.Medium),
        Font(R.font.metropolis_semi_bold, FontWeight.SemiBold),
        Font(R.font.metropolis_bold, FontWeight.Bold),
        Font(R.font.metropolis_extra_bold, FontWeight.ExtraBold),
        Font(R.font.metropolis_black, FontWeight.Black),
    )

    // AppTypography is Java, which reaches TextStyle's constructor only through this.
    @JvmStatic
    @JvmName("style")
    fun style(fontSize: TextUnit, fontWeight: FontWeight, fontFamily: FontFamily, letterSpacing: TextUnit, lineHeight: TextUnit) =
        TextStyle(fontSize = fontSize, fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = letterSpacing, lineHeight = lineHeight)
}
