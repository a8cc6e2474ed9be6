package com.application.pwa.network

/** Outcome of an API call carried by [Resource]. */
enum class Status {
    /**
     * Only two outcomes exist; a call in progress has no status.
     */
    SUCCESS,
    ERROR
}
