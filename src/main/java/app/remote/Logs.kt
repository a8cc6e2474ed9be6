package app.remote

// The data transport's CCT request and response bodies.
typealias LogRequest = com.google.android.datatransport.cct.internal.LogRequest
typealias LogResponse = com.google.android.datatransport.cct.internal.LogResponse
