package descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.jvm.functions.Function1

/**
 * Picks one of two transforms by kind: 0 treats the receiver as a DeclarationDescriptor, any other value
 * as a ValueParameterDescriptor; a wrong receiver type throws ClassCastException. Kind 0 steps to the
 * containing declaration, the other kind lists the originals of the parameters it overrides.
 */
class DescriptorFunction(val kind: Int) : Function1<Any, Any?> {

    override fun invoke(receiver: Any): Any? {
        when (kind) {
        0 -> {
            val descriptor = receiver as DeclarationDescriptor
            return descriptor.containingDeclaration
            }
            else -> {
                val descriptor = receiver as ValueParameterDescriptor
                return descriptor.overriddenDescriptors.map { it.original }
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = DescriptorFunction(0)
    }
}
