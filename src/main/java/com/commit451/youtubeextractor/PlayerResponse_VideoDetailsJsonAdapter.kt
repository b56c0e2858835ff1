/*
 * Reads and writes PlayerResponse.VideoDetails as a JSON object with the keys title, author and
 * shortDescription, all through one nullable String adapter. Parsing records in a bit mask which
 * keys appeared. It builds the object through the reflective defaults constructor, so missing keys
 * take the class's defaults. Writing emits all three keys in the same order.
 */
package com.commit451.youtubeextractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PlayerResponse_VideoDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerResponse.VideoDetails>() {
  /**
   * The JSON key shortDescription feeds the description property; the indexes 0 to 2 come from
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "author", "shortDescription")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  @Volatile
  private var constructorRef: Constructor<PlayerResponse.VideoDetails>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PlayerResponse.VideoDetails").append(')') }

  override fun fromJson(reader: JsonReader): PlayerResponse.VideoDetails {
    var title: String? = null
    var author: String? = null
    var description: String? = null
    // Starts with every bit set; keys 0, 1 and 2 clear bits 0, 1 and 2, so an object holding only
    // title leaves mask0 as 0xFFFFFFFE, and author and description use their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          author = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PlayerResponse.VideoDetails> = this.constructorRef ?:
        PlayerResponse.VideoDetails::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets this constructor apart as the
    // defaults one.
    return localConstructor.newInstance(title, author, description, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PlayerResponse.VideoDetails?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("author")
    nullableStringAdapter.toJson(writer, value.author)
    writer.name("shortDescription")
    nullableStringAdapter.toJson(writer, value.description)
    writer.endObject()
  }
}
