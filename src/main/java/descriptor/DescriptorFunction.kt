package descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor as DescriptorEntry
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor as DescriptorItem
import kotlin.jvm.functions.Function1 as Function1Ref

/**
 * Picks one of two transforms by kind: 0 treats the receiver as a DescriptorItem, any other value
 * as a DescriptorEntry; a wrong receiver type throws ClassCastException. Kind 0 steps to the
 * containing declaration, the other kind lists the originals of the parameters it overrides.
 */
class DescriptorFunction(val kind: Int) : Function1Ref<Any, Any?> {

    override fun invoke(receiver: Any): Any? {
        when (kind) {
        0 -> {
            val descriptor = receiver as DescriptorItem
            return descriptor.containingDeclaration
            }
            else -> {
                val descriptor = receiver as DescriptorEntry
                return descriptor.overriddenDescriptors.map { it.original }
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = DescriptorFunction(0)
    }
}
