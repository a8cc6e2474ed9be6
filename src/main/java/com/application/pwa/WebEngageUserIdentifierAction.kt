/*
 * Logs the given user into WebEngage, then registers the FCM token read from the JavaScript
 * interface's prefs as the push registration ID.
 */
package com.application.pwa

import com.webengage.sdk.android.WebEngage
import kotlinx.coroutines.CoroutineScope

internal class WebEngageUserIdentifierAction(
    private val userId: String,
    private val jsInterface: MainActivity.WebViewJavaScriptInterface
) : SuspendAction {
    override suspend fun invoke(scope: CoroutineScope) {
        val webEngage = WebEngage.get()
        webEngage.user().login(userId)
        val fcmToken = jsInterface.prefs.getFCMToken()
        WebEngage.get().setRegistrationID(fcmToken)
    }
}
