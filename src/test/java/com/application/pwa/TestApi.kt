package com.application.pwa

import android.os.Looper
import apistub.ApiStubServer
import org.robolectric.Shadows.shadowOf

/**
 * The one API stand-in of the test JVM: AppRepository keeps the ApiService it first builds, so every
 * test points the app's API host at this same address. [down] runs a block with it stopped.
 */
object TestApi {
    var server = ApiStubServer(0, 10, 1)
    /**
     * Read once; down() brings the server back on the same port, so this URL stays valid.
     */
    val url: String = server.url()

    fun <T> down(block: () -> T): T {
        // The port is the digits after the last ':', trailing slash removed.
        val port = server.url().substringAfterLast(':').trimEnd('/').toInt()
        server.stop()
        try {
            return block()
        } finally {
            // Only the version codes carry over to the new server.
            server = ApiStubServer(port, server.newestVersionCode, server.minimumVersionCode)
        }
    }
}

/** Lets the main looper run until [read] gives a value. */
fun <T : Any> await(read: () -> T?): T {
    repeat(200) {
        // idle() runs due tasks without moving the clock; 200 tries of 50 ms give up after about
        // 10 s.
        shadowOf(Looper.getMainLooper()).idle()
        read()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}
