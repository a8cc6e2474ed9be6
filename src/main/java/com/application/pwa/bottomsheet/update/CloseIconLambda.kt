/*
 * Wraps a composable in a singleton object; it draws the ic_close drawable as a Material 3 Icon
 * with a fixed tint color.
 */
package com.application.pwa.bottomsheet.update

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.application.pwa.R

object CloseIconLambda {
    @Composable
    fun invoke() {
        // The contentDescription gives accessibility services the label "Close" to announce for
        // this icon.
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "Close",
            tint = Color(0xFF6C7480)
        )
    }
}
