/*
 * Sends FCM data messages straight to FcmService.onMessageReceived and checks the notifications
 * they post. It covers each pushType, the silent and sound channels, a big-picture layout whose
 * image Picasso loads from a loopback HTTP server, and messages sourced from webengage, which go
 * to WebEngage. A second test checks that FcmRepository's topic calls refuse names outside the
 * allowed ones. The local await moves the main looper's clock so that posted and delayed work,
 * such as the image load, can advance.
 */
package com.application.pwa.service

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import com.application.pwa.R
import com.application.pwa.repository.FcmRepository
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import com.webengage.sdk.android.WebEngage
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The service is created lazily, inside the test after the application is up, and once for all
     * the pushes in a test.
     */
    private val service by lazy { Robolectric.setupService(FcmService::class.java) }

    @After
    fun stop() = stopKoin()

    /**
     * The builder's address is only the required recipient; each pair becomes one data entry.
     */
    private fun push(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("x@fcm.googleapis.com").setData(mapOf(*data)).build())

    /**
     * Unlike the shared await, this one also moves the main looper's clock by 250 ms per try. Over
     * up to 200 tries that is 50 s of clock, with a 50 ms real sleep per try for the network
     * threads.
     */
    private fun <T : Any> await(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            read()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun eachPushTypePostsItsNotification() {
        // A 3x2 PNG, whose height of 2 sets it apart from the other bitmaps in the layout.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Port 0 lets the system pick a free loopback port, which the T2 push reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/i.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { o -> o.write(png) } }
        server.start()
        // Picasso.get() takes its context from this provider, and Robolectric does not start the
        // provider by itself.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Type 1 is marked silent and carries a link, which becomes the data of the content
        // intent.
        push("title" to "T1", "message" to "M1", "pushType" to "1", "isSilent" to "true", "link" to "https://example.org/a")
        push("title" to "T3", "message" to "M3", "pushType" to "3", "bigText" to "long")
        push("title" to "T2", "message" to "M2", "pushType" to "2", "image" to "http://127.0.0.1:${server.address.port}/i.png")
        // This type-2 push without a message or image, the empty push and the webengage push add
        // no notification: only T1, T2 and T3 are counted at the end.
        push("title" to "bad", "pushType" to "2")
        push()
        // A webengage-sourced push goes to WebEngage, whose lastReceived is checked at the end.
        push("source" to "webengage", "title" to "W")
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // single() also checks that each title was posted exactly once.
        fun posted(title: String) = manager.allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == title }
        // The background and Picasso's placeholder are bitmaps too: wait for the served 3x2 image.
        val image = await { (posted("T2").bigContentView.apply(app, FrameLayout(app)).findViewById<ImageView>(R.id.image)!!.drawable as? BitmapDrawable)?.takeIf { it.bitmap.height == 2 } }
        // The server is stopped only after the served image has reached the view.
        server.stop(0)
        assertEquals(3, image.bitmap.width)
        // The big content view is inflated again into a fresh FrameLayout to read its text view.
        assertEquals("M2", posted("T2").bigContentView.apply(app, FrameLayout(app)).findViewById<android.widget.TextView>(R.id.notification_text)!!.text)
        assertEquals("SILENT_CHANNEL_ID", posted("T1").channelId)
        assertEquals("M1", posted("T1").extras.getString(Notification.EXTRA_TEXT))
        // Tapping T1 opens its link: the saved intent carries the link as its data.
        assertEquals("https://example.org/a", shadowOf(posted("T1").contentIntent).savedIntent.dataString)
        // No style template is set for a type-1 push.
        assertEquals(null, posted("T1").extras.getString(Notification.EXTRA_TEMPLATE))
        assertEquals("SOUND_CHANNEL_ID", posted("T3").channelId)
        // The sound channel uses the system's default notification sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("SOUND_CHANNEL_ID").sound)
        assertEquals(Notification.BigTextStyle::class.java.name, posted("T3").extras.getString(Notification.EXTRA_TEMPLATE))
        assertEquals("long", posted("T3").extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals(3, manager.allNotifications.size)
        assertEquals("W", WebEngage.get().lastReceived!!["title"])
    }

    @Test
    fun topicsOutsideTheAllowedNamesAreRefused() {
        // Firebase completes its topic tasks on the main thread, so the calls run off it. A call
        // reaching Firebase for "/topics/news" would never complete here.
        val topics = CoroutineScope(Dispatchers.IO).async {
            // Both results are sets of topics, and for these names the test expects their union to
            // be empty.
            FcmRepository.subscribeToTopics(setOf("/topics/news", "a b")) + FcmRepository.unsubscribeFromTopics(setOf("a b"))
        }
        // The test checks for completion on each try instead of blocking, so the main looper keeps
        // running between tries.
        assertEquals(emptySet<String>(), await { if (topics.isCompleted) runBlocking { topics.await() } else null })
    }
}
