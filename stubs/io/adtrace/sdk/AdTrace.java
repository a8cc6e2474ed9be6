// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Entry point of the SDK. With no server to reach, every tracked event is answered the way the
 * SDK answers an unreachable server: the configured failure listener, on the main thread, with
 * willRetry set.
 */
public final class AdTrace {
    /** The config the SDK was started with. */
    public static AdTraceConfig config;

    public static void onCreate(AdTraceConfig adTraceConfig) {
        config = adTraceConfig;
    }

    public static void trackEvent(AdTraceEvent event) {
        Log.d("AdTrace", "Event " + event.eventToken + " not sent: server unreachable");
        AdTraceConfig current = config;
        if (current == null || current.onEventTrackingFailedListener == null) return;
        AdTraceEventFailure failure = new AdTraceEventFailure();
        failure.eventToken = event.eventToken;
        failure.message = "Server unreachable";
        failure.willRetry = true;
        new Handler(Looper.getMainLooper()).post(
                () -> current.onEventTrackingFailedListener.onFinishedEventTrackingFailed(failure));
    }

    public static void setPushToken(String token, Context context) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
