// Stand-in for the WebEngage SDK (com.webengage.sdk.android), which no registry here serves: it sends nothing.
package com.webengage.sdk.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Starts the SDK with its config; the SDK would follow each activity's lifecycle from here. */
public class WebEngageActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Application application;
    public final WebEngageConfig config;

    public WebEngageActivityLifeCycleCallbacks(Application application, WebEngageConfig config) {
        this.application = application;
        this.config = config;
    }

    @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
