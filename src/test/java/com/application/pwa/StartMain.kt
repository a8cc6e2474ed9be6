package com.application.pwa

import android.net.Uri
import com.application.pwa.ScreenDriver.runUntil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): `mvn -B -o test-compile surefire:test@default-test -Dtest=StartMain
 * -Dstart.args="newest=11 minimum=1 uri=..."`.
 * Starts the API stand-in with those version codes (the app sends 10), launches App and
 * MainActivity, runs to the WebView or the update sheet, prints what shows and saves a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartMain {
    @Test
    fun start() {
        // Split on single spaces; tokens without "=" are dropped, and a value keeps any "=" after
        // the first.
        val args = System.getProperty("start.args", "").split(" ").filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        // Defaults 10 and 1 match the app's own code, so no update sheet shows.
        ScreenDriver.startApi(args["newest"]?.toInt() ?: 10, args["minimum"]?.toInt() ?: 1)
        val activity = ScreenDriver.launch(args["uri"]?.let(Uri::parse)).get()
        runUntil { ScreenDriver.texts().isNotEmpty() }
        println("splash: ${ScreenDriver.texts()}")
        // More than three texts is taken as the sheet having shown.
        runUntil { ScreenDriver.webView() != null || ScreenDriver.texts().size > 3 }
        ScreenDriver.settle() // lets the sheet finish sliding in
        val webView = ScreenDriver.webView()
        println(if (webView != null) "WebView loaded: ${shadowOf(webView).lastLoadedUrl}" else "update sheet: ${ScreenDriver.texts()}")
        val png = File(args["png"] ?: "target/screen.png")
        ScreenDriver.savePng(png)
        println("window saved to ${png.absolutePath}")
        // Nothing here stops Koin after the test, so it is stopped at this point.
        org.koin.core.context.stopKoin()
        activity.finish()
    }
}
