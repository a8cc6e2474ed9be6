// Stand-in for the WebEngage SDK (com.webengage.sdk.android), which no registry here serves: it sends nothing.
package com.webengage.sdk.android;

import android.util.Log;

import java.util.Map;

/** The SDK's singleton; what it is handed is kept here (for a look) and logged, never sent. */
public final class WebEngage {
    private static final WebEngage INSTANCE = new WebEngage();
    private final User user = new User();
    public String registrationId;
    public Map<String, String> lastReceived;

    public static WebEngage get() {
        return INSTANCE;
    }

    public User user() {
        return user;
    }

    public void setRegistrationID(String registrationId) {
        this.registrationId = registrationId;
        Log.d("WebEngage", "registration id " + registrationId);
    }

    public void receive(Map<String, String> data) {
        lastReceived = data;
        Log.d("WebEngage", "received " + data);
    }
}
