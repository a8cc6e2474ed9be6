package app.backend

import com.google.android.datatransport.cct.internal.LogRequest
import java.net.URL

/** A batch of log events for the data transport's CCT endpoint. */
class BackendRequest(val url: URL, val body: LogRequest, val apiKey: String?)
