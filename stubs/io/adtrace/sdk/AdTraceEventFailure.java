// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk;

/** What the SDK reports to the Event tracking failed listener. */
public class AdTraceEventFailure {
    public String message;
    public String eventToken;
    public boolean willRetry;

    @Override
    public String toString() {
        return "Event Failure msg:" + message + " event:" + eventToken + " willRetry:" + willRetry;
    }
}
