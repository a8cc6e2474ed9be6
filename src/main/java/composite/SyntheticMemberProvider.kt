package composite

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor as ClassNode
import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyDescriptorImpl as PropertyNode
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext as ResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor as JavaClassNode
import kotlin.reflect.jvm.internal.impl.name.Name as Identifier

/** Adds synthetic members to the classes the resolver reads; [CompositeResolver] joins several. */
interface SyntheticMemberProvider {
    fun addClassifierNames(thisDescriptor: ClassNode, result: ArrayList<Any?>, c: ResolverContext)
    fun addFunctions(thisDescriptor: ClassNode, name: Identifier, result: ArrayList<Any?>, c: ResolverContext)
    fun addConstructors(thisDescriptor: ClassNode, name: Identifier, result: MutableList<Any?>, c: ResolverContext)
    fun addPropertiesByName(thisDescriptor: JavaClassNode, name: Identifier, result: ArrayList<Any?>, c: ResolverContext)
    fun getFunctionNames(thisDescriptor: ClassNode, c: ResolverContext): ArrayList<Any?>
    fun getConstructors(thisDescriptor: ClassNode, c: ResolverContext): ArrayList<Any?>
    fun getNestedClassNames(thisDescriptor: JavaClassNode, c: ResolverContext): ArrayList<Any?>
    fun postProcessProperty(thisDescriptor: ClassNode, propertyDescriptor: PropertyNode, c: ResolverContext): PropertyNode
}
