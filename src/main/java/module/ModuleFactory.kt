/*
 * Builds one of two dependencies from a Koin scope passed as the receiver. Kind 0 gives a
 * ConnectivityTracker built with the scope's ConfigValidator, and any other kind gives an
 * AppPreferenceStore built with its Context; the second argument is unused.
 */
package module

import function.SuspendAction
import org.koin.core.scope.Scope
import config.ConfigValidator
import connectivity.ConnectivityTracker
import preferences.AppPreferenceStore

import android.content.Context

class ModuleFactory(val kind: Int) : SuspendAction {

    override fun invoke(`this`: Any, `p`: Any): Any? {
        when (kind) {
            0 -> {
                val scope = `this` as Scope
                return ConnectivityTracker(scope.get<ConfigValidator>(ConfigValidator::class, null, null))
            }
            else -> {
                val scope = `this` as Scope
                return AppPreferenceStore(scope.get<Context>(Context::class, null, null))
            }
        }
    }
}
