/*
 * Holds one polling reply that Gson maps from JSON through the @SerializedName keys. Its text,
 * link and type fields are all optional.
 */
package com.application.pwa.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor. Keys missing from the
 * JSON then keep null, false or 0.
 */
data class PollingResponse(
    @field:SerializedName("title") var title: String? = null,
    @field:SerializedName("message") var message: String? = null,
    @field:SerializedName("bigText") var bigText: String? = null,
    @field:SerializedName("image") var image: String? = null,
    @field:SerializedName("url") var url: String? = null,
    @field:SerializedName("pushType") var pushType: Int? = null,
    @field:SerializedName("versionCode") var versionCode: Int? = null,
    @field:SerializedName("isSilent") var isSilent: Boolean = false,
    @field:SerializedName("notificationId") var notificationId: Long = 0L,
    @field:SerializedName("expiresIn") var expiresIn: Long = 0L
)
