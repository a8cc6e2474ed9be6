/*
 * Reads and writes three private RealWebSocket fields by name through Java reflection, casting
 * what get returns to the expected type.
 */
package websocket

import okhttp3.WebSocketListener
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketExtensions
import java.util.ArrayDeque

/** RealWebSocket's private state that its connect callback sets and reads, reached by reflection. */
object RealWebSocketFields {
    /**
     * Each call looks the field up again and makes it accessible; a name RealWebSocket lacks
     * throws NoSuchFieldException.
     */
    private fun field(name: String) = RealWebSocket::class.java.getDeclaredField(name).apply { isAccessible = true }

    fun setExtensions(webSocket: RealWebSocket, extensions: WebSocketExtensions) = field("extensions").set(webSocket, extensions)

    fun messageAndCloseQueue(webSocket: RealWebSocket): ArrayDeque<*> = field("messageAndCloseQueue").get(webSocket) as ArrayDeque<*>

    fun listener(webSocket: RealWebSocket): WebSocketListener = field("listener").get(webSocket) as WebSocketListener
}
