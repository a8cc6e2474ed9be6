/*
 * Fans each resolver call out to the listed providers in list order, so a composite can stand
 * wherever one SyntheticMemberProvider is expected. The add methods let every delegate append into
 * the same caller-owned list. The get methods build a fresh list from each delegate's results,
 * joined without removing duplicates. postProcessProperty instead chains the delegates, passing
 * each one the descriptor returned by the previous one. With an empty list, the add methods change
 * nothing, the get methods return empty lists, and the property comes back unchanged.
 */
package composite

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

class CompositeResolver(
    val inner: List<SyntheticMemberProvider>) : SyntheticMemberProvider {

    override fun addClassifierNames(thisDescriptor: ClassDescriptor, result: ArrayList<Any?>, c: LazyJavaResolverContext) {
        for (delegate in inner) {
            delegate.addClassifierNames(thisDescriptor, result, c)
        }
    }

    override fun addFunctions(thisDescriptor: ClassDescriptor, name: Name, result: ArrayList<Any?>, c: LazyJavaResolverContext) {
        for (delegate in inner) {
            delegate.addFunctions(thisDescriptor, name, result, c)
        }
    }

    override fun addConstructors(thisDescriptor: ClassDescriptor, name: Name, result: MutableList<Any?>, c: LazyJavaResolverContext) {
        for (delegate in inner) {
            delegate.addConstructors(thisDescriptor, name, result, c)
        }
    }

    override fun addPropertiesByName(thisDescriptor: LazyJavaClassDescriptor, name: Name, result: ArrayList<Any?>, c: LazyJavaResolverContext) {
        for (delegate in inner) {
            delegate.addPropertiesByName(thisDescriptor, name, result, c)
        }
    }

    override fun getFunctionNames(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (delegate in inner) {
            // A name reported by two delegates appears twice: if A returns [f] and B returns [f,
            // g], the result is [f, f, g].
            result.addAll(delegate.getFunctionNames(thisDescriptor, c))
        }
        return result
    }

    override fun getConstructors(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (delegate in inner) {
            result.addAll(delegate.getConstructors(thisDescriptor, c))
        }
        return result
    }

    override fun getNestedClassNames(thisDescriptor: LazyJavaClassDescriptor, c: LazyJavaResolverContext): ArrayList<Any?> {
        val result = ArrayList<Any?>()
        for (delegate in inner) {
            result.addAll(delegate.getNestedClassNames(thisDescriptor, c))
        }
        return result
    }

    override fun postProcessProperty(thisDescriptor: ClassDescriptor, propertyDescriptor: PropertyDescriptorImpl, c: LazyJavaResolverContext): PropertyDescriptorImpl {
        var result: PropertyDescriptorImpl = propertyDescriptor
        for (delegate in inner) {
            // Order matters here, because a later delegate sees, and may replace, whatever an
            // earlier one returned.
            result = delegate.postProcessProperty(thisDescriptor, result, c)
        }
        return result
    }
}
