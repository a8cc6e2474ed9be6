package buffer

/** The growing character array a [json.JsonWriter] writes JSON text into; [position] is its length. */
class JsonBuffer {
    var chars: CharArray = CharArray(128)
    var position: Int = 0

    /** Makes room for [additional] characters after [oldSize]; returns [oldSize]. */
    fun ensureCapacity(oldSize: Int, additional: Int): Int {
        val newSize = oldSize + additional
        if (chars.size <= newSize) {
            // Growth at least doubles. For example, with 128 chars, oldSize 120 and additional 20,
            // newSize is 140 and the array grows to max(140, 240) = 240.
            chars = chars.copyOf(newSize.coerceAtLeast(oldSize * 2))
        }
        // The old size is where the caller writes the new characters.
        return oldSize
    }

    fun append(text: String) {
        ensureCapacity(position, text.length)
        text.toCharArray(chars, position, 0, text.length)
        position += text.length
    }

    /**
     * Only the first position characters are text; the rest is spare capacity.
     */
    override fun toString(): String = String(chars, 0, position)
}
