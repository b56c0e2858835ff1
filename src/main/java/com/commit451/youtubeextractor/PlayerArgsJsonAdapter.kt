/*
 * Converts between JSON objects and PlayerArgs for Moshi. fromJson walks the object once, keeps
 * only the player_response value and skips every other name, recording in a bitmask which
 * constructor parameters were read. It then calls the PlayerArgs Kotlin default-arguments
 * constructor, found by reflection on first use and cached, so unread fields take their declared
 * defaults. toJson writes the one field back under the same name.
 */
package com.commit451.youtubeextractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [PlayerArgs].
 */
public class PlayerArgsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerArgs>() {
    private val options: JsonReader.Options = JsonReader.Options.of("player_response")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "playerResponse")

    @Volatile
    private var constructorRef: Constructor<PlayerArgs>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("PlayerArgs").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayerArgs {
        var playerResponse: String? = null
        // A set bit means use the default for that parameter, so starting at -1 marks every
        // parameter as unread. Reading player_response clears bit 0, turning -1 into -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    playerResponse = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reflective lookup runs only while the cache is empty, and copying the volatile field
        // into a local avoids rereading it between the check and the call.
        var localConstructor: Constructor<PlayerArgs>? = constructorRef
        if (localConstructor == null) {
            localConstructor = PlayerArgs::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // The trailing null fills the DefaultConstructorMarker parameter that ends the
        // default-arguments constructor's signature.
        return localConstructor!!.newInstance(playerResponse, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: PlayerArgs?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("player_response")
        nullableStringAdapter.toJson(writer, value.playerResponse)
        writer.endObject()
    }
}
