/*
 * Forwards each question to the one shared classic context and casts marker results to the
 * concrete kotlin-reflect classes. A result of another class throws ClassCastException, while a
 * nullable cast lets null through. A few functions rename the classic call, and asDynamicType and
 * unwrap add a step of their own.
 */
package checker

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.DefinitelyNotNullType
import kotlin.reflect.jvm.internal.impl.types.DynamicType
import kotlin.reflect.jvm.internal.impl.types.FlexibleType
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState.SupertypesPolicy
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType
import kotlin.reflect.jvm.internal.impl.types.checker.NewCapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.checker.SimpleClassicTypeSystemContext
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus
import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentListMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance

/**
 * The classic answers to [TypeSystemContext]'s questions, given by kotlin-reflect's
 * [SimpleClassicTypeSystemContext]. The calls that name a context answer for it the same way.
 */
object TypeSystemDefaults {
    /**
     * Every function reads this one instance, so the object keeps no other state.
     */
    private val classic = SimpleClassicTypeSystemContext.INSTANCE

    /**
     * Counts the type arguments of any type, simple or not.
     */
    fun argumentsCount(type: KotlinTypeMarker): Int = classic.argumentsCount(type)
    /**
     * The classic answer is an argument marker, and the cast requires it to be a TypeProjection.
     */
    fun getArgument(type: KotlinTypeMarker, index: Int): TypeProjection = classic.getArgument(type, index) as TypeProjection
    fun captureStatus(type: CapturedTypeMarker): CaptureStatus = classic.captureStatus(type)
    /**
     * The classic withNullability answer must be a SimpleType for the cast to hold.
     */
    fun withNullability(type: SimpleTypeMarker, nullable: Boolean): SimpleType = classic.withNullability(type, nullable) as SimpleType
    fun projection(constructor: CapturedTypeConstructor): TypeProjection = classic.projection(constructor) as TypeProjection
    fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean = classic.isAnyConstructor(constructor)
    /**
     * The nullable cast passes a null answer through instead of throwing.
     */
    fun asDefinitelyNotNullType(type: SimpleTypeMarker): DefinitelyNotNullType? = classic.asDefinitelyNotNullType(type) as DefinitelyNotNullType?
    fun isStubType(type: SimpleTypeMarker): Boolean = classic.isStubType(type)
    /**
     * The classic context calls this isStubTypeForBuilderInference.
     */
    fun isStubTypeForBuilder(type: SimpleTypeMarker): Boolean = classic.isStubTypeForBuilderInference(type)
    fun makeDefinitelyNotNullOrNotNull(context: TypeSystemContext, type: KotlinTypeMarker): KotlinTypeMarker =
        classic.makeDefinitelyNotNullOrNotNull(type, false)
    fun asFlexibleType(type: KotlinTypeMarker): FlexibleType? = classic.asFlexibleType(type) as FlexibleType?
    fun capturedConstructor(type: CapturedTypeMarker): NewCapturedTypeConstructor = classic.typeConstructor(type) as NewCapturedTypeConstructor
    /**
     * The classic query is asRigidType, and its null answer survives the nullable cast.
     */
    fun asSimpleType(type: KotlinTypeMarker): SimpleType? = classic.asRigidType(type) as SimpleType?
    fun typeConstructor(type: SimpleTypeMarker): TypeConstructor = classic.typeConstructor(type) as TypeConstructor
    fun isMarkedNullable(type: SimpleTypeMarker): Boolean = classic.isMarkedNullable(type)
    /**
     * The interface calls this projectionVariance; the classic context calls it getVariance.
     */
    fun variance(projection: TypeProjection): TypeVariance = classic.getVariance(projection)
    /**
     * Takes the lower type of a captured type and casts it to UnwrappedType.
     */
    fun capturedLowerType(type: CapturedTypeMarker): UnwrappedType = classic.lowerType(type) as UnwrappedType
    fun original(type: DefinitelyNotNullType): SimpleType? = classic.original(type) as SimpleType?
    fun createFlexibleType(context: TypeSystemContext, lower: SimpleTypeMarker, upper: SimpleTypeMarker): UnwrappedType? =
        classic.createFlexibleType(lower, upper) as UnwrappedType?
    fun asDynamicType(type: KotlinTypeMarker): DynamicType? = asFlexibleType(type)?.let { classic.asDynamicType(it) as DynamicType? }
    /**
     * Reads the projection's type through the classic getType.
     */
    fun projectionType(projection: TypeProjection): UnwrappedType = classic.getType(projection) as UnwrappedType
    /**
     * Returns the classic answer uncast, as a marker.
     */
    fun asCapturedType(context: TypeSystemContext, type: SimpleTypeMarker): CapturedTypeMarker? = classic.asCapturedType(type)
    fun isDenotable(constructor: TypeConstructorMarker): Boolean = classic.isDenotable(constructor)
    fun isClassTypeConstructor(constructor: TypeConstructorMarker): Boolean = classic.isClassTypeConstructor(constructor)
    fun identicalArguments(a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean = classic.identicalArguments(a, b)
    /**
     * The classic name is isError, while the interface instead asks isNonErrorClassType.
     */
    fun isErrorType(type: SimpleTypeMarker): Boolean = classic.isError(type)
    /**
     * Gives the lower and upper bounds of a flexible type, with null kept by the nullable cast.
     */
    fun lowerBound(type: FlexibleType): SimpleType? = classic.lowerBound(type) as SimpleType?
    fun upperBound(type: FlexibleType): SimpleType? = classic.upperBound(type) as SimpleType?
    fun isCommonFinalClassConstructor(constructor: TypeConstructorMarker): Boolean = classic.isCommonFinalClassConstructor(constructor)
    fun hasRecursiveBounds(parameter: TypeParameterDescriptor, selfConstructor: TypeConstructorMarker): Boolean =
        classic.hasRecursiveBounds(parameter, selfConstructor)
    /**
     * Captures for subtyping, and a null answer passes through the cast.
     */
    fun captureFromArguments(type: SimpleTypeMarker): SimpleType? = classic.captureFromArguments(type, CaptureStatus.FOR_SUBTYPING) as SimpleType?
    fun isStarProjection(projection: TypeProjection): Boolean = classic.isStarProjection(projection)
    /**
     * The classic parameter marker must be a TypeParameterDescriptor for the cast to hold.
     */
    fun getParameter(constructor: TypeConstructorMarker, index: Int): TypeParameterDescriptor =
        classic.getParameter(constructor, index) as TypeParameterDescriptor
    fun isProjectionNotNull(type: CapturedTypeMarker): Boolean = classic.isProjectionNotNull(type)
    /**
     * Narrower than the interface's areEqualTypeConstructors, which takes constructor markers.
     */
    fun areEqualConstructors(c1: TypeConstructor, c2: TypeConstructor): Boolean = classic.areEqualTypeConstructors(c1, c2)
    /**
     * Passes the classic raw collection through uncast.
     */
    fun possibleIntegerTypes(context: TypeSystemContext, type: SimpleTypeMarker): Collection<*> = classic.possibleIntegerTypes(type)
    /**
     * Counts the constructor's type parameters, which getParameter indexes.
     */
    fun parametersCount(constructor: TypeConstructorMarker): Int = classic.parametersCount(constructor)
    /**
     * The supertypes policy is the classic substitutionSupertypePolicy for this type.
     */
    fun supertypesPolicy(context: TypeSystemContext, type: SimpleTypeMarker): SupertypesPolicy = classic.substitutionSupertypePolicy(type)
    fun isIntersection(constructor: TypeConstructorMarker): Boolean = classic.isIntersection(constructor)
    fun isPrimitiveType(type: SimpleTypeMarker): Boolean = classic.isPrimitiveType(type)
    fun supertypes(constructor: TypeConstructorMarker): Collection<*> = classic.supertypes(constructor)
    fun isIntegerLiteralTypeConstructor(constructor: TypeConstructorMarker): Boolean = classic.isIntegerLiteralTypeConstructor(constructor)
    /**
     * Skips the classic context: the marker is cast to KotlinType and unwrapped directly, so a
     * marker of another class throws.
     */
    fun unwrap(type: KotlinTypeMarker): UnwrappedType? = (type as KotlinType).unwrap()
    fun asArgumentList(type: SimpleTypeMarker): TypeArgumentListMarker = classic.asArgumentList(type)
    fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean = classic.isNothingConstructor(constructor)
}
