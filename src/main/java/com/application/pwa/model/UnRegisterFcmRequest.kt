/*
 * Request body that names a device by the JSON key deviceId, which may be null.
 */
package com.application.pwa.model

import com.google.gson.annotations.SerializedName

data class UnRegisterFcmRequest(
    @field:SerializedName("deviceId") val deviceId: String? = null
)
