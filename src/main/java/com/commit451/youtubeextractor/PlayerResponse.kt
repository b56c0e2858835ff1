package com.commit451.youtubeextractor

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The player_response of [PlayerArgs]. Moshi finds the adapters beside this file by name; every
 * key may be absent, and then keeps its null default.
 */
@JsonClass(generateAdapter = true)
data class PlayerResponse(
    val streamingData: StreamingData? = null,
    val videoDetails: VideoDetails? = null
) {

    @JsonClass(generateAdapter = true)
    data class StreamingData(
        val formats: List<Format>? = null
    )

    /**
     * The JSON key shortDescription is read into and written from description.
     */
    @JsonClass(generateAdapter = true)
    data class VideoDetails(
        val title: String? = null,
        val author: String? = null,
        @Json(name = "shortDescription")
        val description: String? = null
    )

    /**
     * approxDurationMs stays a string as sent, and cipher is read from and written to the key
     * signatureCipher.
     */
    @JsonClass(generateAdapter = true)
    data class Format(
        val itag: Int? = null,
        val approxDurationMs: String? = null,
        val url: String? = null,
        @Json(name = "signatureCipher")
        val cipher: String? = null
    )
}
