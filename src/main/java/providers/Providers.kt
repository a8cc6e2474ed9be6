package providers

import com.google.firebase.inject.Deferred

/** A value provided later, at most once; [pending] is what waits for it. */
class ProviderSlot {
    /**
     * UNSET marks "no value yet", so null stays a valid provided value.
     */
    var value: Any? = UNSET
    var pending: Deferred.DeferredHandler<Any?>? = null

    companion object {
        /**
         * A single instance, compared by identity.
         */
        val UNSET = Any()
    }
}

/** Values collected once [results] exists; providers added before that wait in [waiting]. */
class PendingResult(val results: MutableSet<Any?>?) {
    val waiting = mutableSetOf<Any?>()
}
