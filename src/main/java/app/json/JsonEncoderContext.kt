/*
 * Builds one Firebase JSON data encoder from the given encoder maps when the object is
 * constructed, then reuses it for every encode call on the same writer. Once the caller is done,
 * finish flushes that writer.
 */
package app.json

import com.google.firebase.encoders.ObjectEncoder
import com.google.firebase.encoders.ValueEncoder
import com.google.firebase.encoders.json.JsonDataEncoderBuilder
import java.io.Writer

/** The encoders of a JSON data encoder. */
class EncoderConfig(
    val objectEncoders: Map<Class<*>, ObjectEncoder<*>>,
    val valueEncoders: Map<Class<*>, ValueEncoder<*>>,
    val fallbackEncoder: ObjectEncoder<Any>,
    val ignoreNullValues: Boolean,
)

/** Writes values as JSON to [writer] with the given encoders, through Firebase's JSON data encoder. */
@Suppress("UNCHECKED_CAST")
class JsonEncoderContext(
    val writer: Writer,
    objectEncoders: Map<Class<*>, ObjectEncoder<*>>,
    valueEncoders: Map<Class<*>, ValueEncoder<*>>,
    fallbackEncoder: ObjectEncoder<Any>,
    ignoreNullValues: Boolean,
) {
    /**
     * The maps hold wildcard types, so each class is cast to Class<Any> and its encoder to the
     * matching Any type. That satisfies the builder's generic registerEncoder.
     */
    private val encoder = JsonDataEncoderBuilder().apply {
        objectEncoders.forEach { (type, encoder) -> registerEncoder(type as Class<Any>, encoder as ObjectEncoder<Any>) }
        valueEncoders.forEach { (type, encoder) -> registerEncoder(type as Class<Any>, encoder as ValueEncoder<Any>) }
        registerFallbackEncoder(fallbackEncoder)
        ignoreNullValues(ignoreNullValues)
    }.build()

    fun encode(value: Any) = encoder.encode(value, writer)

    fun finish() = writer.flush()
}
