// Stand-in for the WebEngage SDK (com.webengage.sdk.android), which no registry here serves: it sends nothing.
package com.webengage.sdk.android;

import com.webengage.sdk.android.actions.database.ReportingStrategy;

/** The SDK's settings, made by its Builder. */
public class WebEngageConfig {
    public final String webEngageKey;
    public final ReportingStrategy reportingStrategy;
    public final boolean debugMode;
    public final long sessionDestroyTime;
    public final boolean encryptUserStorage;

    WebEngageConfig(Builder b) {
        webEngageKey = b.webEngageKey;
        reportingStrategy = b.reportingStrategy;
        debugMode = b.debugMode;
        sessionDestroyTime = b.sessionDestroyTime;
        encryptUserStorage = b.encryptUserStorage;
    }

    public static class Builder {
        String webEngageKey;
        ReportingStrategy reportingStrategy = ReportingStrategy.BUFFER;
        boolean debugMode;
        long sessionDestroyTime;
        boolean encryptUserStorage;

        public Builder setWebEngageKey(String key) {
            webEngageKey = key;
            return this;
        }

        public Builder setEventReportingStrategy(ReportingStrategy strategy) {
            reportingStrategy = strategy;
            return this;
        }

        public Builder setDebugMode(boolean debug) {
            debugMode = debug;
            return this;
        }

        public Builder setSessionDestroyTime(long seconds) {
            sessionDestroyTime = seconds;
            return this;
        }

        public Builder shouldEncryptUserStorage(boolean encrypt) {
            encryptUserStorage = encrypt;
            return this;
        }

        public WebEngageConfig build() {
            return new WebEngageConfig(this);
        }
    }
}
