package com.squareup.picasso

import android.net.Uri
import android.os.Looper
import com.application.pwa.R
import common.AppContextHolder
import app.core.ImageLoaderAdapter
import com.squareup.picasso.Picasso
import com.squareup.picasso.Picasso as q_2
import com.squareup.picasso.Target as y_2
import com.squareup.picasso.TargetAction as z_2
import java.util.concurrent.atomic.AtomicInteger

class u internal constructor(
        @JvmField val a: q_2,
        uri: Uri?
) {
    @JvmField val b: AppContextHolder = AppContextHolder(27, false).also { it.uri = uri }
    @JvmField var c: Int = 0

    /**
     * This must run on the main thread. Any other thread throws IllegalStateException before any
     * work starts.
     */
    fun a(target: y_2) {
        val started = System.nanoTime()

        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw IllegalStateException("Method call should happen from the main thread.")
        }

        // With no URI, a.a(target) runs and the method returns without taking a request id.
        if ((b.uri as Uri?) == null) {
            a.cancelExistingRequest(target)
            // The placeholder drawable is null when none was set
            val placeholderDrawable = if (c != 0) a.context.getDrawable(c) else null
            return
        }

        // The counter lives in the companion, so ids stay unique across all instances.
        val requestId = d.getAndIncrement()

        // Priority defaults to NORMAL when it is unset.
        if (b.priority == null) {
            b.priority = Picasso.Priority.NORMAL
        }

        val request = Request.Builder(b.uri as Uri).priority(b.priority as Picasso.Priority).build()


        // The key is the URI text plus a newline, for a URI "u" giving "u\n". The shared builder
        // is cleared after use for the next call.
        val key = Utils.MAIN_THREAD_KEY_BUILDER.run {
            val keyUri = b.uri as Uri?
            if (keyUri != null) {
                val uriString = keyUri.toString()
                ensureCapacity(uriString.length + 50)
                append(uriString)
            } else {
                ensureCapacity(50)
                append(0)
            }
            append('\n')
            toString().also { setLength(0) }
        }

        val cacheEntry = (a.cache as LruCache).cache.get(key)
        val bitmap = cacheEntry?.bitmap

        // Message 0 is sent on a cache hit and 1 on a miss.
        a.stats.run {
            if (bitmap != null) {
                handler.sendEmptyMessage(0)
            } else {
                handler.sendEmptyMessage(1)
            }
        }

        // On a hit, the bitmap goes straight into R.id.image and update() pushes it. On a miss,
        // a.c receives a z_2 carrying the request and key.
        if (bitmap != null) {
            a.cancelExistingRequest(target)
            (target as ImageLoaderAdapter).cache.run {
                remoteViews.setImageViewBitmap(R.id.image, bitmap)
                update()
            }
        } else {
            // The placeholder drawable is null when none was set
            val placeholderDrawable = if (c != 0) a.context.getDrawable(c) else null

            a.enqueueAndSubmit(
                z_2(
                    a,
                    target,
                    request,
                    0, 0, null,
                    key,
                    null, 0
                )
            )
        }
    }

    companion object {
        @JvmField val d = AtomicInteger()
    }
}
