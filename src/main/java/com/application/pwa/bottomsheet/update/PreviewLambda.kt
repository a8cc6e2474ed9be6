/*
 * Renders UpdateBottomSheet with a hard-coded CheckVersionResponse of type Force and callbacks
 * that do nothing. This lets the sheet be shown without real version-check data.
 */
package com.application.pwa.bottomsheet.update

import androidx.compose.runtime.Composable
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.model.CheckVersionWarningType

object PreviewLambda {
    @Composable
    fun invoke() {
        val data = CheckVersionResponse(
            type = CheckVersionWarningType.Force,
            title = "نسخه جدید داریم",
            downloadUrl = "https://google.com",
            message = "توضیحات نسخه جدید\n نسخه جدید فلان",
            buttonText = "به روز کردن نسخه"
        )
        // Each callback is a function reference to one of the empty members below, so triggering
        // dismiss, update or close runs no code here.
        UpdateBottomSheet(
            checkVersion = data,
            onDismiss = ::emptyCallbackOne,
            onUpdateClick = ::emptyCallbackTwo,
            onCloseApplication = ::emptyCallbackThree
        )
    }
    /**
     * There are three separate empty functions, one for each callback slot.
     */
    fun emptyCallbackOne(){}
    fun emptyCallbackTwo(){}
    fun emptyCallbackThree(){}
}
