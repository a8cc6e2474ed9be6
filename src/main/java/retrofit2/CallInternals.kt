/*
 * Declared in package retrofit2 so it can reach package-private members: parsing a raw OkHttp
 * response, rethrowing fatal errors, wrapping a call around an executor and reading that executor
 * back.
 */
package retrofit2

import java.util.concurrent.Executor

/** Retrofit's package-private call plumbing, for callers outside the package. */
object CallInternals {
    fun parseResponse(call: Call<Any?>, response: okhttp3.Response): Response<Any?> =
        (call as OkHttpCall<Any?>).parseResponse(response)

    fun throwIfFatal(t: Throwable) = Utils.throwIfFatal(t)

    fun executorCallbackCall(executor: Executor, call: Call<Any?>): Call<Any?> =
        DefaultCallAdapterFactory.ExecutorCallbackCall(executor, call)

    /**
     * Throws ClassCastException unless call was made by executorCallbackCall or Retrofit's own
     * executor adapter.
     */
    fun callbackExecutor(call: Any): Executor = (call as DefaultCallAdapterFactory.ExecutorCallbackCall<*>).callbackExecutor
}
