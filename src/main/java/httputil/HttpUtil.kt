/*
 * Forwards to three of OkHttp's internal extension functions under plain names, passing arguments
 * through unchanged; delimiterOffset's end defaults to the text's length, and trimSubstring takes
 * its text last.
 */
package httputil

import okhttp3.internal.closeQuietly as closeQuietlyOkHttp
import okhttp3.internal.delimiterOffset as delimiterOffsetOkHttp
import okhttp3.internal.trimSubstring as trimSubstringOkHttp
import java.io.Closeable

/** OkHttp's string and stream helpers, called as plain functions. */
fun delimiterOffset(text: String, delimiter: Char, startIndex: Int, endIndex: Int = text.length): Int =
    text.delimiterOffsetOkHttp(delimiter, startIndex, endIndex)

fun trimSubstring(startIndex: Int, endIndex: Int, text: String): String = text.trimSubstringOkHttp(startIndex, endIndex)

fun closeQuietly(closeable: Closeable) = closeable.closeQuietlyOkHttp()
