/*
 * Turns a push payload, whose fields Gson fills from the serialized names, into a posted system
 * notification. showNotification first creates the sound or the silent channel according to
 * isSilent. It then builds a base notification with the title, the text, auto-cancel and an
 * optional view-link tap action, and branches on pushType. A big-image payload is handed to
 * DispatchTask on the main thread, and the method returns without posting it itself. Every other
 * type is posted here under a time-based id.
 */
package com.application.pwa.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.core.DispatchTask
import com.application.pwa.R
import app.core.LazyProvider
import app.core.SystemHelpers
import notifications.AppContextHolder
import notifications.NotificationSpec
import org.koin.core.context.GlobalContext
import java.util.concurrent.FutureTask
import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.picasso.Target
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 0)
class AppNotification() {
    @SerializedName("title")
    var title: String? = ""

    @SerializedName("message")
    var message: String? = ""

    @SerializedName("bigText")
    var bigText: String? = ""

    @SerializedName("pushType")
    var pushType: Int? = 0

    @SerializedName("link")
    var link: String? = ""

    @SerializedName("image")
    var image: String? = ""

    /**
     * Only true selects the silent channel; null, false or an absent key all take the sound
     * channel.
     */
    @SerializedName("isSilent")
    var isSilent: Boolean? = null

    @SerializedName("versionCode")
    var versionCode: Int? = 0

    companion object {
        private const val SOUND_CHANNEL_ID = "SOUND_CHANNEL_ID"
        private const val SILENT_CHANNEL_ID = "SILENT_CHANNEL_ID"

        /**
         * Resolved from the Koin global container on first access, so Koin must already be started
         * when this is read.
         */
        val app by lazy { GlobalContext.get().get<Application>() }

        var viewTarget: Target? = null

        var PUSH_TYPE_SIMPLE = 1
        var PUSH_TYPE_BIG_IMAGE = 2
        var PUSH_TYPE_BIG_TEXT = 3

        /**
         * Renames the private getter on the JVM so it does not clash with the getAlarmSound()
         * function below, which is what Java callers use.
         */
        @get:JvmName("alarmSoundValue")
        private val alarmSound: Uri by lazy {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        @JvmStatic
        fun getAlarmSound() = alarmSound

        /**
         * Posts [notification] on the silent or the sound channel: big text or simple at once, the
         * big image built on the main thread (its image follows when loaded).
         */
        fun showNotification(app: Application, notification: AppNotification) {
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = if (notification.isSilent == true) {
                SystemHelpers.createSilentChannel().also {
                    SystemHelpers.setSilentDescription(it)
                    SystemHelpers.clearSound(it)
                    SystemHelpers.enableVibrationOff(it)
                }
            } else {
                SystemHelpers.createSoundChannel().also {
                    SystemHelpers.setSoundDescription(it)
                    SystemHelpers.setSoundUri(it, LazyProvider(0).invoke() as Uri)
                    SystemHelpers.enableVibrationOn(it)
                }
            }
            // Re-creating an existing channel id only updates its name and description, so the
            // sound and vibration set above apply only when that channel is first created.
            manager.createNotificationChannel(channel)
            val builder = Notification.Builder(app)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notification.title)
                .setContentText(notification.message)
                .setAutoCancel(true)
            SystemHelpers.setChannelId(builder, channel.id)
            // A null or blank link leaves no tap action, so a tap only dismisses the notification
            // through auto-cancel. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and
            // later.
            if (!notification.link.isNullOrBlank()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(notification.link))
                builder.setContentIntent(PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            }
            // Null, PUSH_TYPE_SIMPLE or any unknown value falls through with no style, which gives
            // a plain title-and-text notification.
            when (notification.pushType) {
                PUSH_TYPE_BIG_IMAGE -> {
                    AppContextHolder.instance = AppContextHolder(app)
                    val spec = NotificationSpec(builder, notification.title, notification.message, R.drawable.ic_notification)
                    // Built on the main thread; a failure there comes back to the caller here.
                    val task = FutureTask(DispatchTask(0, spec, notification), Unit)
                    // Running inline when already on the main looper matters: posting and then
                    // blocking in get() on the main thread would wait forever for a task that
                    // could never run.
                    if (Looper.myLooper() == Looper.getMainLooper()) task.run() else Handler(Looper.getMainLooper()).post(task)
                    task.get()
                    return
                }
                PUSH_TYPE_BIG_TEXT -> builder.setStyle(Notification.BigTextStyle().bigText(notification.bigText))
            }
            // Each call takes a new id from the nanosecond clock truncated to Int, so successive
            // notifications stack instead of replacing one another.
            manager.notify(System.nanoTime().toInt(), builder.build())
        }
    }
}
