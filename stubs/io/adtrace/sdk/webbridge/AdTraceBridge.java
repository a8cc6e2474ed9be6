// Stand-in for the AdTrace SDK (io.adtrace.sdk), which no registry here serves: it tracks and sends nothing.
package io.adtrace.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

/** The SDK's WebView bridge; this stand-in keeps the WebView it was given and adds nothing to it. */
public final class AdTraceBridge {
    private static final AdTraceBridge INSTANCE = new AdTraceBridge();
    public WebView webView;

    public static AdTraceBridge registerAndGetInstance(Application application, WebView webView) {
        INSTANCE.webView = webView;
        return INSTANCE;
    }

    public static void unregister() {
        INSTANCE.webView = null;
    }
}
