/*
 * Writes JSON text into a JsonBuffer's char array, or simply carries a descriptor list or another
 * value together with a fall-through flag. The constructor used decides which. Only the JsonBuffer
 * form (kind 2) supports the write methods: each one casts sb to JsonBuffer and writes at its
 * position. writeEscapedString copies the whole string in one step and switches to per-character
 * escaping only when a marked character turns up.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package json

import buffer.JsonBuffer
import kotlinx.serialization.json.internal.ESCAPE_MARKERS
import kotlinx.serialization.json.internal.ESCAPE_STRINGS

public open class JsonWriter {
    // 0: plain value holder, 1: descriptor list, 2: string writer over a JsonBuffer
    public val kind: Int
    public val sb: Any?
    public var fallThrough: Boolean = false

    /**
     * String-writer mode starts with fallThrough set to true.
     */
    public constructor(sb: JsonBuffer) {
        kind = 2
        this.sb = sb
        fallThrough = true
    }

    /**
     * A List argument picks this overload over the Any? one, so lists always become kind 1.
     */
    public constructor(descriptors: List<*>, fallThrough: Boolean) {
        kind = 1
        this.sb = descriptors
        this.fallThrough = fallThrough
    }

    public constructor(output: Any?, fallThrough: Boolean) {
        kind = 0
        this.sb = output
        this.fallThrough = fallThrough
    }

    /**
     * fallThrough is read only by toString, where it matters only for kind 0.
     */
    public open fun clearFallThrough() {
        fallThrough = false
    }

    public open fun writeByte(value: Byte) {
        val s = value.toString()
        (sb as JsonBuffer).append(s)
    }

    public open fun writeChar(char: Char) {
        val sb = sb as JsonBuffer
        // One slot is reserved at the current position, then the char is written and the position
        // advances.
        sb.ensureCapacity(sb.position, 1)
        sb.chars[sb.position++] = char
    }

    public open fun writeInt(value: Int) {
        // Widening to Long yields the same digits as Int.toString.
        val s = value.toLong().toString()
        (sb as JsonBuffer).append(s)
    }

    public open fun writeLong(value: Long) {
        val s = value.toString()
        (sb as JsonBuffer).append(s)
    }

    public open fun writeRaw(v: String) {
        (sb as JsonBuffer).append(v)
    }

    public open fun writeShort(value: Short) {
        val s = value.toLong().toString()
        (sb as JsonBuffer).append(s)
    }

    // Copies the string quoted; switches to the escaping path at the first character that needs it.
    public open fun writeEscapedString(value: String) {
        val sb = sb as JsonBuffer
        // This reserves room for the value plus two quotes, which is enough when nothing needs
        // escaping. For example, "xy" at position 10 with no marked chars puts a quote at 10 and
        // the chars at 11 and 12. That gives fastLength 13, the closing quote at 13 and a final
        // position of 14.
        sb.ensureCapacity(sb.position, value.length + 2)
        val buffer = sb.chars
        val start = sb.position
        val offset = start + 1
        buffer[start] = '"'
        val length = value.length
        value.toCharArray(buffer, offset, 0, length)
        val fastLength = length + offset
        var index = offset
        while (index < fastLength) {
            val ch = buffer[index]
            val markers = ESCAPE_MARKERS
            // A character whose code lies beyond the marker table is never escaped.
            if (ch.code < markers.size && markers[ch.code].toInt() != 0) {
                // i is the index in value of the first marked char. Everything before it is
                // already in place, so rewriting starts here and overwrites the copied tail.
                var i = index - offset
                val total = value.length
                while (i < total) {
                    // Each step reserves at least two chars. ensureCapacity may replace the array,
                    // which is why sb.chars is read again each time instead of using buffer.
                    sb.ensureCapacity(index, 2)
                    val c = value[i]
                    if (c.code < markers.size) {
                        val marker = markers[c.code].toInt()
                        if (marker != 0) {
                            // Marker 1 copies a full escape string from ESCAPE_STRINGS. Any other
                            // nonzero marker is written as the char after a backslash.
                            if (marker == 1) {
                                val escape = ESCAPE_STRINGS[c.code]!!
                                sb.ensureCapacity(index, escape.length)
                                val buf = sb.chars
                                escape.toCharArray(buf, index, 0, escape.length)
                                index += escape.length
                                sb.position = index
                            } else {
                                val buf = sb.chars
                                buf[index] = '\\'
                                buf[index + 1] = marker.toChar()
                                index += 2
                                sb.position = index
                            }
                        } else {
                            val buf = sb.chars
                            val e = index
                            index = e + 1
                            buf[e] = c
                        }
                    } else {
                        val buf = sb.chars
                        val e = index
                        index = e + 1
                        buf[e] = c
                    }
                    i += 1
                }
                // The closing quote goes right after the last written char.
                sb.ensureCapacity(index, 1)
                sb.chars[index] = '"'
                sb.position = index + 1
                return
            }
            index += 1
        }
        buffer[fastLength] = '"'
        sb.position = fastLength + 1
    }

    public open fun flush() {

    }

    public open fun close() {

    }

    public override fun toString(): String {
        return when (kind) {
            // For kind 0, a null value prints as "null", because toString on Any? handles null.
            0 -> if (fallThrough) "FALL_THROUGH" else sb.toString()
            else -> super.toString()
        }
    }
}
