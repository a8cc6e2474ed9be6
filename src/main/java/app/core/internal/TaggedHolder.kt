/*
 * Bundles several unrelated roles into one class: the integer kind chosen by each constructor
 * decides the role, and the untyped payload and context slots hold its state. As an OkHttp
 * callback, kind 8 completes a web socket upgrade, with the web socket in payload and the request
 * in context. Any other kind parses the response and hands it to the retrofit callback in payload,
 * for the call in context. As a retrofit adapter and callback it routes calls and results through
 * an executor found via context. As a type system context it mostly forwards type queries to
 * TypeSystemDefaults, and areEqualTypeConstructors also consults the equality and pair map held in
 * the slots. Methods that read a slot cast it to the type their role expects and do not check
 * kind, so calling a method meant for another role throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core.internal

import android.content.Context
import android.content.res.Resources
import android.util.SparseIntArray
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.common.R
import kotlin.reflect.jvm.internal.impl.types.checker.NewCapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeCheckerState.SupertypesPolicy
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeChecker.TypeConstructorEquality
import checker.TypeSystemContext
import checker.TypeSystemDefaults
import com.google.android.gms.common.internal.Preconditions
import kotlin.reflect.jvm.internal.impl.types.model.TypeSystemContextKt
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassData
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDataFinder
import deserialization.SharedRegistry
import dispatch.TaggedRunnable
import enhancement.FunctionEnhancementBuilder
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.PredefinedFunctionEnhancementInfo
import kotlin.reflect.jvm.internal.impl.types.RawType
import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.TypeEnhancementInfo
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import httputil.closeQuietly
import httputil.delimiterOffset
import httputil.trimSubstring
import okhttp3.internal.userAgent
import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedType
import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import java.io.IOException
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executor
import kotlin.NoWhenBranchMatchedException
import kotlin.Pair
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.model.ArgumentList
import kotlin.reflect.jvm.internal.impl.types.model.CaptureStatus
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.ReflectKotlinClass
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt
import kotlin.reflect.jvm.internal.impl.load.kotlin.AbstractBinaryClassAnnotationLoader
import kotlin.reflect.jvm.internal.impl.load.kotlin.DeserializedDescriptorResolver
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinClassFinder
import loader.MemberSignature
import loader.MethodAnnotationVisitor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinClassFinderKt
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.MetadataVersion
import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeArgumentListMarker
import kotlin.reflect.jvm.internal.impl.types.model.TypeConstructorMarker
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import kotlin.reflect.jvm.internal.impl.types.DefinitelyNotNullType
import kotlin.reflect.jvm.internal.impl.types.DynamicType
import kotlin.reflect.jvm.internal.impl.types.FlexibleType
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import types.TypeUtilities
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType
import kotlin.reflect.jvm.internal.impl.types.checker.TypeIntersector
import okhttp3.internal.ws.RealWebSocket
import okhttp3.internal.ws.WebSocketExtensions
import websocket.RealWebSocketFields

/**
 * Holder whose [kind] selects which role the instance plays; [payload] and [context]
 * carry the state of that role.
 */
class TaggedHolder : ClassDataFinder, Callback, TypeSystemContext, retrofit2.CallAdapter<Any?, Any?>, retrofit2.Callback<Any?> {

  /**
   * Fixed at construction. It is read only by toString and by the two OkHttp callbacks, which take
   * the web socket branch for 8 and the retrofit branch for every other value.
   */
  @JvmField val kind: Int

  /**
   * Leaves both slots null. adapt then returns calls unchanged, while any method that casts a slot
   * to a non-null type will throw.
   */
  constructor(kind: Int) { this.kind = kind }

  /**
   * General form: the caller supplies both slots directly, context before payload.
   */
  constructor(kind: Int, context: Any?, payload: Any?) {
    this.kind = kind
    this.context = context
    this.payload = payload
  }

  /**
   * Same as the previous constructor with payload first; the Boolean argument is not stored.
   */
  constructor(kind: Int, payload: Any?, unusedFlag: Boolean, context: Any?) {
    this.kind = kind
    this.payload = payload
    this.context = context
  }
  /**
   * Kind 2, for getString. payload holds the Resources, and context holds the package name that
   * owns the Play services string resource, which getString later searches. A null context fails
   * checkNotNull before resources are read.
   */
  constructor(context: Context) {
    this.kind = 2
    Preconditions.checkNotNull(context)
    val resources = context.resources
    payload = resources
    this.context = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
  }
  /**
   * Kind 1, for add and toString. context is the object whose simple class name heads the string,
   * and payload starts as an empty list of name=value entries.
   */
  constructor(instance: Any?) {
    this.kind = 1
    this.context = instance
    this.payload = ArrayList<Any?>()
  }
  /**
   * Kind 3: payload starts as an empty SparseIntArray and context holds the
   * GoogleApiAvailabilityLight instance.
   */
  constructor() {
    this.kind = 3
    val checker = GoogleApiAvailabilityLight.getInstance()
    payload = SparseIntArray()
    this.context = checker
  }
  /**
   * Kind 9, for areEqualTypeConstructors. context is the equality tried after the default check,
   * and payload is an optional map of constructor pairs treated as equal.
   */
  constructor(
    pairs: HashMap<*, *>?,
    equalityAxioms: TypeConstructorEquality
  ) {
    this.kind = 9
    this.payload = pairs
    this.context = equalityAxioms
  }
  /**
   * Kind 5: payload keeps the annotation loader and context the first map; the second map is not
   * kept.
   */
  constructor(
    annotationLoader: AbstractBinaryClassAnnotationLoader<*, *>?,
    map: HashMap<*, *>?,
    unusedMap: HashMap<*, *>?
  ) {
    this.kind = 5
    this.payload = annotationLoader
    this.context = map
  }
  /**
   * Kind 4, for function. context is the registry whose entries receive signatures, and payload is
   * the class name that prefixes each one.
   */
  constructor(
    registry: SharedRegistry?,
    className: String
  ) {
    this.kind = 4
    this.context = registry
    this.payload = className
  }
  /**
   * First role slot, untyped. Its meaning per kind is set by the constructors and read back only
   * through casts.
   */
  @JvmField var payload: Any? = null
  /**
   * Second role slot. For the retrofit roles it holds the call (OkHttp callbacks), the value
   * passed to callbackExecutor, or the executor used by adapt.
   */
  @JvmField var context: Any? = null

  /**
   * Transport failure. Kind 8 fails the web socket with no response; otherwise the IOException
   * goes to the retrofit callback in payload, for the call in context.
   */
  override fun onFailure(call: Call, e: IOException) {
    when (kind) {
      8 -> {
        val webSocket = payload as RealWebSocket
        webSocket.failWebSocket(e, null)
      }
      else -> {
        // A throwable from the callback is rethrown only when throwIfFatal treats it as fatal; all
        // others are printed so they do not propagate out of this callback.
        try {
          val callback = payload as retrofit2.Callback<Any?>
          val retrofitCall = context as retrofit2.Call<Any?>
          callback.onFailure(retrofitCall, e)
        } catch (t: Throwable) {
          retrofit2.CallInternals.throwIfFatal(t)
          t.printStackTrace()
        }
      }
    }
  }

  /**
   * Kind 8 finishes the web socket handshake, records the negotiated permessage-deflate
   * parameters, closes on unsupported ones, then starts reading. Other kinds parse the body for
   * retrofit and report exactly one outcome to the callback in payload.
   */
  override fun onResponse(call: Call, response: Response) {
    when (kind) {
      8 -> {
        val webSocket = payload as RealWebSocket
        val exchange = response.exchange
        // Checks the upgrade response and takes the exchange's streams. On IOException the socket
        // is failed with the response, the response is closed and the exchange marked done before
        // returning, so nothing below runs.
        val streams = try {
          webSocket.checkUpgradeSuccess(response, exchange)
          exchange!!.newWebSocketStreams()
        } catch (e: IOException) {
          webSocket.failWebSocket(e, response)
          closeQuietly(response)
          // The exchange may be null here, hence the safe call.
          exchange?.bodyComplete<IOException?>(-1L, true, true, null)
          return
        }

        // Parse the permessage-deflate parameters the server agreed to.
        val headers: Headers = response.headers
        // These values are all passed to WebSocketExtensions. A null window-bits value means the
        // parameter was absent, or else it was unparsable, in which case unexpectedValues is also
        // set.
        var perMessageDeflate = false
        var clientMaxWindowBits: Int? = null
        var clientNoContextTakeover = false
        var serverMaxWindowBits: Int? = null
        var serverNoContextTakeover = false
        var unexpectedValues = false
        // Every Sec-WebSocket-Extensions header is scanned, with names matched case-insensitively,
        // so extensions split across several headers are all seen.
        for (i in 0 until headers.size) {
          if (!headers.name(i).equals("Sec-WebSocket-Extensions", ignoreCase = true)) continue
          val header = headers.value(i)
          var pos = 0
          while (pos < header.length) {
            // extensionEnd bounds one comma-separated extension, and extensionTokenEnd stops at
            // its first ';'. For example, "permessage-deflate; client_no_context_takeover, x"
            // yields the token "permessage-deflate" and leaves pos at its parameters.
            val extensionEnd = delimiterOffset(header, ',', pos)
            val extensionTokenEnd = delimiterOffset(header, ';', pos, extensionEnd)
            val extensionToken = trimSubstring(pos, extensionTokenEnd, header)
            pos = extensionTokenEnd + 1
            if (extensionToken.equals("permessage-deflate", ignoreCase = true)) {
              // A second permessage-deflate entry is flagged rather than merged, and its
              // parameters still overwrite the earlier ones.
              if (perMessageDeflate) unexpectedValues = true
              while (pos < extensionEnd) {
                // Each parameter runs to the next ';' inside this extension, and '=' is searched
                // only within it. A parameter without '=' gets equals == parameterEnd and so a
                // null value.
                val parameterEnd = delimiterOffset(header, ';', pos, extensionEnd)
                val equals = delimiterOffset(header, '=', pos, parameterEnd)
                val name = trimSubstring(pos, equals, header)
                var value: String? = null
                if (equals < parameterEnd) {
                  var quoted = trimSubstring(equals + 1, parameterEnd, header)
                  // Surrounding double quotes are stripped, so server_max_window_bits="10" yields
                  // 10. A lone quote character is shorter than two and is kept as is.
                  if (quoted.length >= 2 && quoted.startsWith("\"") && quoted.endsWith("\"")) {
                    quoted = quoted.substring(1, quoted.length - 1)
                  }
                  value = quoted
                }
                // Skipping the ';' moves to the next parameter. After the last one, parameterEnd
                // equals extensionEnd, so pos lands just past the comma, where the outer loop
                // resumes with the next extension.
                pos = parameterEnd + 1
                when {
                  // A repeated max_window_bits is flagged, and so is a non-numeric or missing
                  // value, because toIntOrNull then yields null.
                  name.equals("client_max_window_bits", ignoreCase = true) -> {
                    if (clientMaxWindowBits != null) unexpectedValues = true
                    clientMaxWindowBits = value?.toIntOrNull()
                    if (clientMaxWindowBits == null) unexpectedValues = true
                  }
                  // The no_context_takeover flags take no value: giving one, or repeating the
                  // flag, marks the header unexpected but still sets the flag.
                  name.equals("client_no_context_takeover", ignoreCase = true) -> {
                    if (clientNoContextTakeover) unexpectedValues = true
                    if (value != null) unexpectedValues = true
                    clientNoContextTakeover = true
                  }
                  name.equals("server_max_window_bits", ignoreCase = true) -> {
                    if (serverMaxWindowBits != null) unexpectedValues = true
                    serverMaxWindowBits = value?.toIntOrNull()
                    if (serverMaxWindowBits == null) unexpectedValues = true
                  }
                  name.equals("server_no_context_takeover", ignoreCase = true) -> {
                    if (serverNoContextTakeover) unexpectedValues = true
                    if (value != null) unexpectedValues = true
                    serverNoContextTakeover = true
                  }
                  else -> unexpectedValues = true
                }
              }
              perMessageDeflate = true
            } else {
              // Any extension other than permessage-deflate marks the response unexpected.
              unexpectedValues = true
            }
          }
        }
        // The parsed values are stored on the socket before the close check below, so they are
        // recorded even when the connection is then closed.
        RealWebSocketFields.setExtensions(webSocket, WebSocketExtensions(
          perMessageDeflate,
          clientMaxWindowBits,
          clientNoContextTakeover,
          serverMaxWindowBits,
          serverNoContextTakeover,
          unexpectedValues
        ))

        // Close when the negotiated extension parameters are not supported.
        if (unexpectedValues || clientMaxWindowBits != null ||
          serverMaxWindowBits != null && serverMaxWindowBits !in 8..15
        ) {
          // Because && binds tighter than ||, the socket closes on any unexpected value, on any
          // client_max_window_bits, or on a server_max_window_bits outside 8..15, such as 7 or 16;
          // server 15 alone passes. Queued messages are dropped under the socket's lock before
          // close code 1010 is sent.
          synchronized(webSocket) {
            RealWebSocketFields.messageAndCloseQueue(webSocket).clear()
            webSocket.close(1010, "unexpected Sec-WebSocket-Extensions in response header")
          }
        }

        // Reading still starts even after a close was queued. The name joins the user agent with
        // the redacted request URL, which drops credentials, query and fragment.
        try {
          val name = "$userAgent WebSocket ${(context as Request).url.redact()}"
          webSocket.initReaderAndWriter(name, streams)
          RealWebSocketFields.listener(webSocket).onOpen(webSocket, response)
          // loopReader keeps reading frames on this callback's thread until reading ends. Any
          // exception here fails the socket without a response.
          webSocket.loopReader()
        } catch (e: Exception) {
          webSocket.failWebSocket(e, null)
        }
      }
      else -> {
        // A parse error goes to onFailure and returns, and only a parsed response reaches
        // onResponse. An exception thrown by onResponse is printed, not turned into onFailure.
        val callback = payload as retrofit2.Callback<Any?>
        val retrofitCall = context as retrofit2.Call<Any?>
        val parsed: retrofit2.Response<Any?>
        try {
          parsed = retrofit2.CallInternals.parseResponse(retrofitCall, response)
        } catch (t: Throwable) {
          retrofit2.CallInternals.throwIfFatal(t)
          try {
            callback.onFailure(retrofitCall, t)
          } catch (inner: Throwable) {
            retrofit2.CallInternals.throwIfFatal(inner)
            inner.printStackTrace()
          }

          return
        }

        try {
          callback.onResponse(retrofitCall, parsed)
        } catch (t: Throwable) {
          retrofit2.CallInternals.throwIfFatal(t)
          t.printStackTrace()
        }

      }
    }
  }

  /**
   * Indices that are negative or not below the argument count return null instead of reaching
   * getArgument. For example, index 2 of a type with two arguments gives null.
   */
  override fun getArgumentOrNull(type: SimpleTypeMarker, index: Int): TypeProjection? {
    if (index < 0 || index >= TypeSystemDefaults.argumentsCount(type)) {
      return null
    }
    return TypeSystemDefaults.getArgument(type, index)
  }

  /**
   * Like most overrides below, this passes the call straight to TypeSystemDefaults.
   */
  override fun argumentsCount(type: KotlinTypeMarker): Int {
    return TypeSystemDefaults.argumentsCount(type)
  }

  override fun captureStatus(type: CapturedTypeMarker): CaptureStatus {
    return TypeSystemDefaults.captureStatus(type)
  }

  override fun withNullability(type: SimpleTypeMarker, nullable: Boolean): SimpleType {
    return TypeSystemDefaults.withNullability(type, nullable)
  }

  override fun projection(constructor: CapturedTypeConstructor): TypeProjection {
    return TypeSystemDefaults.projection(constructor)
  }

  override fun isAnyConstructor(constructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.isAnyConstructor(constructor)
  }

  override fun asDefinitelyNotNullType(type: SimpleTypeMarker): DefinitelyNotNullType? {
    return TypeSystemDefaults.asDefinitelyNotNullType(type)
  }

  /**
   * Does nothing; supertype checks are not recorded.
   */
  override fun onSupertypeCheck(type: SimpleTypeMarker, constructor: TypeConstructorMarker) {
  }

  /**
   * A simple type serves as its own argument list, and otherwise only ArgumentList is accepted.
   * Any other marker throws IllegalStateException naming its class.
   */
  override fun argumentListSize(list: TypeArgumentListMarker): Int {
    if (list is SimpleTypeMarker) {
      return TypeSystemDefaults.argumentsCount(list)
    }
    if (list !is ArgumentList) {
      error("unknown type argument list type: $list, ${list::class}")
    }
    return list.size
  }

  override fun checkStubType(type: SimpleTypeMarker) {
    TypeSystemDefaults.isStubType(type)
  }

  override fun makeDefinitelyNotNullOrNotNull(type: KotlinTypeMarker): KotlinTypeMarker {
    return TypeSystemDefaults.makeDefinitelyNotNullOrNotNull(this, type)
  }

  override fun getArgument(type: KotlinTypeMarker, index: Int): TypeProjection {
    return TypeSystemDefaults.getArgument(type, index)
  }

  override fun checkFlexible(type: KotlinTypeMarker) {
    TypeSystemDefaults.asFlexibleType(type)
  }

  override fun capturedConstructor(type: CapturedTypeMarker): NewCapturedTypeConstructor {
    return TypeSystemDefaults.capturedConstructor(type)
  }

  /**
   * A simple type gives its own constructor. A flexible type falls back to its lower bound's, so
   * (String..String?) gives the String constructor.
   */
  override fun typeConstructorOf(type: KotlinTypeMarker): TypeConstructor {
    val simple = TypeSystemDefaults.asSimpleType(type)
    return TypeSystemDefaults.typeConstructor(simple ?: lowerBoundIfFlexible(type))
  }

  /**
   * True when exactly one bound is marked nullable, as in (String..String?). A non-flexible type
   * is compared with itself, so the result is false.
   */
  override fun hasFlexibleNullability(type: UnwrappedType): Boolean {
    return TypeSystemDefaults.isMarkedNullable(lowerBoundIfFlexible(type)) !=
      TypeSystemDefaults.isMarkedNullable(upperBoundIfFlexible(type))
  }

  /**
   * Zero types throw and a single type is returned unchanged. With several, any error type makes
   * the result an error type. Only simple types means their intersection is returned directly. If
   * any element is flexible, lower and upper bounds are intersected separately and joined as a
   * flexible type.
   */
  override fun intersectTypes(types: ArrayList<*>): UnwrappedType {
    val size = types.size
    if (size == 0) {
      error("Expected some types")
    } else if (size == 1) return types.single() as UnwrappedType

    val lowerRender = ArrayList<SimpleType>(types.size)
    var needsLowerRender = false
    var hasError = false
    // The error flag accumulates over every element while lowerRender is filled. An UnwrappedType
    // that is neither simple nor flexible throws NoWhenBranchMatchedException.
    for (o in types) {
      val i = o as UnwrappedType
      hasError = hasError || TypeUtilities.isError(i)
      val lower: SimpleType = when (i) {
        is SimpleType -> i
        is FlexibleType -> {
          needsLowerRender = true
          i.lowerBound
        }
        else -> throw NoWhenBranchMatchedException()
      }
      lowerRender.add(lower)
    }
    if (hasError) return ErrorUtils.createErrorType(ErrorTypeKind.INTERSECTION_OF_ERROR_TYPES, types.toString())
    val intersector = TypeIntersector.INSTANCE
    if (!needsLowerRender) return intersector.`intersectTypes$descriptors`(lowerRender)
    // Upper bounds are rebuilt through upperIfFlexible, in the same order as lowerRender.
    val upperRender = ArrayList<SimpleType>(types.size)
    for (type in types) {
      upperRender.add(TypeUtilities.upperIfFlexible(type as UnwrappedType))
    }
    return TypeUtilities.flexibleType(intersector.`intersectTypes$descriptors`(lowerRender), intersector.`intersectTypes$descriptors`(upperRender))
  }

  override fun projectionVariance(projection: TypeProjection): TypeVariance {
    return TypeSystemDefaults.variance(projection)
  }

  override fun capturedLowerType(type: CapturedTypeMarker): UnwrappedType {
    return TypeSystemDefaults.capturedLowerType(type)
  }

  override fun asSimpleType(type: KotlinTypeMarker): SimpleType? {
    return TypeSystemDefaults.asSimpleType(type)
  }

  override fun originalType(type: DefinitelyNotNullType): SimpleType? {
    return TypeSystemDefaults.original(type)
  }

  /**
   * Posts a TaggedRunnable carrying the callback from payload and the response onto the executor
   * that callbackExecutor returns for context, so the callback runs there rather than on the
   * calling thread.
   */
  override fun onResponse(call: retrofit2.Call<Any?>, response: retrofit2.Response<Any?>) {
    retrofit2.CallInternals.callbackExecutor(context!!).execute(TaggedRunnable(this, payload as retrofit2.Callback<Any?>, response, 6))
  }

  override fun createFlexibleType(lower: SimpleTypeMarker, upper: SimpleTypeMarker): UnwrappedType? {
    return TypeSystemDefaults.createFlexibleType(this, lower, upper)
  }

  override fun typeParameterVariance(parameter: TypeParameterDescriptor): TypeVariance {
    return TypeSystemContextKt.convertVariance(parameter.variance)
  }

  override fun isRawType(type: KotlinTypeMarker): Boolean {
    return type is RawType
  }

  /**
   * Follows the same dispatch as argumentListSize: a simple type indexes its own arguments, an
   * ArgumentList its elements, and anything else throws.
   */
  override fun argumentAt(list: TypeArgumentListMarker, index: Int): TypeProjection {
    if (list is SimpleTypeMarker) {
      return TypeSystemDefaults.getArgument(list, index)
    }
    if (list !is ArgumentList) {
      error("unknown type argument list type: $list, ${list::class}")
    }
    return list.get(index) as TypeProjection
  }

  override fun asDynamicType(type: KotlinTypeMarker): DynamicType? {
    return TypeSystemDefaults.asDynamicType(type)
  }

  override fun projectionType(projection: TypeProjection): UnwrappedType {
    return TypeSystemDefaults.projectionType(projection)
  }

  override fun asCapturedType(type: SimpleTypeMarker): CapturedTypeMarker? {
    return TypeSystemDefaults.asCapturedType(this, type)
  }

  override fun isDenotable(constructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.isDenotable(constructor)
  }

  override fun isClassTypeConstructor(constructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.isClassTypeConstructor(constructor)
  }

  override fun identicalArguments(a: SimpleTypeMarker, b: SimpleTypeMarker): Boolean {
    return TypeSystemDefaults.identicalArguments(a, b)
  }

  /**
   * Requires both a class constructor and a non-error type, so an unresolved class type gives
   * false.
   */
  override fun isNonErrorClassType(type: SimpleTypeMarker): Boolean {
    return TypeSystemDefaults.isClassTypeConstructor(typeConstructorOf(type)) && !TypeSystemDefaults.isErrorType(type)
  }

  override fun flexibleLowerBound(type: FlexibleType): SimpleType? {
    return TypeSystemDefaults.lowerBound(type)
  }

  override fun isCommonFinalClassConstructor(constructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.isCommonFinalClassConstructor(constructor)
  }

  override fun hasRecursiveBounds(parameter: TypeParameterDescriptor, selfConstructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.hasRecursiveBounds(parameter, selfConstructor)
  }

  override fun captureFromArguments(type: SimpleTypeMarker): SimpleType? {
    return TypeSystemDefaults.captureFromArguments(type)
  }

  override fun isStarProjection(projection: TypeProjection): Boolean {
    return TypeSystemDefaults.isStarProjection(projection)
  }

  /**
   * A non-simple type is never reported as captured; a simple one is captured when asCapturedType
   * finds a captured form.
   */
  override fun isCapturedType(type: SimpleTypeMarker): Boolean {
    val simple = TypeSystemDefaults.asSimpleType(type)
    return (if (simple != null) TypeSystemDefaults.asCapturedType(this, simple) else null) != null
  }

  override fun checkStubTypeForBuilder(type: SimpleTypeMarker) {
    TypeSystemDefaults.isStubTypeForBuilder(type)
  }

  override fun getParameter(constructor: TypeConstructorMarker, index: Int): TypeParameterDescriptor {
    return TypeSystemDefaults.getParameter(constructor, index)
  }

  override fun isProjectionNotNull(type: CapturedTypeMarker): Boolean {
    return TypeSystemDefaults.isProjectionNotNull(type)
  }

  /**
   * Three tests run in order: the default constructor equality, then the equality in context, then
   * the optional pair map in payload. The map matches in either direction, so an entry X→Y makes
   * both (X, Y) and (Y, X) equal. Markers that are not TypeConstructor fail require with
   * IllegalArgumentException.
   */
  override fun areEqualTypeConstructors(c1: TypeConstructorMarker, c2: TypeConstructorMarker): Boolean {
    require(c1 is TypeConstructor)
    require(c2 is TypeConstructor)
    if (!TypeSystemDefaults.areEqualConstructors(c1, c2)) {
      if (!(context as TypeConstructorEquality).equals(c1, c2)) {
        val pairs = payload as HashMap<TypeConstructor, TypeConstructor>?
        if (pairs != null) {
          val s1 = pairs[c1]
          val s2 = pairs[c2]
          if (s1 != null && s1 == c2 || s2 != null && s2 == c1) return true
        }
        return false
      }
    }
    return true
  }

  override fun possibleIntegerTypes(type: SimpleTypeMarker): Collection<*> {
    return TypeSystemDefaults.possibleIntegerTypes(this, type)
  }

  /**
   * Returns null when the finder in payload has no Kotlin class for the id. Otherwise the found
   * class must carry the same ClassId (checked only with assertions enabled), and the resolver in
   * context reads its data.
   */
  override fun findClassData(classId: ClassId): ClassData? {
    val resolver = context as DeserializedDescriptorResolver
    // Reads the resolver's components before the lookup.
    resolver.components.configuration
    val metadataVersion = MetadataVersion.INSTANCE
    val binaryClass = KotlinClassFinderKt.findKotlinClass(payload as KotlinClassFinder, classId, metadataVersion) as ReflectKotlinClass? ?: return null
    assert(ReflectClassUtilKt.getClassId(binaryClass.klass) == classId)
    return resolver.`readClassData$descriptors_jvm`(binaryClass)
  }

  override fun parametersCount(constructor: TypeConstructorMarker): Int {
    return TypeSystemDefaults.parametersCount(constructor)
  }

  override fun asFlexibleType(type: KotlinTypeMarker): FlexibleType? {
    return TypeSystemDefaults.asFlexibleType(type)
  }

  override fun isDefinitelyNotNullType(type: KotlinTypeMarker): Boolean {
    val simple = TypeSystemDefaults.asSimpleType(type)
    return (if (simple != null) TypeSystemDefaults.asDefinitelyNotNullType(simple) else null) != null
  }

  /**
   * A flexible type with an upper bound returns that bound. Anything else must be simple, or the
   * !! throws NullPointerException.
   */
  override fun upperBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
    val flexible = TypeSystemDefaults.asFlexibleType(type)
    if (flexible != null) {
      val upper = TypeSystemDefaults.upperBound(flexible)
      if (upper != null) {
        return upper
      }
    }
    return TypeSystemDefaults.asSimpleType(type)!!
  }

  override fun supertypesPolicy(type: SimpleTypeMarker): SupertypesPolicy {
    return TypeSystemDefaults.supertypesPolicy(this, type)
  }

  override fun isIntersection(constructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.isIntersection(constructor)
  }

  /**
   * Mirrors upperBoundIfFlexible using the lower bound; typeConstructorOf and
   * hasFlexibleNullability rely on it returning the type itself for simple types.
   */
  override fun lowerBoundIfFlexible(type: KotlinTypeMarker): SimpleType {
    val flexible = TypeSystemDefaults.asFlexibleType(type)
    if (flexible != null) {
      val lower = TypeSystemDefaults.lowerBound(flexible)
      if (lower != null) {
        return lower
      }
    }
    return TypeSystemDefaults.asSimpleType(type)!!
  }

  override fun isMarkedNullable(type: SimpleTypeMarker): Boolean {
    return TypeSystemDefaults.isMarkedNullable(type)
  }

  override fun typeConstructor(type: SimpleTypeMarker): TypeConstructor {
    return TypeSystemDefaults.typeConstructor(type)
  }

  override fun isPrimitiveType(type: SimpleTypeMarker): Boolean {
    return TypeSystemDefaults.isPrimitiveType(type)
  }

  /**
   * With no executor in context the call is returned as is. Otherwise executorCallbackCall wraps
   * it together with that executor.
   */
  override fun adapt(call: retrofit2.Call<Any?>): Any? {
    val executor = context as Executor?
    if (executor == null) return call
    return retrofit2.CallInternals.executorCallbackCall(executor, call)
  }

  override fun flexibleUpperBound(type: FlexibleType): SimpleType? {
    return TypeSystemDefaults.upperBound(type)
  }

  override fun hasIntersectionConstructor(type: SimpleTypeMarker): Boolean {
    return TypeSystemDefaults.isIntersection(TypeSystemDefaults.typeConstructor(type))
  }

  override fun hasAnyConstructor(type: SimpleTypeMarker): Boolean {
    return TypeSystemDefaults.isAnyConstructor(TypeSystemDefaults.typeConstructor(type))
  }

  override fun supertypes(constructor: TypeConstructorMarker): Collection<*> {
    return TypeSystemDefaults.supertypes(constructor)
  }

  /**
   * For a simple type both bounds are the type itself, so the result is false. A flexible type
   * such as (MutableList..List?) gives true.
   */
  override fun hasDifferentBoundConstructors(type: KotlinTypeMarker): Boolean {
    return TypeSystemDefaults.typeConstructor(lowerBoundIfFlexible(type)) != TypeSystemDefaults.typeConstructor(upperBoundIfFlexible(type))
  }

  /**
   * Valid only when payload is a list (kind 1). Entries keep insertion order for toString, so
   * add(3, "size") stores "size=3".
   */
  fun add(value: Any?, name: String) {
    (payload as ArrayList<Any?>).add("$name=$value")
  }

  override fun isIntegerLiteralTypeConstructor(constructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.isIntegerLiteralTypeConstructor(constructor)
  }

  /**
   * The block fills the builder's parameters and return type, which are then turned into a
   * descriptor. Type names longer than one character are wrapped as L…;, while one-letter names
   * stay bare. For example, name foo with parameter "java/lang/String" and return "V" gives
   * "foo(Ljava/lang/String;)V". The result is stored under "<className>.foo(Ljava/lang/String;)V"
   * in the registry's entries.
   */
  fun function(name: String, sinceVersion: String, block: (FunctionEnhancementBuilder) -> Unit) {
    val signatures = (context as SharedRegistry).entries
    val builder = FunctionEnhancementBuilder(this, name, sinceVersion)
    block(builder)
    val parameters = builder.parameters as ArrayList<Pair<String, TypeEnhancementInfo>>
    val parameterTypes = ArrayList<String>(parameters.size)
    for (pair in parameters) {
      parameterTypes.add(pair.first)
    }
    val ret = builder.returnType.first
    val descriptor = builder.functionName + "(" +
      parameterTypes.joinToString(separator = "") { if (it.length > 1) "L$it;" else it } + ")" +
      (if (ret.length > 1) "L$ret;" else ret)
    val className = payload as String
    val signature = "$className.$descriptor"
    val returnEnhancement = builder.returnType.second as TypeEnhancementInfo
    val parameterEnhancements = ArrayList<TypeEnhancementInfo>(parameters.size)
    for (pair in parameters) {
      parameterEnhancements.add(pair.second)
    }
    // Parameter enhancements keep builder order, so the i-th one matches the i-th type in the
    // descriptor.
    val info = PredefinedFunctionEnhancementInfo(returnEnhancement, parameterEnhancements, builder.sinceVersion)
    val pair = Pair(signature, info)
    signatures.put(pair.first, pair.second)
  }

  override fun isOldCapturedType(type: CapturedTypeMarker): Boolean {
    return type is CapturedType
  }

  /**
   * Resolves the name as a string resource in the package held in context. getIdentifier returns 0
   * for an unknown name, which becomes null instead of reaching getString.
   */
  fun getString(name: String): String? {
    val packageName = context as String
    val resources = payload as Resources
    val identifier = resources.getIdentifier(name, "string", packageName)
    if (identifier == 0) {
      return null
    }
    return resources.getString(identifier)
  }

  /**
   * Kinds other than 1 use the default Object form. Kind 1 prints the context's simple class name
   * and the add entries, as in Foo{size=3, name=x}, with no separator after the last entry;
   * context must be non-null.
   */
  override fun toString(): String {
    return if (kind != 1) {
      super.toString()
    } else {
      val result = StringBuilder(100)
      result.append(context!!.javaClass.simpleName)
      result.append('{')
      val arguments = payload as ArrayList<*>
      val size = arguments.size
      for (i in 0 until size) {
        result.append(arguments.get(i) as String)
        if (i < size - 1) {
          result.append(", ")
        }
      }
      result.append('}')
      result.toString()
    }
  }

  /**
   * payload holds the Type this adapter reports to retrofit.
   */
  override fun responseType(): Type {
    return payload as Type
  }

  /**
   * The signature key is the method name followed directly by its descriptor, so name get with
   * desc "(I)V" gives "get(I)V". The returned visitor keeps this holder.
   */
  fun visitMethod(name: Name, desc: String): MethodAnnotationVisitor {
    val methodName = name.asString()
    val signature = MemberSignature(methodName + desc)
    return MethodAnnotationVisitor(this, signature)
  }

  /**
   * Unwraps a definitely-not-null type T & Any to T. Any other type, or one with no original, is
   * returned unchanged.
   */
  override fun originalIfDefinitelyNotNull(type: SimpleTypeMarker): SimpleTypeMarker {
    val notNullType = TypeSystemDefaults.asDefinitelyNotNullType(type)
    if (notNullType != null) {
      val original = TypeSystemDefaults.original(notNullType)
      if (original != null) {
        return original
      }
    }
    return type
  }

  /**
   * Mirrors the retrofit onResponse: the throwable is posted with the callback from payload onto
   * the executor derived from context.
   */
  override fun onFailure(call: retrofit2.Call<Any?>, t: Throwable) {
    retrofit2.CallInternals.callbackExecutor(context!!).execute(TaggedRunnable(this, payload as retrofit2.Callback<Any?>, t, 7))
  }

  override fun unwrap(type: KotlinTypeMarker): UnwrappedType? {
    return TypeSystemDefaults.unwrap(type)
  }

  override fun asArgumentList(type: SimpleTypeMarker): TypeArgumentListMarker {
    return TypeSystemDefaults.asArgumentList(type)
  }

  override fun isNothingConstructor(constructor: TypeConstructorMarker): Boolean {
    return TypeSystemDefaults.isNothingConstructor(constructor)
  }
}
