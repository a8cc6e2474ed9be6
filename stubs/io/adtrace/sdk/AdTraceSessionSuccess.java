// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk;

/** What the SDK reports to the Session tracking succeeded listener. */
public class AdTraceSessionSuccess {
    public String message;

    @Override
    public String toString() {
        return "Session Success msg:" + message;
    }
}
