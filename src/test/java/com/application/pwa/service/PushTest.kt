package com.application.pwa.service

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import com.application.pwa.R
import com.application.pwa.notification.AppNotification
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.time.Duration
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun push(vararg data: Pair<String, String>) {
        val n = AppNotification()
        n.title = data.toMap()["title"]; n.message = data.toMap()["message"]; n.bigText = data.toMap()["bigText"]
        n.pushType = data.toMap()["pushType"]?.toIntOrNull(); n.image = data.toMap()["image"]; n.isSilent = data.toMap()["isSilent"] == "true"
        AppNotification.showNotification(app, n)
    }

    @Test
    fun eachPushTypePostsItsNotification() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/i.png") {  it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { o -> o.write(png) } }
        server.start()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        push("title" to "T1", "message" to "M1", "pushType" to "1", "isSilent" to "true")
        push("title" to "T3", "message" to "M3", "pushType" to "3", "bigText" to "long")
        push("title" to "T2", "message" to "M2", "pushType" to "2", "image" to "http://127.0.0.1:${server.address.port}/i.png")
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun posted(title: String) = manager.allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == title }
        fun image() = posted("T2").bigContentView.apply(app, FrameLayout(app)).findViewById<ImageView>(R.id.image)!!.drawable
        for (i in 0..100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); if (image() is BitmapDrawable) break; Thread.sleep(50) }
        server.stop(0)
        assertEquals(3, (image() as BitmapDrawable).bitmap.width)
        assertEquals("SILENT_CHANNEL_ID", posted("T1").channelId)
        assertEquals("SOUND_CHANNEL_ID", posted("T2").channelId)
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("SOUND_CHANNEL_ID").sound)
        assertEquals("long", posted("T3").extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(3, manager.allNotifications.size)
    }
}
