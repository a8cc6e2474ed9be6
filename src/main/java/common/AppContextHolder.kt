package common

/** The data of an image request: its uri and priority. */
class AppContextHolder(val kind: Int, val flag: Boolean) {
    /**
     * Both fields are untyped. Readers cast uri to Uri and priority to Picasso.Priority.
     */
    var uri: Any? = null
    var priority: Any? = null
}
