/*
 * Holds the player_response field's string, defaulting to null when the field is absent.
 */
package com.commit451.youtubeextractor

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayerArgs constructor(
    @Json(name = "player_response")
    var playerResponse: String? = null
)
