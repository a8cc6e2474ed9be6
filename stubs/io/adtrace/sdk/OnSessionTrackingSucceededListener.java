// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk;

public interface OnSessionTrackingSucceededListener {
    void onFinishedSessionTrackingSucceeded(AdTraceSessionSuccess sessionSuccess);
}
