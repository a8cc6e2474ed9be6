package app.store

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.time.Clock

/** The data transport's event store: its database, clock and limits, and the count of dropped events. */
class EventStore(private val helper: SQLiteOpenHelper, val clock: Clock, val config: Config) {
    class Config(val maxEventAgeMillis: Long)

    /**
     * Reads and writes both go through the writable database.
     */
    fun getDatabase(): SQLiteDatabase = helper.writableDatabase

    /** Adds [count] to the events of [logSource] dropped for [reason]. */
    fun recordDropped(count: Int, reason: LogEventDropped.Reason, logSource: String) {
        val db = getDatabase()
        // The reason is matched by its proto number, bound as text.
        val args = arrayOf(logSource, reason.number.toString())
        // Looks for an existing row first, so repeated drops add to one row per source and reason
        // instead of inserting another.
        val known = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args).use { it.count > 0 }
        if (known) {
            // The bind order must match the placeholders: count first, then log source and reason
            // in the order of args.
            db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", arrayOf<Any>(count, *args))
        } else {
            db.insert("log_event_dropped", null, ContentValues().apply {
                put("log_source", logSource)
                put("reason", reason.number)
                put("events_dropped_count", count)
            })
        }
    }

    /**
     * use closes the cursor even when function throws.
     */
    companion object {
        /** Runs [function] on the cursor and closes it. */
        fun withCursor(cursor: Cursor, function: (Cursor) -> Any?): Any? = cursor.use(function)
    }
}
