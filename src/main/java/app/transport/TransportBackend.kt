package app.transport

import app.json.EncoderConfig
import java.net.URL

/** The data transport's CCT backend: the read timeout of its requests and the JSON encoder of their bodies. */
class TransportBackend(val readTimeout: Int, val dataEncoder: DataEncoder) {
    /**
     * Wraps the encoder settings for request bodies: object, value and fallback encoders, and the
     * null-value rule.
     */
    class DataEncoder(val config: EncoderConfig)
}

/** The endpoint's answer: status code, redirect target and how long to wait before the next request. */
class BackendResponse(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)
