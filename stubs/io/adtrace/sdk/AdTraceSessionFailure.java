// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk;

/** What the SDK reports to the Session tracking failed listener. */
public class AdTraceSessionFailure {
    public String message;
    public boolean willRetry;

    @Override
    public String toString() {
        return "Session Failure msg:" + message + " willRetry:" + willRetry;
    }
}
