package network

import android.widget.RemoteViews

/** Views that take a loaded image; [update] shows them again. */
interface NetworkClient {
    val remoteViews: RemoteViews
    /**
     * Changes to remoteViews are not shown until update runs.
     */
    fun update()
}
