/*
 * Copies a polling response's fields one by one into an AppNotification and passes it to
 * AppNotification.showNotification, so a polled message goes down the same display path as a
 * pushed one.
 */
package helper

import android.app.Application
import android.content.Context
import com.application.pwa.model.PollingResponse
import com.application.pwa.notification.AppNotification

/** Shows a polled notification the way a push message is shown. */
class NotificationHelper {
    fun show(context: Context, response: PollingResponse) {
        val notification = AppNotification().apply {
            title = response.title
            message = response.message
            bigText = response.bigText
            image = response.image
            link = response.url
            pushType = response.pushType
            versionCode = response.versionCode
            isSilent = response.isSilent
        }
        // showNotification takes an Application, so a context whose applicationContext is not one
        // throws ClassCastException here.
        AppNotification.showNotification(context.applicationContext as Application, notification)
    }
}
