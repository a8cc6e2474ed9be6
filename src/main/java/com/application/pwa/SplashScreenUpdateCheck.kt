/*
 * Applies the outcome of a version-check result held in checkVersion; nothing happens while the
 * value is null or its status is neither success nor error. On success, the response's polling
 * config is saved through the repository and background polling is scheduled or cancelled, then
 * the response either opens the update sheet or ends loading. On error, loading ends at once.
 */
package com.application.pwa

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.work.WorkManager
import com.application.pwa.model.BaseResponse
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.model.CheckVersionWarningType
import com.application.pwa.network.Resource
import com.application.pwa.network.Status
import com.application.pwa.polling.PollingScheduler
import kotlinx.coroutines.CoroutineScope

internal class SplashScreenUpdateCheck(
    private val launchUpdateBottomSheet: MutableState<CheckVersionResponse?>,
    private val onApiCallComplete: () -> Unit,
    private val checkVersion: State<Resource<*>?>,
    private val activity: MainActivity,
    private val isLoading: MutableState<Boolean>
) : SuspendAction {
    override suspend fun invoke(scope: CoroutineScope) {
        checkVersion.value?.let { resource ->
            if (resource.status == Status.SUCCESS) {
                // A null at either level of the payload yields a null response, which skips
                // polling and ends loading below.
                val data = resource.data as BaseResponse<*>?
                val response = data?.data as CheckVersionResponse?
                response?.pollingConfig?.let {
                    // The config is saved before enable is checked, so it is stored whether
                    // polling is turned on or off.
                    activity.repository.setPollingConfig(it)
                    if (it.enable) {
                        PollingScheduler.schedule(activity, it)
                    } else {
                        WorkManager.getInstance(activity).cancelUniqueWork("background_polling")
                    }
                }
                // Optional/Force updates show the sheet; no type or Info finishes loading
                response?.type?.takeIf {
                    it == CheckVersionWarningType.Optional ||
                            it == CheckVersionWarningType.Force
                }?.let {
                    // Setting this leaves isLoading true and skips onApiCallComplete.
                    launchUpdateBottomSheet.value = response
                } ?: response.let {
                    // Only a missing payload or type, or Info, ends loading; any other type leaves
                    // it unchanged.
                    if (it?.type == null || it.type == CheckVersionWarningType.Info) {
                        isLoading.value = false
                        onApiCallComplete()
                    }
                }
            } else if (resource.status == Status.ERROR) {
                isLoading.value = false
                onApiCallComplete()
            }
        }
    }

}
