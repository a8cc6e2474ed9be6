/*
 * Finds the public Throwable method named addSuppressed that takes a single Throwable, once, when
 * the companion is initialised. It exposes that method as addSuppressedMethod, which stays null if
 * no such method exists.
 */
package suppression

import java.lang.reflect.Method

internal abstract class ThrowableSuppression {
    companion object {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.let { methods ->
            var addSuppressedMethod: Method? = null
            for (method in methods) {
                if (method.name == "addSuppressed") {
                    val types = method.parameterTypes
                    // The parameter check skips any other overload with the same name.
                    if (types.size == 1 && types[0] == Throwable::class.java) {
                        addSuppressedMethod = method
                        break
                    }
                }
            }
            // the result of this scan is not kept
            for (method in methods) {
                if (method.name == "getSuppressed") {
                    break
                }
            }
            addSuppressedMethod
        }
    }
}
