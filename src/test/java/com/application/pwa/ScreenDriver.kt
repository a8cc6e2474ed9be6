package com.application.pwa

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.application.pwa.datastore.AppDataStore
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** Drives App and MainActivity under Robolectric, for the tests and the start command. */
object ScreenDriver {
    const val APP_HOST = "https://app.test/"

    /** Sets up the JVM's API stand-in and points the API host setting at it (the app host at APP_HOST). */
    fun startApi(newest: Int, minimum: Int, downloadUrl: String? = null, polling: Boolean? = null) =
        TestApi.server.also {
            it.newestVersionCode = newest
            it.minimumVersionCode = minimum
            it.downloadUrl = downloadUrl
            it.pollingEnabled = polling
            // Saved on every call, so each launch reads this server's address.
            runBlocking { GlobalContext.get().get<AppDataStore>().saveHosts(APP_HOST, TestApi.url) }
        }

    // Frames then come only as the clock is moved on, so the splash's endless spinner can't hold idle().
    fun launch(uri: Uri? = null) = ShadowChoreographer.setPaused(true).let { Robolectric.buildActivity(
        MainActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(uri)
    ).setup() }

    /** Lets the main looper (and its clock) and the network threads run until done() holds. */
    fun runUntil(done: () -> Boolean): Boolean {
        // At most 200 rounds: 10 s of looper clock and about 8 s of real time for the network
        // threads. An already-true condition returns before any idling.
        repeat(200) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(40)
        }
        // A last check after the final idle.
        return done()
    }

    /**
     * One second of looper time, 20 steps of 50 ms, with nothing to wait for.
     */
    fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /**
     * Root views in window order; the update sheet is a window of its own.
     */
    private fun roots() = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    /**
     * Depth first, a view before its children.
     */
    private fun <T> find(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList())

    /** The WebView of the newest window (earlier activities of a test stay in the window list). */
    fun webView(root: View = roots().last()) = find(root, WebView::class.java).firstOrNull()

    /**
     * The merged semantics tree of every Compose root in every window.
     */
    private fun nodes() = roots().flatMap { find(it, RootForTest::class.java) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

    /**
     * Text takes precedence over content description; multiple values are joined with ", ".
     */
    private fun label(node: SemanticsNode) = (node.config.getOrNull(SemanticsProperties.Text)
        ?: node.config.getOrNull(SemanticsProperties.ContentDescription))?.joinToString()

    /** The texts and descriptions on screen, the update sheet's included. */
    fun texts() = nodes().mapNotNull(::label)

    /** The sheet has slid in once its scrim ("Close sheet") shows: a click before that races the sheet's own show(). */
    fun sheetShown() = "Close sheet" in texts()

    /**
     * Throws when no node has exactly this label or when it has no click action.
     */
    fun click(text: String) = nodes().first { label(it) == text }.config[SemanticsActions.OnClick].action!!()

    /** Draws every window of the app, the sheet over the activity, into one PNG. */
    fun savePng(file: File) {
        // The bitmap takes the first window's size; later windows are drawn over it in order.
        val decor = roots().first()
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        roots().forEach { it.draw(Canvas(bitmap)) }
        // PNG is lossless, so the quality argument has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
