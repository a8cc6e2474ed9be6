package descriptor

import descriptors.DescriptorEntry
import descriptors.DescriptorItem
import function.Function1Ref
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.a_2

/**
 * Picks one of two transforms by kind: 0 treats the receiver as a DescriptorItem, any other value
 * as a DescriptorEntry; a wrong receiver type throws ClassCastException.
 */
class DescriptorFunction(val kind: Int) : Function1Ref {

    override fun invoke(receiver: Any): Any? {
        when (kind) {
        0 -> {
            val descriptor = receiver as DescriptorItem
            // field read; the value itself is unused
            a_2.a
            return descriptor.target()
            }
            else -> {
                val descriptor = receiver as DescriptorEntry
                return a_2.l(descriptor)
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = DescriptorFunction(0)
    }
}
