/*
 * Routes many unrelated callback interfaces through one class: each override casts target to the
 * type its kind expects and acts on it, so the pairing of kind and target chosen at construction
 * decides which branch runs, and a mismatch fails with a ClassCastException. The task-based call
 * turns a completed registration task's Bundle into a token or an IOException. sendRequest posts a
 * gzip-compressed JSON body and maps each outcome to a BackendResponse. execute runs one of four
 * database transactions on an event store. The remaining overrides forward to views, waiting
 * coroutines, wakeful intents, futures or preference state.
 */
package app.push

import app.backend.BackendRequest
import app.json.JsonEncoderContext
import app.logging.DefinitionUtils
import app.mapping.RowMapper
import app.query.CursorFunction
import app.scheduling.Uploader
import app.scheduling.WorkInitializer
import app.sending.RequestSender
import app.store.EventStore
import app.tasks.CompleteListener
import app.tasks.TaskResult
import app.tasks.ThrowingCallable
import app.transport.BackendResponse
import app.transport.TransportBackend

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.location.LocationCompat
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.legacy.content.WakefulBroadcastReceiver
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.common.internal.Preconditions
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.encoders.EncodingException

import geo.GeoPoint
import geo.LocationFix
import geo.LocationUpdate
import handler.LocationResolutionHandler

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledFuture
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import kotlin.coroutines.resume

import okhttp3.Call
import okhttp3.EventListener

import preferences.AppPreferenceStore

// One adapter for many callbacks; [kind] selects the behavior and [target] is the captured object.
class CallbackAdapter(
  val target: Any,
  val kind: Int
) : ActivityResultCallback<Any>, SynchronizationGuard.CriticalSection<Any?>, InputConnectionCompat.OnCommitContentListener,
  RequestSender, SupportSQLiteOpenHelper.Factory, AccessibilityViewCommand, CanvasCompat.CanvasOperation,
  ThrowingCallable, CompleteListener, EventListener.Factory {

  /**
   * The task must already be complete; a cancellation, a stored IOException or any other stored
   * exception is thrown before the result is read, and a null result becomes
   * SERVICE_NOT_AVAILABLE.
   */
  @Throws(IOException::class)
  override fun call(task: Task<*>): Any? {
    val taskResult = task as TaskResult

    // The complete, canceled, exception and result fields are all read under the task's own lock,
    // so they form one consistent snapshot.
    val bundle = synchronized(taskResult.lock) {
      Preconditions.checkState(taskResult.complete, "Task is not yet complete")
      if (taskResult.canceled) {
        throw CancellationException("Task is already canceled.")
      }

      // An IOException is rethrown unchanged so callers see the transport error itself; any other
      // throwable is wrapped in RuntimeExecutionException below.
      if (IOException::class.java.isInstance(taskResult.exception)) {
        throw IOException::class.java.cast(taskResult.exception)
      }

      val throwable = taskResult.exception
      if (throwable != null) {
        throw RuntimeExecutionException(throwable)
      }

      taskResult.result
    } as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
    // Bundle parsed from response
    var token = bundle.getString("registration_id")
    // A registration id takes precedence over every other key; for example, a bundle holding both
    // registration_id and error returns the id.
    if (token != null) {
      return token
    }
    // An unregistered entry is returned the same way, so a successful unregister also yields a
    // string rather than null.
    token = bundle.getString("unregistered")
    if (token != null) {
      return token
    }
    val err = bundle.getString("error")
    // The RST error code maps to its own INSTANCE_ID_RESET message; any other error text is thrown
    // verbatim.
    if ("RST" == err) {
      throw IOException("INSTANCE_ID_RESET")
    }
    if (err != null) {
      throw IOException(err)
    }
    // A bundle with none of the three keys is logged with a stack trace and treated as the service
    // being unavailable.
    Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
    throw IOException("SERVICE_NOT_AVAILABLE")
  }

  /**
   * Posts request.body once. Connection failures become 500 and encoding or write failures 400. A
   * redirect carries its Location URL, a 200 carries the reply's wait time, and any other code
   * passes through with no URL and zero wait.
   */
  @Throws(IOException::class)
  fun sendRequest(request: BackendRequest): BackendResponse {
    val cctTransportBackend = target as TransportBackend
    var responseCode = 0

    val tag = DefinitionUtils.tag("CctTransportBackend")
    val httpUrl = request.url
    if (Log.isLoggable(tag, Log.INFO)) {
      Log.i(tag, String.format("Making request to: %s", httpUrl))
    }

    val conn = httpUrl.openConnection() as HttpURLConnection
    // The connect timeout is fixed at 30 seconds, while the read timeout comes from the backend's
    // configuration.
    conn.connectTimeout = 30000
    conn.readTimeout = cctTransportBackend.readTimeout
    conn.doOutput = true
    // Redirects are not followed, so 301, 302 and 307 reach the when below and are returned to the
    // caller with their target.
    conn.instanceFollowRedirects = false
    conn.requestMethod = "POST"
    conn.setRequestProperty("User-Agent", "datatransport/3.1.9 android/")
    // The request body is always gzip-compressed; the reply may also be gzipped, which the 200
    // branch checks for.
    conn.setRequestProperty("Content-Encoding", "gzip")
    conn.setRequestProperty("Content-Type", "application/json")
    conn.setRequestProperty("Accept-Encoding", "gzip")

    // The API key header is sent only when the request carries a key.
    val apiKey = request.apiKey
    if (apiKey != null) {
      conn.setRequestProperty("X-Goog-Api-Key", apiKey)
    }

    try {
      // The nested use blocks close the gzip stream before the connection's output stream, so the
      // compressed trailer is written before the response is read.
      conn.outputStream.use { outputStream ->
        GZIPOutputStream(outputStream).use { gzipOutputStream ->
          val dataEncoder = cctTransportBackend.dataEncoder
          // The writer uses the backend encoder's object encoders, value encoders, fallback
          // encoder and null policy.
          val jsonWriter = JsonEncoderContext(
            BufferedWriter(OutputStreamWriter(gzipOutputStream)),
            dataEncoder.config.objectEncoders,
            dataEncoder.config.valueEncoders,
            dataEncoder.config.fallbackEncoder,
            dataEncoder.config.ignoreNullValues
          )
          jsonWriter.encode(request.body)
          // finish completes the JSON document, and flush pushes the buffered characters into the
          // gzip stream before it closes.
          jsonWriter.finish()
          jsonWriter.writer.flush()
        }
      }
    } catch (e: ConnectException) {
      // Only write-phase failures are caught here. ConnectException and UnknownHostException are
      // listed before the general IOException so they report 500 instead of 400.
      DefinitionUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return BackendResponse(500, null, 0)
    } catch (e: UnknownHostException) {
      DefinitionUtils.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e)
      return BackendResponse(500, null, 0)
    } catch (e: EncodingException) {
      DefinitionUtils.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e)
      return BackendResponse(400, null, 0)
    } catch (ioE: IOException) {
      DefinitionUtils.logError("CctTransportBackend", "Couldn't encode request, returning with 400", ioE)
      return BackendResponse(400, null, 0)
    }

    // Reading the status code waits for the server's reply; from this point on, IOExceptions
    // propagate to the caller instead of becoming status codes.
    responseCode = conn.responseCode
    val statusTag = DefinitionUtils.tag("CctTransportBackend")
    if (Log.isLoggable(statusTag, Log.INFO)) {
      Log.i(statusTag, String.format("Status Code: %d", responseCode))
    }

    DefinitionUtils.logFormat("CctTransportBackend", "Content-Type: %s", conn.getHeaderField("Content-Type"))
    DefinitionUtils.logFormat("CctTransportBackend", "Content-Encoding: %s", conn.getHeaderField("Content-Encoding"))

    when (responseCode) {
      302, 301, 307 -> {
        // The Location header is parsed as an absolute URL, and the wait time for redirects is
        // zero.
        val location = conn.getHeaderField("Location")
        return BackendResponse(responseCode, URL(location), 0)
      }
      200 -> {
        conn.inputStream.use { managedInputStream ->
          val inputStream = if ("gzip" == conn.getHeaderField("Content-Encoding"))
            GZIPInputStream(managedInputStream)
          else
            managedInputStream

          inputStream.use { actualInputStream ->
            val reader = BufferedReader(InputStreamReader(actualInputStream))
            // Of the parsed reply, only nextRequestWaitMillis is kept in the result.
            val response = LogResponse.fromJson(reader)
            return BackendResponse(responseCode, null, response.nextRequestWaitMillis)
          }
        }
      }
      else -> return BackendResponse(responseCode, null, 0)
    }
  }

  override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
    // WorkManager's database helper: the framework's, without backup, recovering by dropping data.
    val builder = SupportSQLiteOpenHelper.Configuration.builder(target as Context)
    // Only the name and callback are copied from the incoming configuration; the context comes
    // from target.
    builder.name(configuration.name).callback(configuration.callback).noBackupDirectory(true).allowDataLossOnRecovery(true)
    return FrameworkSQLiteOpenHelperFactory().create(builder.build())
  }

  /**
   * Each branch ends its transaction in finally, so if an exception skips
   * setTransactionSuccessful, the work is rolled back.
   */
  override fun execute(): Any? {
    val backend = target
    when (kind) {
      // Kind 3 hands the rows of log_event_dropped to a CursorFunction built with the store, the
      // globalStats map and the ClientMetrics builder, and returns whatever withCursor returns.
      3 -> {
        backend as EventStore
        val builder = ClientMetrics.newBuilder()
        val globalStats = HashMap<Any, Any>()
        val db = backend.getDatabase()
        db.beginTransaction()
        try {
          val cursorFactory = CursorFunction(backend, globalStats, builder, 3)
          val cursor = db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>())
          val dropped = EventStore.withCursor(cursor, cursorFactory)
          db.setTransactionSuccessful()
          return dropped
        } finally {
          db.endTransaction()
        }
      }
      4 -> {
        backend as EventStore
        // For example, a clock reading of 1,000,000 ms and a maximum age of 600,000 ms give a
        // limit of 400,000, so rows with timestamp_ms below 400,000 are counted and deleted.
        val timeLimit = backend.clock.getTime() - backend.config.maxEventAgeMillis
        val db = backend.getDatabase()
        db.beginTransaction()
        try {
          // Drops are recorded per transport as MESSAGE_TOO_OLD before the delete, because
          // afterwards the rows no longer exist to be counted.
          db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
            arrayOf(timeLimit.toString())).use { cursor ->
            while (cursor.moveToNext()) {
              val count = cursor.getInt(0)
              val transportName = cursor.getString(1)
              backend.recordDropped(count, LogEventDropped.Reason.MESSAGE_TOO_OLD, transportName)
            }
          }
          // The delete uses the same cutoff, and the number of removed rows is the return value.
          val count = db.delete("events", "timestamp_ms < ?", arrayOf(timeLimit.toString()))
          db.setTransactionSuccessful()
          return count
        } finally {
          db.endTransaction()
        }
      }
      // Kind 5 clears all dropped-event records and stamps the upload time in one transaction, so
      // both changes apply or neither does.
      5 -> {
        backend as Uploader
        val eventStore = backend.eventStore
        val db = eventStore.getDatabase()
        db.beginTransaction()
        try {
          db.compileStatement("DELETE FROM log_event_dropped").execute()
          val statement = db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime())
          statement.execute()
          db.setTransactionSuccessful()
          return null
        } finally {
          db.endTransaction()
        }
      }
      else -> {
        // Any other kind finds every transport context that still has events and schedules each of
        // them.
        backend as WorkInitializer
        val eventStore = backend.eventStore
        val db = eventStore.getDatabase()
        db.beginTransaction()

        val list: List<*>
        try {
          val rowMapper = RowMapper(9)
          val cursor =
            db.rawQuery(
              "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
              arrayOf<String>()
            )

          // The list is built inside the transaction, but scheduling happens only after the
          // transaction has ended.
          list = EventStore.withCursor(cursor, rowMapper) as List<*>
          db.setTransactionSuccessful()
        } finally {
          db.endTransaction()
        }
        val iterator = list.iterator()
        while (iterator.hasNext()) {
          backend.scheduler.schedule(iterator.next() as TransportContext, 1, false)
        }
        return null
      }
    }
  }

  /**
   * Kind 14 releases the wakeful intent's wake lock, 15 completes a pending source, and 16 cancels
   * a scheduled future. Any other kind stores a successful location result; only that branch reads
   * the task.
   */
  override fun onComplete(task: Task<*>) {
    when (kind) {
      14 -> {
        val intent = target as Intent
        WakefulBroadcastReceiver.completeWakefulIntent(intent)
        return
      }
      15 -> {
        // The bind request's task: finishing the request completes it.
        val source = target as TaskCompletionSource<Any?>
        // trySetResult leaves a source that is already complete unchanged instead of throwing.
        source.trySetResult(null)
        return
      }
      16 -> {
        val future = target as ScheduledFuture<*>
        // cancel(false) does not interrupt the future if it is already running.
        future.cancel(false)
        return
      }
      else -> {
        // Failed or canceled tasks are ignored, and a null location leaves the stored state
        // unchanged.
        val validTask = task.takeUnless { !it.isSuccessful() }
        if (validTask != null) {
          val location = validTask.getResult() as Location?
          if (location != null) {
            val point = GeoPoint(location.latitude, location.longitude, location.bearing)
            // A location without a provider name is labeled GPS.
            val provider = location.provider ?: "GPS"
            // LocationCompat.isMock reads the mock-location flag across API levels.
            val fix = LocationFix(point, provider, LocationCompat.isMock(location), location.accuracy)
            (target as AppPreferenceStore).locationState.value = LocationUpdate(fix)
          }
        }
        return
      }
    }
  }

  /**
   * Kind 0 expects an ActivityResult and treats RESULT_OK as granted; other kinds expect a Boolean
   * permission answer. Both branches resume the waiting coroutine and clear the continuation, so a
   * later result finds nothing to resume.
   */
  override fun onActivityResult(result: Any) {
    when (kind) {
      0 -> {
        val activityResult = result as ActivityResult
        val isGranted = activityResult.resultCode == Activity.RESULT_OK
        val launcher = target as LocationResolutionHandler
        launcher.continuation?.resume(isGranted)
        launcher.continuation = null
        return
      }
      else -> {
        val isGranted = result as Boolean
        val launcher = this.target as PermissionHandler
        launcher.continuation?.resume(isGranted)
        launcher.continuation = null
        return 
      }
    }
  }

  override fun onCommitContent(info: InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
    // Committed content goes to the view's receive-content listener, as InputConnectionCompat's
    // own listener hands it on.
    var extras = bundle
    // On API 25 and above with the read-permission flag, the URI permission is requested first,
    // and a failure refuses the commit; the extras are then copied so the caller's bundle is left
    // unmodified.
    if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
      try {
        info.requestPermission()
      } catch (e: Exception) {
        return false
      }
      extras = if (bundle == null) Bundle() else Bundle(bundle)
      extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info.unwrap() as Parcelable?)
    }
    val clip = ClipData(info.description, ClipData.Item(info.contentUri))
    val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
      .setLinkUri(info.linkUri).setExtras(extras).build()
    // performReceiveContent returns the part that was not consumed, so any result other than the
    // same payload, including null, counts as accepted.
    return ViewCompat.performReceiveContent(target as View, payload) != payload
  }

  override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
    // The handle's click action expands or collapses its bottom sheet.
    return (target as BottomSheetDragHandleView).performAccessibilityAction(
      AccessibilityNodeInfoCompat.ACTION_CLICK, null)
  }

  override fun run(canvas: Canvas) {
    when (kind) {
      11 -> {
        val maskableFrameLayout = target as MaskableFrameLayout
        // dispatchDraw is protected: draw() draws the layout with its children, clipped to its mask.
        return maskableFrameLayout.draw(canvas)
      }
      else -> {
        // Any other kind draws the navigation view onto the supplied canvas.
        val navigationView = target as NavigationView
        return navigationView.draw(canvas)
      }
    }
  }

  override fun create(call: Call): EventListener {
    // The same listener is returned for every call.
    return target as EventListener
  }
}
