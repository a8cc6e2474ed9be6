/*
 * Declares the type checker's questions as plain methods over the kotlin-reflect type markers.
 * Many of its type results are concrete classes such as SimpleType, TypeProjection and
 * UnwrappedType rather than markers, so callers need no casts. TypeSystemDefaults holds matching
 * functions, some under other names, that answer through the classic context.
 */
package checker

import java.util.ArrayList
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.DefinitelyNotNullType
import kotlin.reflect.jvm.internal.impl.types.DynamicType
import kotlin.reflect.jvm.internal.impl.types.FlexibleType
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState.SupertypesPolicy
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType
import kotlin.reflect.jvm.internal.impl.types.checker.NewCapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus
import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentListMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

/**
 * The type questions a type checker asks of its context, under the names the holder in
 * app.core.internal answers them; [TypeSystemDefaults] gives the classic answers.
 */
interface TypeSystemContext {
    /**
     * Nullable form of getArgument for a simple type: it may answer null where getArgument must
     * return a projection.
     */
    fun getArgumentOrNull(type: SimpleTypeMarker, index: Int): TypeProjection?
    fun argumentsCount(type: KotlinTypeMarker): Int
    fun captureStatus(type: CapturedTypeMarker): CaptureStatus
    /**
     * TypeSystemDefaults answers this by casting the classic result to SimpleType.
     */
    fun withNullability(type: SimpleTypeMarker, nullable: Boolean): SimpleType
    fun projection(constructor: CapturedTypeConstructor): TypeProjection
    fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean
    /**
     * Gives a nullable result, unlike isDefinitelyNotNullType further down, which takes any type
     * and answers yes or no.
     */
    fun asDefinitelyNotNullType(type: SimpleTypeMarker): DefinitelyNotNullType?
    fun onSupertypeCheck(type: SimpleTypeMarker, constructor: TypeConstructorMarker)
    /**
     * argumentListSize and argumentAt read a TypeArgumentListMarker, such as the one
     * asArgumentList gives for a simple type.
     */
    fun argumentListSize(list: TypeArgumentListMarker): Int
    /**
     * These check methods return nothing, while TypeSystemDefaults offers the Boolean isStubType
     * and isStubTypeForBuilder.
     */
    fun checkStubType(type: SimpleTypeMarker)
    fun makeDefinitelyNotNullOrNotNull(type: KotlinTypeMarker): KotlinTypeMarker
    fun getArgument(type: KotlinTypeMarker, index: Int): TypeProjection
    fun checkFlexible(type: KotlinTypeMarker)
    fun capturedConstructor(type: CapturedTypeMarker): NewCapturedTypeConstructor
    /**
     * Takes any type, while typeConstructor takes only a simple one.
     */
    fun typeConstructorOf(type: KotlinTypeMarker): TypeConstructor
    fun hasFlexibleNullability(type: UnwrappedType): Boolean
    /**
     * Takes a raw ArrayList, so its element type is not checked at compile time.
     */
    fun intersectTypes(types: ArrayList<*>): UnwrappedType
    /**
     * The TypeSystemDefaults counterparts are projectionType and variance, read from the classic
     * getType and getVariance.
     */
    fun projectionVariance(projection: TypeProjection): TypeVariance
    fun capturedLowerType(type: CapturedTypeMarker): UnwrappedType
    /**
     * TypeSystemDefaults answers through the classic asRigidType and keeps a null result.
     */
    fun asSimpleType(type: KotlinTypeMarker): SimpleType?
    fun originalType(type: DefinitelyNotNullType): SimpleType?
    fun createFlexibleType(lower: SimpleTypeMarker, upper: SimpleTypeMarker): UnwrappedType?
    fun typeParameterVariance(parameter: TypeParameterDescriptor): TypeVariance
    fun isRawType(type: KotlinTypeMarker): Boolean
    fun argumentAt(list: TypeArgumentListMarker, index: Int): TypeProjection
    fun asDynamicType(type: KotlinTypeMarker): DynamicType?
    fun projectionType(projection: TypeProjection): UnwrappedType
    fun asCapturedType(type: SimpleTypeMarker): CapturedTypeMarker?
    fun isDenotable(constructor: TypeConstructorMarker): Boolean
    fun isClassTypeConstructor(constructor: TypeConstructorMarker): Boolean
    /**
     * TypeSystemDefaults passes both types to the classic identicalArguments.
     */
    fun identicalArguments(a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean
    fun isNonErrorClassType(type: SimpleTypeMarker): Boolean
    /**
     * Flexible bounds come in two forms. These take a FlexibleType and may be null, while
     * lowerBoundIfFlexible and upperBoundIfFlexible take any type and always return one.
     */
    fun flexibleLowerBound(type: FlexibleType): SimpleType?
    fun isCommonFinalClassConstructor(constructor: TypeConstructorMarker): Boolean
    fun hasRecursiveBounds(parameter: TypeParameterDescriptor, selfConstructor: TypeConstructorMarker): Boolean
    /**
     * TypeSystemDefaults captures with CaptureStatus.FOR_SUBTYPING.
     */
    fun captureFromArguments(type: SimpleTypeMarker): SimpleType?
    fun isStarProjection(projection: TypeProjection): Boolean
    fun isCapturedType(type: SimpleTypeMarker): Boolean
    fun checkStubTypeForBuilder(type: SimpleTypeMarker)
    fun getParameter(constructor: TypeConstructorMarker, index: Int): TypeParameterDescriptor
    fun isProjectionNotNull(type: CapturedTypeMarker): Boolean
    /**
     * Takes constructor markers, while TypeSystemDefaults.areEqualConstructors takes the narrower
     * TypeConstructor.
     */
    fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean
    /**
     * Returns a raw Collection, which TypeSystemDefaults passes through from the classic context
     * unchanged.
     */
    fun possibleIntegerTypes(type: SimpleTypeMarker): Collection<*>
    fun parametersCount(constructor: TypeConstructorMarker): Int
    fun asFlexibleType(type: KotlinTypeMarker): FlexibleType?
    fun isDefinitelyNotNullType(type: KotlinTypeMarker): Boolean
    fun upperBoundIfFlexible(type: KotlinTypeMarker): SimpleType
    /**
     * TypeSystemDefaults answers with the classic substitutionSupertypePolicy of the type.
     */
    fun supertypesPolicy(type: SimpleTypeMarker): SupertypesPolicy
    fun isIntersection(constructor: TypeConstructorMarker): Boolean
    fun lowerBoundIfFlexible(type: KotlinTypeMarker): SimpleType
    fun isMarkedNullable(type: SimpleTypeMarker): Boolean
    fun typeConstructor(type: SimpleTypeMarker): TypeConstructor
    fun isPrimitiveType(type: SimpleTypeMarker): Boolean
    fun flexibleUpperBound(type: FlexibleType): SimpleType?
    fun hasIntersectionConstructor(type: SimpleTypeMarker): Boolean
    fun hasAnyConstructor(type: SimpleTypeMarker): Boolean
    fun supertypes(constructor: TypeConstructorMarker): Collection<*>
    fun hasDifferentBoundConstructors(type: KotlinTypeMarker): Boolean
    fun isIntegerLiteralTypeConstructor(constructor: TypeConstructorMarker): Boolean
    fun isOldCapturedType(type: CapturedTypeMarker): Boolean
    fun originalIfDefinitelyNotNull(type: SimpleTypeMarker): SimpleTypeMarker
    /**
     * TypeSystemDefaults answers by casting to KotlinType and unwrapping it directly, without the
     * classic context.
     */
    fun unwrap(type: KotlinTypeMarker): UnwrappedType?
    fun asArgumentList(type: SimpleTypeMarker): TypeArgumentListMarker
    fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean
}
