/*
 * OkHttp interceptor that copies each outgoing request and adds fixed client and version headers,
 * a bearer token when one is stored, and a Content-Length taken from the body, then passes the
 * rebuilt request down the chain.
 */
package com.application.pwa.network

import com.application.pwa.datastore.AppDataStore
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.java.KoinJavaComponent.inject

class HeaderInterceptor : Interceptor {

    private val dataStore: AppDataStore by inject(AppDataStore::class.java)

    override fun intercept(chain: Interceptor.Chain): Response {

        val original = chain.request()
        val builder = original.newBuilder()
            .addHeader("Cache-Control", "no-cache")
            .addHeader("content-type", "application/*+json")
            .addHeader("MarketName", "Myket")
            .addHeader("bcs-client", "app-merchant-android")
            .addHeader("mnx-appVersion", "2.2.2.0")
            .addHeader("mnx-appVersionCode", "10")

        // Blocks the OkHttp worker thread while the token is read from the data store.
        val token = runBlocking {
            dataStore.getRegisteredFCMTokenOnServer()
        }

        // A null, empty or whitespace-only token leaves the authorization header off.
        if (token.isNullOrBlank().not()) {
            builder.addHeader("authorization", "Bearer $token")

        }

        original.body?.let {
            val contentLength = it.contentLength()
            builder.addHeader("Content-Length", contentLength.toString())
        }


        return chain.proceed(builder.build())
    }
}
