/*
 * Reads and writes PlayerResponse.StreamingData as a JSON object with one key, formats. fromJson
 * walks the object, clears a bit in a mask for each key it finds, and builds the value through the
 * data class constructor that fills in defaults from that mask. toJson always writes formats, even
 * when the list is null. The constructor lookup is cached in a field shared by every call on this
 * adapter.
 */
package com.commit451.youtubeextractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PlayerResponse_StreamingDataJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerResponse.StreamingData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("formats")

  private val nullableListOfFormatAdapter: JsonAdapter<List<PlayerResponse.Format>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PlayerResponse.Format::class.java),
      emptySet(), "formats")

  /**
   * Volatile so that a constructor stored by one thread is seen by others; a race between threads
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlayerResponse.StreamingData>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PlayerResponse.StreamingData").append(')') }

  override fun fromJson(reader: JsonReader): PlayerResponse.StreamingData {
    var formats: List<PlayerResponse.Format>? = null
    // Bit 0 stands for formats. -1 means every parameter takes its default, and finding the key
    // clears the bit, which gives -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          formats = nullableListOfFormatAdapter.fromJson(reader)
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
    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<PlayerResponse.StreamingData> = this.constructorRef ?:
        PlayerResponse.StreamingData::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask picks which arguments become defaults, so an absent formats key keeps null.
    return localConstructor.newInstance(formats, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PlayerResponse.StreamingData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("formats")
    nullableListOfFormatAdapter.toJson(writer, value.formats)
    writer.endObject()
  }
}
