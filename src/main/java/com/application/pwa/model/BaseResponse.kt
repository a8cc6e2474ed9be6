/*
 * Generic Gson-mapped response envelope. Every field is nullable, so fields missing from the JSON
 * stay null.
 */
package com.application.pwa.model

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("data")
    val data: T? = null,
    @SerializedName("forbidden")
    val forbidden: Boolean? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("code")
    val code: Int? = null,
)
