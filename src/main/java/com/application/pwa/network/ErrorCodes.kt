package com.application.pwa.network

/** Codes of failures that have no HTTP status of their own. */
enum class ErrorCodes(val code: Int) {
    /**
     * Negative, so it can never clash with a real HTTP status code.
     */
    SocketTimeOut(-1)
}
