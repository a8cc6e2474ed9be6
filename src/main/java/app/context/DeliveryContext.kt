package app.context

/** The data transport's context an upload is scheduled for. */
typealias DeliveryContext = com.google.android.datatransport.runtime.TransportContext
