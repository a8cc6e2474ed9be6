package dispatch

import app.core.internal.TaggedHolder
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hands a finished call's outcome to its callback on the callback executor: kind 6 a response
 * (or "Canceled" when the call was canceled meanwhile), kind 7 a failure.
 */
class TaggedRunnable(val holder: TaggedHolder, val callback: Callback<Any?>, val outcome: Any?, val kind: Int) : Runnable {
    override fun run() {
        val call = holder.context as Call<Any?>
        // Any kind other than 6 is taken as a failure, so outcome must then be a Throwable.
        if (kind != 6) {
            callback.onFailure(call, outcome as Throwable)
        } else if (call.isCanceled) {
            callback.onFailure(call, IOException("Canceled"))
        } else {
            callback.onResponse(call, outcome as Response<Any?>)
        }
    }
}
