/*
 * Gson-mapped push payload with an optional title and message text.
 */
package com.application.pwa.model

import com.google.gson.annotations.SerializedName

data class FcmPushPayload(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("message")
    val message: String? = null,
)
