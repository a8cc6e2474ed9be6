/*
 * Exposes three kotlin-reflect internal type helpers as members, forwarding arguments unchanged:
 * the error-type check, the upper bound of a possibly flexible type, and building a flexible type
 * from lower and upper bounds.
 */
package types

import kotlin.reflect.jvm.internal.impl.types.FlexibleTypesKt
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeKt
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

/** kotlin-reflect's type helpers, called as plain functions. */
object TypeUtilities {
    fun isError(type: KotlinType): Boolean = KotlinTypeKt.isError(type)
    fun upperIfFlexible(type: KotlinType): SimpleType = FlexibleTypesKt.upperIfFlexible(type)
    fun flexibleType(lower: SimpleType, upper: SimpleType): UnwrappedType = KotlinTypeFactory.flexibleType(lower, upper)
}
