package com.application.pwa

/** The outcome of a location task: its result or the exception it failed with. */
sealed class LocationTaskResult {
    /**
     * result may be null even on success.
     */
    class Success(val result: Any?) : LocationTaskResult()

    class Failure(val exception: Exception) : LocationTaskResult()
}
