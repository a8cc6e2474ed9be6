package app.logging

import com.google.android.datatransport.runtime.logging.Logging

/** The data transport's logging: its tags carry the "TransportRuntime." prefix. */
object DefinitionUtils {
    /**
     * For example, tag("Uploader") gives "TransportRuntime.Uploader".
     */
    fun tag(tag: String) = "TransportRuntime.$tag"

    fun logError(tag: String, message: String, e: Throwable) = Logging.e(tag, message, e)

    /**
     * Logs at debug level, with arg filling the format.
     */
    fun logFormat(tag: String, format: String, arg: Any?) = Logging.d(tag, format, arg)
}
