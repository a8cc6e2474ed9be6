/*
 * Reads every remaining row of a cursor into a list of TransportContext, one per row. The Base64
 * extras column is decoded into bytes along the way.
 */
package app.mapping

import android.database.Cursor
import android.util.Base64
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping

/** Maps the rows (_id, backend_name, priority, extras) of the transport contexts to TransportContexts. */
class RowMapper(val kind: Int) : (Cursor) -> Any? {
    override fun invoke(cursor: Cursor): Any? {
        val contexts = ArrayList<TransportContext>()
        // A fresh cursor sits before its first row, so this loop visits every row, and an empty
        // result gives an empty list. Column 0 is not read.
        while (cursor.moveToNext()) {
            contexts.add(
                TransportContext.builder()
                    .setBackendName(cursor.getString(1))
                    .setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                    .setExtras(cursor.getString(3)?.let { Base64.decode(it, Base64.DEFAULT) })
                    .build()
            )
        }
        return contexts
    }
}
