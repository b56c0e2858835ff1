/*
 * Converts between JSON objects and PlayerResponse for Moshi, handing each nested object to the
 * adapter Moshi supplies for its type. fromJson reads streamingData and videoDetails in any order
 * and skips all other names. It records in a bitmask which of the two were present, then builds
 * the result through the cached Kotlin default-arguments constructor, so absent ones get their
 * declared defaults. toJson always writes both names and passes values that may be null to the
 * nested adapters.
 */
package com.commit451.youtubeextractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [PlayerResponse].
 */
public class PlayerResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayerResponse>() {
    /**
     * Option indexes 0 and 1 are the when branches in fromJson, so this order must stay matched to
     * them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("streamingData", "videoDetails")

    private val nullableStreamingDataAdapter: JsonAdapter<PlayerResponse.StreamingData?> =
            moshi.adapter<PlayerResponse.StreamingData?>(PlayerResponse.StreamingData::class.java,
            emptySet(), "streamingData")

    private val nullableVideoDetailsAdapter: JsonAdapter<PlayerResponse.VideoDetails?> =
            moshi.adapter<PlayerResponse.VideoDetails?>(PlayerResponse.VideoDetails::class.java,
            emptySet(), "videoDetails")

    @Volatile
    private var constructorRef: Constructor<PlayerResponse>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PlayerResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PlayerResponse {
        var streamingData: PlayerResponse.StreamingData? = null
        var videoDetails: PlayerResponse.VideoDetails? = null
        // Bit 0 tracks streamingData and bit 1 tracks videoDetails, and a set bit tells the
        // constructor to use the default. Reading both fields clears both bits: -1 and 0xfffffffe
        // gives -2, then -2 and 0xfffffffd gives -4.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that appears twice is parsed again, and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                0 -> {
                    streamingData = nullableStreamingDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    videoDetails = nullableVideoDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor: Constructor<PlayerResponse>? = constructorRef
        if (localConstructor == null) {
            localConstructor = PlayerResponse::class.java.getDeclaredConstructor(
                PlayerResponse.StreamingData::class.java, PlayerResponse.VideoDetails::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
        }
        // Arguments follow the lookup's parameter order: both fields, the mask, then null for the
        // marker parameter.
        return localConstructor!!.newInstance(streamingData, videoDetails, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: PlayerResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("streamingData")
        nullableStreamingDataAdapter.toJson(writer, value.streamingData)
        writer.name("videoDetails")
        nullableVideoDetailsAdapter.toJson(writer, value.videoDetails)
        writer.endObject()
    }
}
