/*
 * Runs one ApiService call and turns its outcome into a Resource, so callers branch on status
 * instead of catching exceptions. A success wraps the result. An AppHttpException keeps its
 * message and the exception itself. A Retrofit HttpException reads the error body, tries to parse
 * it as NetworkError, and falls back to the raw text and the status code. Any other exception
 * yields a fixed connection-error message.
 */
package com.application.pwa.network

import android.util.Log
import org.koin.java.KoinJavaComponent.inject
import retrofit2.HttpException
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException
import webpermission.GsonHolder

/**
 * With inline and crossinline the lambda is inlined, but it cannot return non-locally from the
 * caller.
 */
suspend inline fun <T : Any> appApiCall(
    crossinline call: suspend (ApiService) -> T
): Resource<T> {
    return try {
        // The service is looked up from Koin through a lazy delegate, so it is resolved on first
        // use in the next line.
        val apiService: ApiService by inject(ApiService::class.java)
        val result = call(apiService)
        val status = Status.SUCCESS
        Resource(status, result, null)
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown, so it propagates instead of becoming an ERROR
        // resource.
        if (e is CancellationException) throw e
        Log.d("api", "failed: $e")
        e.printStackTrace()
        when (e) {
            is AppHttpException -> {
                Resource(Status.ERROR, null, e.message, NetworkError(message = e.message), e)
            }
            is HttpException -> {
                val error = e.response()
                val errorBody = error?.errorBody()
                // Buffers the whole error body and decodes it as UTF-8; any read failure yields
                // null.
                val rawErrorBody = runCatching {
                    errorBody?.source()?.let { source ->
                        source.request(Long.MAX_VALUE)
                        source.readString(Charsets.UTF_8)
                    }
                }.getOrNull()
                // A body that does not parse as NetworkError leaves this null rather than
                // throwing.
                val networkError = runCatching {
                    rawErrorBody?.let { body ->
                        GsonHolder.gson.fromJson(body, NetworkError::class.java)
                    }
                }.getOrNull()

                // The message prefers the parsed message and falls back to the raw body text.
                Resource(
                    Status.ERROR,
                    null,
                    networkError?.message ?: rawErrorBody,
                    networkError ?: error?.let {
                        // With no parsed body, the error carries only the HTTP status code as
                        // text, for example "500".
                        NetworkError(code = error.raw().code.toString())
                    },
                    null
                )
            }
            else -> {
                var errorMessage = "خطا در اتصال"
                val isTimeoutException = e is SocketTimeoutException
                if (isTimeoutException) {
                    when (ErrorCodes.SocketTimeOut.code) {
                        ErrorCodes.SocketTimeOut.code -> {
                            errorMessage = "پاسخی یافت نشد (408)"
                        }
                        401 -> {
                            errorMessage = "Unauthorised"
                        }
                        404 -> {
                            errorMessage = "چیزی یافت نشد"
                        }
                    }
                    Resource(Status.ERROR, null, errorMessage, null)
                } else {
                    if (Int.MAX_VALUE == ErrorCodes.SocketTimeOut.code) {
                        errorMessage = "پاسخی یافت نشد (408)"
                    }
                    Resource(Status.ERROR, null, errorMessage, null)
                }
            }
        }
    }
}
