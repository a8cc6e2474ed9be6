/*
 * Groups the dropped-event rows by log source in the caller's map, appending to one list per
 * source. Then each map entry becomes one LogSourceMetrics on the builder, and the built
 * ClientMetrics is returned.
 */
package app.query

import android.database.Cursor
import app.store.EventStore
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics

/**
 * Reads the rows (log_source, reason, events_dropped_count) of the store's dropped events into
 * [metrics], per log source, and builds the client metrics from them.
 */
class CursorFunction(
    val store: EventStore,
    val metrics: MutableMap<Any, Any>,
    val builder: ClientMetrics.Builder,
    val kind: Int,
) : (Cursor) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: Cursor): Any? {
        while (cursor.moveToNext()) {
            // Reasons are matched by their protobuf number. A number no reason carries, say 99,
            // falls back to REASON_UNKNOWN.
            val reason = LogEventDropped.Reason.values().firstOrNull { it.number == cursor.getInt(1) }
                ?: LogEventDropped.Reason.REASON_UNKNOWN
            // Rows with the same log source append to one list. Two rows for source "a" give one
            // map entry holding two LogEventDropped.
            val dropped = LogEventDropped.newBuilder().setReason(reason).setEventsDroppedCount(cursor.getLong(2)).build()
            (metrics.getOrPut(cursor.getString(0)) { ArrayList<LogEventDropped>() } as MutableList<LogEventDropped>).add(dropped)
        }
        // Every entry of metrics becomes a LogSourceMetrics, including any the caller put in
        // before this call. Keys must be Strings and values lists, or the casts throw.
        for ((logSource, dropped) in metrics) {
            builder.addLogSourceMetrics(
                LogSourceMetrics.newBuilder().setLogSource(logSource as String)
                    .setLogEventDroppedList(dropped as List<LogEventDropped>).build()
            )
        }
        return builder.build()
    }
}
