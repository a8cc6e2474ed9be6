/*
 * Holds the error code and message carried in a Resource; both default to empty strings but may be
 * null.
 */
package com.application.pwa.network

data class NetworkError(
        val code: String? = "",
        val message: String? = ""
)
