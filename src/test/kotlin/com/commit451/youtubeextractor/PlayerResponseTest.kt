/*
 * Checks three things: the player_response string inside PlayerArgs parses into PlayerResponse
 * with the renamed shortDescription and signatureCipher keys, the result reads back equal after
 * writing, and an empty object gives every default.
 */
package com.commit451.youtubeextractor

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayerResponseTest {

    private val moshi = Moshi.Builder().build()

    @Test
    fun playerArgsCarryAPlayerResponseThatParsesAndWritesBack() {
        // viewCount has no field in VideoDetails, so it must be skipped.
        val args = moshi.adapter(PlayerArgs::class.java).fromJson("""{"player_response": "{\"videoDetails\":
            {\"title\":\"Campus tour\",\"author\":\"Northfield\",\"shortDescription\":\"A walk round\",\"viewCount\":\"9\"},
            \"streamingData\":{\"formats\":[{\"itag\":18,\"url\":\"https://video.example/18\"},
            {\"itag\":22,\"approxDurationMs\":\"60000\",\"signatureCipher\":\"s=abc\"}]}}", "status": "ok"}""")!!
        val adapter = moshi.adapter(PlayerResponse::class.java)

        val response = adapter.fromJson(args.playerResponse!!)!!

        assertEquals(PlayerResponse(
            PlayerResponse.StreamingData(listOf(
                PlayerResponse.Format(18, null, "https://video.example/18", null),
                PlayerResponse.Format(22, "60000", null, "s=abc"))),
            PlayerResponse.VideoDetails("Campus tour", "Northfield", "A walk round")), response)
        assertEquals(response, adapter.fromJson(adapter.toJson(response)))
        // With no keys, every field keeps its null default.
        assertEquals(PlayerResponse(), adapter.fromJson("{}"))
    }
}
