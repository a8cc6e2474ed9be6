/*
 * Request body that sends a Firebase token under the JSON key firebaseToken; the token may be
 * null.
 */
package com.application.pwa.model

import com.google.gson.annotations.SerializedName

data class RegisterFcmRequest(
    @field:SerializedName("firebaseToken") val firebaseToken: String? = null
)
