package webpermission

import com.google.gson.Gson

/** The one Gson instance used to read error bodies. */
object GsonHolder {
    /**
     * Gson instances are thread-safe, so every reader can share this one.
     */
    val gson = Gson()
}
