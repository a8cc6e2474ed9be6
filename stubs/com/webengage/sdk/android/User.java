// Stand-in for the WebEngage SDK (com.webengage.sdk.android), which no registry here serves: it sends nothing.
package com.webengage.sdk.android;

import android.util.Log;

/** The SDK's current user. */
public class User {
    public String userId;
    public Boolean devicePushOptIn;

    public void login(String userId) {
        this.userId = userId;
        Log.d("WebEngage", "login " + userId);
    }

    public void setDevicePushOptIn(boolean optIn) {
        devicePushOptIn = optIn;
        Log.d("WebEngage", "push opt-in " + optIn);
    }
}
