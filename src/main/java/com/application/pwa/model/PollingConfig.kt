package com.application.pwa.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * All four fields lack defaults, so each must be supplied when built or deserialized.
 * [pollFrequencyInSec] is the interval (minutes) in seconds, read by the app's first polls.
 */
@Serializable
data class PollingConfig(
    @field:SerializedName("enable") var enable: Boolean,
    @field:SerializedName("url") var url: String,
    @field:SerializedName("interval") var interval: Int,
    @field:SerializedName("checkConnectivity") var checkConnectivity: Boolean
) {
    val pollFrequencyInSec: List<Int> get() = listOf(interval * 60)
}
