package enhancement

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.TypeEnhancementInfo

/** Collects one function's parameter and return types with their enhancements. */
class FunctionEnhancementBuilder(val owner: Any, val functionName: String, val sinceVersion: String) {
    val parameters = ArrayList<Pair<String, TypeEnhancementInfo?>>()
    /**
     * Defaults to the JVM void descriptor "V" with no enhancement info.
     */
    var returnType: Pair<String, TypeEnhancementInfo?> = Pair("V", null)
}
