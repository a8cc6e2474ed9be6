/*
 * Returns the held context on invoke and ignores both arguments; kind 0 casts it to Application,
 * which throws if it is not one.
 */
package appcontext

import function.SuspendAction

import android.app.Application
import android.content.Context

class ApplicationContextProvider(val context: Context, val kind: Int) : SuspendAction {
    override fun invoke(`this`: Any, `p`: Any): Any? {
        when (kind) {
            0 -> {
                return context as Application
            }
            else -> {
                return context
            }
        }
    }
}
