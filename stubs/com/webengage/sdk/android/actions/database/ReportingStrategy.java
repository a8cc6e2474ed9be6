// Stand-in for the WebEngage SDK (com.webengage.sdk.android), which no registry here serves: it sends nothing.
package com.webengage.sdk.android.actions.database;

/** When the SDK sends its events: buffered, or at once. */
public enum ReportingStrategy {
    BUFFER, FORCE_SYNC
}
