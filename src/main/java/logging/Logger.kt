package logging

/**
 * Carries a request (the WebView's permission request) to the listener that answers it.
 */
class Logger(val payload: Any?)
