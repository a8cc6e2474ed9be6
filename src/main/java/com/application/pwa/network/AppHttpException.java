/*
 * Runtime exception with optional fields for an underlying exception and JSON response.
 */
package com.application.pwa.network;

import androidx.annotation.Nullable;

public class AppHttpException extends RuntimeException {
    @Nullable
    public Exception causedBy;
    @Nullable
    public com.google.gson.JsonObject response;
}
