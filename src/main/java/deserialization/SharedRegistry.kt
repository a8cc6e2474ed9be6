package deserialization

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedFunctionEnhancementInfo

/** The enhancement infos built so far, keyed by "<class>.<name><descriptor>". */
class SharedRegistry {
    /**
     * Insertion order is kept. A repeated key replaces the earlier info in place.
     */
    val entries = LinkedHashMap<String, PredefinedFunctionEnhancementInfo>()
}
