/*
 * Gson-mapped pair made of a nullable key string and a nullable value string.
 */
package com.application.pwa.model

import com.google.gson.annotations.SerializedName

data class KeyValue(
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("value")
    val value: String? = null,
)
