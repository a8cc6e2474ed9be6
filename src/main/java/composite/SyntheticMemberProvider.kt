/*
 * Declares hooks the resolver calls for each class descriptor, together with its lazy Java
 * resolver context. The add methods append to a result list the caller passes in, and the get
 * methods return lists. postProcessProperty instead returns a property descriptor.
 */
package composite

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

/** Adds synthetic members to the classes the resolver reads; [CompositeResolver] joins several. */
interface SyntheticMemberProvider {
    fun addClassifierNames(thisDescriptor: ClassDescriptor, result: ArrayList<Any?>, c: LazyJavaResolverContext)
    fun addFunctions(thisDescriptor: ClassDescriptor, name: Name, result: ArrayList<Any?>, c: LazyJavaResolverContext)
    /**
     * Takes a MutableList, where the other add methods take an ArrayList.
     */
    fun addConstructors(thisDescriptor: ClassDescriptor, name: Name, result: MutableList<Any?>, c: LazyJavaResolverContext)
    /**
     * Called with a LazyJavaClassDescriptor rather than any ClassDescriptor, as
     * getNestedClassNames is.
     */
    fun addPropertiesByName(thisDescriptor: LazyJavaClassDescriptor, name: Name, result: ArrayList<Any?>, c: LazyJavaResolverContext)
    fun getFunctionNames(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): ArrayList<Any?>
    fun getConstructors(thisDescriptor: ClassDescriptor, c: LazyJavaResolverContext): ArrayList<Any?>
    fun getNestedClassNames(thisDescriptor: LazyJavaClassDescriptor, c: LazyJavaResolverContext): ArrayList<Any?>
    fun postProcessProperty(thisDescriptor: ClassDescriptor, propertyDescriptor: PropertyDescriptorImpl, c: LazyJavaResolverContext): PropertyDescriptorImpl
}
