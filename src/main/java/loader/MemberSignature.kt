package loader

/** A member's JVM signature: its name followed by its descriptor, as in "foo(I)V". */
data class MemberSignature(val signature: String)
