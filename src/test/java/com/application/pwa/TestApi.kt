package com.application.pwa

import apistub.ApiStubServer

/**
 * The one API stand-in of the test JVM: AppRepository keeps the ApiService it first builds, so every
 * test points the app's API host at this same address. [down] runs a block with it stopped.
 */
object TestApi {
    var server = ApiStubServer(0, 10, 1)
    val url: String = server.url()

    fun <T> down(block: () -> T): T {
        val port = server.url().substringAfterLast(':').trimEnd('/').toInt()
        server.stop()
        try {
            return block()
        } finally {
            server = ApiStubServer(port, server.newestVersionCode, server.minimumVersionCode)
        }
    }
}
