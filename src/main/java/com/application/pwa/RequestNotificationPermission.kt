/*
 * Asks for notification posting permission and ignores the request's result.
 */
package com.application.pwa

suspend fun MainActivity.checkForNotificationPermission() {
    permissionHandler.request("POST_NOTIFICATIONS")
}
