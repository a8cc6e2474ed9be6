// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk;

/** What the SDK reports to the Event tracking succeeded listener. */
public class AdTraceEventSuccess {
    public String message;
    public String eventToken;

    @Override
    public String toString() {
        return "Event Success msg:" + message + " event:" + eventToken;
    }
}
