package com.application.pwa.model

import com.google.gson.annotations.SerializedName as b

/**
 * The token is nullable, defaults to null, and cannot change once built.
 */
data class RegisterFcmRequest(
    @field:b("firebaseToken") val firebaseToken: String? = null
)
