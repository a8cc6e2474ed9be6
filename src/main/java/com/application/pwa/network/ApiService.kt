/*
 * Declares the Retrofit endpoints as suspend functions, so they must be called from a coroutine;
 * appApiCall resolves this service and wraps each call's outcome.
 */
package com.application.pwa.network

import com.application.pwa.model.BaseResponse
import com.application.pwa.model.CheckVersionResponse
import com.application.pwa.model.PollingResponse
import com.application.pwa.model.RegisterFcmRequest
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    /**
     * The request address comes wholly from the argument; a relative one resolves against the
     * client's base URL.
     */
    @GET
    suspend fun fetch(@Url url: String): PollingResponse

    @GET("app/checkversion")
    suspend fun checkVersion(): BaseResponse<CheckVersionResponse>

    @POST("auth/client/SetFirebaseId")
    suspend fun registerFcmToken(@Body request: RegisterFcmRequest): ResponseBody
}
