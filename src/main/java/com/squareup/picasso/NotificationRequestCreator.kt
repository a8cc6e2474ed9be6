package com.squareup.picasso

import android.net.Uri
import android.os.Looper
import com.application.pwa.R
import common.AppContextHolder
import app.core.ImageLoaderAdapter
import java.util.concurrent.atomic.AtomicInteger

/**
 * Declared in Picasso's package so it can call members outside Picasso's public API, such as
 * cancelExistingRequest and enqueueAndSubmit.
 */
class NotificationRequestCreator internal constructor(
        @JvmField val picasso: Picasso,
        uri: Uri?
) {
    @JvmField val data: AppContextHolder = AppContextHolder(27, false).also { it.uri = uri }
    @JvmField var placeholderResId: Int = 0

    /**
     * This must run on the main thread. Any other thread throws IllegalStateException before any
     * work starts.
     */
    fun into(target: Target) {
        val started = System.nanoTime()

        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw IllegalStateException("Method call should happen from the main thread.")
        }

        // With no URI, the target's existing request is cancelled and the method returns without
        // taking a request id.
        if (data.uri == null) {
            picasso.cancelExistingRequest(target)
            // The placeholder drawable is null when none was set
            val placeholderDrawable = if (placeholderResId != 0) picasso.context.getDrawable(placeholderResId) else null
            return
        }

        // The counter lives in the companion, so ids stay unique across all instances.
        val requestId = nextId.getAndIncrement()

        // Priority defaults to NORMAL when it is unset.
        if (data.priority == null) {
            // The default is written back into data, so later calls on this creator also see
            // NORMAL.
            data.priority = Picasso.Priority.NORMAL
        }

        // uri is non-null past the check above. The casts fail if uri is not a Uri or priority is
        // not a Picasso.Priority.
        val request = Request.Builder(data.uri as Uri).priority(data.priority as Picasso.Priority).build()

        // The key is the URI text plus a newline, for a URI "u" giving "u\n". The shared builder
        // is cleared after use for the next call.
        val key = Utils.MAIN_THREAD_KEY_BUILDER.run {
            val keyUri = data.uri as Uri?
            if (keyUri != null) {
                val uriString = keyUri.toString()
                // Reserves 50 chars beyond the URI, so a 30-char URI asks for 80.
                ensureCapacity(uriString.length + 50)
                append(uriString)
            } else {
                ensureCapacity(50)
                append(0)
            }
            append('\n')
            toString().also { setLength(0) }
        }

        // Fails with ClassCastException when Picasso's cache is not an LruCache.
        val cacheEntry = (picasso.cache as LruCache).cache.get(key)
        // No cache entry gives a null bitmap, which is treated as a miss.
        val bitmap = cacheEntry?.bitmap

        // Message 0 is sent on a cache hit and 1 on a miss.
        picasso.stats.run {
            if (bitmap != null) {
                handler.sendEmptyMessage(0)
            } else {
                handler.sendEmptyMessage(1)
            }
        }

        // On a hit, the bitmap goes straight into R.id.image and update() pushes it. On a miss,
        // Picasso receives a TargetAction carrying the request and key.
        if (bitmap != null) {
            // target must be an ImageLoaderAdapter here. Any other Target fails the cast below.
            picasso.cancelExistingRequest(target)
            (target as ImageLoaderAdapter).notification.run {
                remoteViews.setImageViewBitmap(R.id.image, bitmap)
                update()
            }
        } else {
            // The placeholder drawable is null when none was set
            val placeholderDrawable = if (placeholderResId != 0) picasso.context.getDrawable(placeholderResId) else null

            picasso.enqueueAndSubmit(
                TargetAction(
                    picasso,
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
        /**
         * Starts at 0 and wraps to negative values after Int.MAX_VALUE ids.
         */
        @JvmField val nextId = AtomicInteger()
    }
}
