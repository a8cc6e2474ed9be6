package session

import binary.ByteUtils
import converters.JsonElementConverter
import envelopes.Envelope
import security.SecureRandomHolder
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
public class Session {
    // Random version 4 UUID in its string form
    public val uuid: String = run {
        val bytes = ByteArray(16)
        SecureRandomHolder.instance.nextBytes(bytes)
        bytes[6] = (bytes[6].toInt() and 0x0f or 0x40).toByte()
        bytes[8] = (bytes[8].toInt() and 0x3f or 0x80).toByte()
        val high: Long = ByteUtils.readLong(0, bytes)
        val low: Long = ByteUtils.readLong(8, bytes)
        (if (high == 0L && low == 0L) Uuid.NIL else Uuid.fromLongs(high, low)).toString()
    }

    public val names: LinkedHashSet<Any> = LinkedHashSet()

    public val map: LinkedHashMap<String, Envelope> = LinkedHashMap()

    public val visited: LinkedHashSet<Any> = LinkedHashSet()

    public val history: ArrayList<Any> = ArrayList()

    public fun register(envelope: Envelope) {
        val message = envelope.message
        val qualifier = message.qualifier
        val key: String = "${JsonElementConverter.nameOf(message.type)}:${if (qualifier != null) qualifier.name else ""}:${message.id}"
        map[key] = envelope
    }

    public override fun hashCode(): Int {
        return uuid.hashCode()
    }

    public override operator fun equals(other: Any?): Boolean {
        return this === other || other is Session && uuid == other.uuid
    }
}
