/*
 * Runs one of many unrelated jobs as a Runnable, and the integer kind picks which one. The kind
 * also decides which types target and payload are cast to. Each branch of run() hands its
 * arguments to a different Android, Jetpack, Firebase or Picasso callback: building and showing a
 * big-image notification, passing a string into a WebView script, handing over a provider, setting
 * up a thread, completing futures and tasks, and reporting strict-mode violations. The branches
 * share no state. If a kind is paired with arguments of the wrong type, run() fails with a
 * ClassCastException at the first cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import app.tasks.TaskCompletionSource
import androidx.concurrent.futures.ResolvableFuture
import executors.ThreadConfig
import futures.FutureWrapper
import notifications.AppContextHolder
import notifications.BigImageNotification
import notifications.NotificationSpec
import providers.PendingResult
import providers.ProviderSlot
import com.google.firebase.inject.Provider

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.StrictMode
import android.webkit.WebView
import android.widget.RemoteViews

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.room.MultiInstanceInvalidationClient
import androidx.work.impl.WorkLauncher
import androidx.work.impl.constraints.ConstraintListener
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend
import androidx.work.impl.StartStopToken
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.trackers.ConstraintTracker

import com.application.pwa.R
import com.application.pwa.notification.AppNotification
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.MessagingAnalytics
import com.google.android.gms.tasks.Tasks
import com.squareup.picasso.Picasso
import android.util.Log
import org.json.JSONObject

import java.util.concurrent.Callable

public class DispatchTask(
    public val kind: Int,
    public val target: Any?,
    public val payload: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Builds the big-picture notification and loads its image into it.
                target as NotificationSpec
                val builder = target.builder
                builder.setAutoCancel(true)
                // The held context must be a Context, or this cast throws before anything is
                // built.
                val context = AppContextHolder.instance.context as Context
                // On API 23 (M) and newer the Context.getColor overload is used. Below 23 it falls
                // back to Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    builder.setColor(context.getColor(android.R.color.background_dark))
                } else {
                    builder.setColor(context.resources.getColor(android.R.color.background_dark))
                }
                // require throws IllegalArgumentException, so for an icon resource of 0 or below
                // nothing is built or shown.
                require(target.iconRes > 0) {
                    "This is required. Notifications with an invalid icon resource will not be shown."
                }
                val title = target.title
                val text = target.text
                val iconRes = target.iconRes
                val bigImage = BigImageNotification(builder)
                val name = context.packageName
                // RemoteViews are resolved in this app's package, so the layout and view ids below
                // come from its own R class.
                val remoteViews = RemoteViews(name, R.layout.notification_big_image)
                bigImage.bigView = remoteViews
                bigImage.imageRes = R.drawable.notification_image_background
                remoteViews.setTextViewText(R.id.notification_title, title)
                remoteViews.setTextViewText(R.id.notification_text, text)
                if (iconRes <= 0) {
                    remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_notification)
                }
                remoteViews.setImageViewResource(R.id.notification_icon, iconRes)
                bigImage.imageLoader = AppNotification.Companion
                // The payload must be an AppNotification, and its image string becomes the path
                // that Picasso loads.
                val image = (payload as AppNotification).image
                // These checks run in this order, and any failure throws before the notification
                // is built.
                if (bigImage.imagePath != null) {
                    throw IllegalStateException("Background Already Set!")
                }
                if (image == null) {
                    throw IllegalArgumentException("Path Must Not Be Null!")
                }
                if (image.trim().length == 0) {
                    throw IllegalArgumentException("Path Must Not Be Empty!")
                }
                if (bigImage.imageLoader == null) {
                    throw IllegalStateException("You have to set an ImageLoader!")
                }
                bigImage.imagePath = image
                bigImage.imageRes = R.drawable.notification_image_background
                // The main-thread check comes before build(). Calling run() for kind 0 from
                // another thread throws IllegalStateException and shows nothing.
                if (Looper.getMainLooper().thread != Thread.currentThread()) {
                    throw IllegalStateException("Method call should happen from the main thread.")
                }
                val built = bigImage.builder.build()
                bigImage.notification = built
                val bigView = bigImage.bigView
                // The expanded view is attached straight to the built Notification. It shows the
                // background resource until an image replaces it.
                built.bigContentView = bigView
                bigView.setImageViewResource(R.id.image, bigImage.imageRes)
                val path = bigImage.imagePath
                if (path != null) {
                    try {
                        // The adapter is stored in the static AppNotification.viewTarget, and that
                        // same reference is passed to into(), so the target stays reachable from
                        // that field while the load runs.
                        AppNotification.viewTarget = ImageLoaderAdapter(bigImage)
                        val picasso = Picasso.get()
                        if (path.trim().length == 0) {
                            throw IllegalArgumentException("Path must not be empty.")
                        }
                        // The path is parsed as a Uri, so any scheme Picasso can load goes through
                        // the same call.
                        val uri = Uri.parse(path)
                        val request = picasso.load(uri)
                        request.placeholder(R.drawable.notification_image_placeholder)
                        request.into(AppNotification.viewTarget!!)
                    } catch (e: Exception) {
                        // image loading failures are ignored
                    }
                } else {
                    try {
                        AppNotification.viewTarget = ImageLoaderAdapter(bigImage)
                        Picasso.get()
                        throw IllegalArgumentException("Resource ID must not be zero.")
                    } catch (e: Exception) {
                        // image loading failures are ignored
                    }
                }
                // The notification is shown even when image loading threw, because those
                // exceptions are caught above.
                bigImage.show()
            }
            1 -> {
                // JSONObject.quote turns the payload into a quoted string literal, so quotes or
                // backslashes inside it cannot end the script argument early. The null callback
                // discards the script's result.
                val code = "window.Android.evaluateOtp(${JSONObject.quote(payload as String?)})"
                (target as WebView).evaluateJavascript(code, null)
            }
            2 -> {
                target as ProviderSlot
                payload as Provider<*>
                // A second call throws IllegalStateException, because value is no longer UNSET
                // after the first one.
                check(target.value === ProviderSlot.UNSET) {
                    "provide() can be called only once."
                }
                // The pending listener is taken and the value is set under the target's lock, so
                // the listener is handed over once. It is invoked only after the lock is released.
                val listener = synchronized(target) {
                    target.pending.also {
                        target.pending = null
                        target.value = payload
                    }
                }
                listener?.handle(payload as Provider<Any?>)
            }
            3 -> {
                target as PendingResult
                payload as Provider<*>
                synchronized(target) {
                    // If results is null, the provider is queued unresolved. Otherwise get() is
                    // called right away, while the lock is still held.
                    if (target.results == null) {
                        target.waiting.add(payload)
                    } else {
                        target.results.add(payload.get())
                    }
                }
            }
            4 -> {
                target as ThreadConfig
                // The priority and StrictMode policy apply to the current thread before the
                // payload runs. They are not restored after it returns.
                android.os.Process.setThreadPriority(target.priority)
                val policy = target.policy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (payload as Runnable).run()
            }
            5 -> {
                target as Callable<*>
                payload as FutureWrapper
                // The future is cast to ResolvableFuture so it can be completed from outside.
                val future = payload.future as ResolvableFuture<Any?>
                try {
                    // Only Exception subclasses go to setException. Errors propagate out of run()
                    // and leave the future unresolved.
                    future.set(target.call())
                } catch (thr: Exception) {
                    future.setException(thr)
                }
            }
            6 -> {
                val service = target as JobInfoSchedulerService
                val args = payload as JobParameters
                // Passing false tells JobScheduler that the job does not need to be rescheduled.
                service.jobFinished(args, false)
            }
            7 -> {
                // The private mConnections map is read by reflection, and the entry keyed by the
                // payload Uri is removed from it.
                val connections = TrustedWebActivityServiceConnectionPool::class.java.getDeclaredField("mConnections").apply { isAccessible = true }
                (connections.get(target as TrustedWebActivityServiceConnectionPool) as MutableMap<*, *>).remove(payload as Uri)
            }
            8 -> {
                (target as ResourcesCompat.FontCallback).onFontRetrieved(payload as Typeface)
            }
            // The payload array is spread as vararg table names.
            9 -> {
                (target as MultiInstanceInvalidationClient).invalidationTracker.notifyObserversByTableNames(*(payload as Array<String>))
            }
            10 -> {
                // The finally block makes scheduleNext run even when the task throws, so later
                // queued tasks still start. The exception still propagates afterwards.
                try { (target as Runnable).run() } finally { (payload as TransactionExecutor).scheduleNext() }
            }
            11 -> {
                (target as ExtensionEmbeddingBackend.SplitListenerWrapper).callback.accept(payload as ArrayList<androidx.window.embedding.SplitInfo>)
            }
            12 -> {
                (target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper).callback.accept(payload as WindowLayoutInfo)
            }
            13 -> {
                // The launcher field is read by reflection. stopWork then receives the payload
                // token and reason code 3.
                val launcher = TimeLimiter::class.java.getDeclaredField("launcher").apply { isAccessible = true }
                (launcher.get(target as TimeLimiter) as WorkLauncher).stopWork(payload as StartStopToken, 3)
            }
            // Every listener receives the tracker's state, and the state is read again for each
            // call.
            14 -> {
                (target as List<ConstraintListener<Any?>>).forEach { it.onConstraintChanged((payload as ConstraintTracker<*>).state) }
            }
            15 -> {
                val extras = (payload as Intent).extras
                // A notification open is logged only when shouldUploadScionMetrics accepts these
                // extras.
                if (MessagingAnalytics.shouldUploadScionMetrics(extras)) MessagingAnalytics.logNotificationOpen(extras)
            }
            16 -> {
                payload as TaskCompletionSource<Any>
                val messaging = target as FirebaseMessaging
                try {
                    // Tasks.await blocks until the token task finishes and throws if called on the
                    // main thread. Either failure lands in the task's exception.
                    payload.setResult(Tasks.await(messaging.token))
                } catch (e: Exception) {
                    payload.task.setException(e)
                }
            }
            17 -> {
                target as Callable<*>
                payload as TaskCompletionSource<Any>
                try {
                    // The callable runs on the calling thread. Its result or thrown Exception
                    // completes the task.
                    payload.setResult(target.call())
                } catch (e: Exception) {
                    payload.task.setException(e)
                }
            }
            // The !! throws NullPointerException when the policy has no listener.
            18 -> {
                (target as FragmentStrictMode.Policy).listener!!.onViolation(payload as Violation)
            }
            else -> {
                // The violation is logged and then rethrown, which ends run() on this thread with
                // the Violation as the exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + target as String, payload as Violation)
                throw payload
            }
        }
    }
}
