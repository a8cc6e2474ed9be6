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
    fun getArgumentOrNull(type: SimpleTypeMarker, `val`: Int): TypeProjection?
    fun argumentsCount(cType: KotlinTypeMarker): Int
    fun captureStatus(singleType: CapturedTypeMarker): CaptureStatus
    fun withNullability(typeRef: SimpleTypeMarker, where: Boolean): SimpleType
    fun projection(method: CapturedTypeConstructor): TypeProjection
    fun isAnyConstructor(description: TypeConstructorMarker): Boolean
    fun asDefinitelyNotNullType(arguments: SimpleTypeMarker): DefinitelyNotNullType?
    fun onSupertypeCheck(type: SimpleTypeMarker, result: TypeConstructorMarker)
    fun argumentListSize(list: TypeArgumentListMarker): Int
    fun checkStubType(target: SimpleTypeMarker)
    fun makeDefinitelyNotNullOrNotNull(type: KotlinTypeMarker): KotlinTypeMarker
    fun getArgument(number: KotlinTypeMarker, int: Int): TypeProjection
    fun checkFlexible(sink: KotlinTypeMarker)
    fun capturedConstructor(single: CapturedTypeMarker): NewCapturedTypeConstructor
    fun typeConstructorOf(box: KotlinTypeMarker): TypeConstructor
    fun hasFlexibleNullability(input: UnwrappedType): Boolean
    fun intersectTypes(input: ArrayList<*>): UnwrappedType
    fun projectionVariance(projection: TypeProjection): TypeVariance
    fun capturedLowerType(single: CapturedTypeMarker): UnwrappedType
    fun asSimpleType(method: KotlinTypeMarker): SimpleType?
    fun originalType(bounds: DefinitelyNotNullType): SimpleType?
    fun createFlexibleType(a: SimpleTypeMarker, b: SimpleTypeMarker): UnwrappedType?
    fun typeParameterVariance(variance: TypeParameterDescriptor): TypeVariance
    fun isRawType(method: KotlinTypeMarker): Boolean
    fun argumentAt(type: TypeArgumentListMarker, nonConstructedT: Int): TypeProjection
    fun asDynamicType(singleType: KotlinTypeMarker): DynamicType?
    fun projectionType(n: TypeProjection): UnwrappedType
    fun asCapturedType(value: SimpleTypeMarker): CapturedTypeMarker?
    fun isDenotable(type: TypeConstructorMarker): Boolean
    fun isClassTypeConstructor(type: TypeConstructorMarker): Boolean
    fun identicalArguments(a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean
    fun isNonErrorClassType(bounds: SimpleTypeMarker): Boolean
    fun flexibleLowerBound(upperBound: FlexibleType): SimpleType?
    fun isCommonFinalClassConstructor(property: TypeConstructorMarker): Boolean
    fun hasRecursiveBounds(typeWithVariance: TypeParameterDescriptor, arguments: TypeConstructorMarker): Boolean
    fun captureFromArguments(free: SimpleTypeMarker): SimpleType?
    fun isStarProjection(projection: TypeProjection): Boolean
    fun isCapturedType(localClassBinaryName: SimpleTypeMarker): Boolean
    fun checkStubTypeForBuilder(packageName: SimpleTypeMarker)
    fun getParameter(type: TypeConstructorMarker, classFqName: Int): TypeParameterDescriptor
    fun isProjectionNotNull(a: CapturedTypeMarker): Boolean
    fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean
    fun possibleIntegerTypes(c: SimpleTypeMarker): Collection<*>
    fun parametersCount(methodType: TypeConstructorMarker): Int
    fun asFlexibleType(base: KotlinTypeMarker): FlexibleType?
    fun isDefinitelyNotNullType(arguments: KotlinTypeMarker): Boolean
    fun upperBoundIfFlexible(value: KotlinTypeMarker): SimpleType
    fun supertypesPolicy(e: SimpleTypeMarker): SupertypesPolicy
    fun isIntersection(property: TypeConstructorMarker): Boolean
    fun lowerBoundIfFlexible(value: KotlinTypeMarker): SimpleType
    fun isMarkedNullable(type: SimpleTypeMarker): Boolean
    fun typeConstructor(c: SimpleTypeMarker): TypeConstructor
    fun isPrimitiveType(sourceAgentCioBridge: SimpleTypeMarker): Boolean
    fun flexibleUpperBound(typeToResolve: FlexibleType): SimpleType?
    fun hasIntersectionConstructor(type: SimpleTypeMarker): Boolean
    fun hasAnyConstructor(id: SimpleTypeMarker): Boolean
    fun supertypes(tdList: TypeConstructorMarker): Collection<*>
    fun hasDifferentBoundConstructors(b: KotlinTypeMarker): Boolean
    fun isIntegerLiteralTypeConstructor(it: TypeConstructorMarker): Boolean
    fun isOldCapturedType(receiver: CapturedTypeMarker): Boolean
    fun originalIfDefinitelyNotNull(obj: SimpleTypeMarker): SimpleTypeMarker
    fun unwrap(b: KotlinTypeMarker): UnwrappedType?
    fun asArgumentList(arguments: SimpleTypeMarker): TypeArgumentListMarker
    fun isNothingConstructor(arguments: TypeConstructorMarker): Boolean
}
