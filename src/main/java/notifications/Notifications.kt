package notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.RemoteViews
import network.NetworkClient

/** What the big-image notification is built from. */
class NotificationSpec(val builder: Notification.Builder, val title: String?, val text: String?, val iconRes: Int)

/** The context notifications are built and posted with. */
class AppContextHolder(val context: Any?) {
    companion object {
        /**
         * Must be assigned before any show(). Reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: AppContextHolder
    }
}

/** A notification with a custom big view that shows an image; posted again under the same id once the image is in. */
class BigImageNotification(val builder: Notification.Builder) : NetworkClient {
    /**
     * Nanosecond time truncated to Int. Every repost reuses this id, so it replaces the shown
     * notification.
     */
    val id = System.nanoTime().toInt()
    lateinit var bigView: RemoteViews
    var imageRes = 0
    var imageLoader: Any? = null
    var imagePath: String? = null
    var notification: Notification? = null

    /**
     * Reads bigView, which must be set before first use.
     */
    override val remoteViews get() = bigView

    fun show() {
        // Fails with ClassCastException when the holder's context is not a Context.
        val context = AppContextHolder.instance.context as Context
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
    }

    override fun update() = show()
}
