package com.application.pwa.model

import f1.b

/**
 * The token is nullable, defaults to null, and cannot change once built.
 */
data class RegisterFcmRequest(
    @field:b("firebaseToken") val firebaseToken: String? = null
)
