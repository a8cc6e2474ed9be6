/*
 * Runs the activity view model's version check when invoked, ignoring the given coroutine scope.
 */
package com.application.pwa

import kotlinx.coroutines.CoroutineScope

internal class SplashScreenVersionCheck(
    private val activity: MainActivity
) : SuspendAction {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.viewModel.checkVersion()
    }
}
