/*
 * Result wrapper: a status plus either data on success, or a message and error details on failure.
 */
package com.application.pwa.network

data class Resource<T>(val status: Status, val data: T?, val message: String? = null, val errorObject: NetworkError? = null, val emdadError: AppHttpException? = null)
