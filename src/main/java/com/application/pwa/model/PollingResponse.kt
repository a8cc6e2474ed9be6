package com.application.pwa.model

import com.google.gson.annotations.SerializedName as b

/**
 * Every field has a default, so this can be built with no arguments; fields not set stay null,
 * false or zero.
 */
data class PollingResponse(
    @field:b("title") var title: String? = null,
    @field:b("message") var message: String? = null,
    @field:b("bigText") var bigText: String? = null,
    @field:b("image") var image: String? = null,
    @field:b("url") var url: String? = null,
    @field:b("pushType") var pushType: Int? = null,
    @field:b("versionCode") var versionCode: Int? = null,
    @field:b("isSilent") var isSilent: Boolean = false,
    @field:b("notificationId") var notificationId: Long = 0L,
    @field:b("expiresIn") var expiresIn: Long = 0L
)
