package com.application.pwa.bottomsheet.update

import androidx.compose.runtime.Composable
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.model.CheckVersionWarningType

/**
 * Builds a sample forced-update response and renders the sheet with no-op callbacks, so dismiss,
 * link and continue actions do nothing.
 */
object PreviewLambda {
    @Composable
    fun invoke() {
        val data = CheckVersionResponse(
            warningType = CheckVersionWarningType.Force,
            title = "نسخه جدید داریم",
            link = "https://google.com",
            desc = "توضیحات نسخه جدید\n نسخه جدید فلان",
            linkText = "به روز کردن نسخه"
        )
        UpdateBottomSheet(
            checkVersionResponse = data,
            onDismiss = ::emptyCallbackOne,
            openLinkHandler = ::emptyCallbackTwo,
            onContinue = ::emptyCallbackThree
        )
    }
    /**
     * Each callback is an empty function passed by reference.
     */
    private fun emptyCallbackOne(){}
    private fun emptyCallbackTwo(){}
    private fun emptyCallbackThree(){}
}
