/*
 * Gson-mapped version-check result with a warning type, display texts, a download URL and optional
 * polling settings. All of its fields are mutable and nullable.
 */
package com.application.pwa.model

import com.google.gson.annotations.SerializedName

data class CheckVersionResponse(
    @SerializedName("type")
    var type: CheckVersionWarningType? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("downloadUrl")
    var downloadUrl: String? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("buttonText")
    var buttonText: String? = null,
    @SerializedName("pollingConfig")
    var pollingConfig: PollingConfig? = null
)
