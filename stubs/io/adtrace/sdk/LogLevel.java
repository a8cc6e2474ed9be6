// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk;

/** The SDK's log levels; SUPRESS is the SDK's own spelling. */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
