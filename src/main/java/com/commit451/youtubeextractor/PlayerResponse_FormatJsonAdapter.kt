/*
 * Converts a JSON object with the keys itag, approxDurationMs, url and signatureCipher to and from
 * PlayerResponse.Format. fromJson stores each value it reads in a local and clears that key's bit
 * in a mask. It then passes the values and the mask to the class's synthetic defaults constructor,
 * which is found once by reflection and cached. toJson writes the four keys in a fixed order from
 * the object's properties.
 */
package com.commit451.youtubeextractor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PlayerResponse_FormatJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerResponse.Format>() {
  /**
   * The option indexes 0 to 3 follow this order and choose the branch in fromJson; the JSON key
   * signatureCipher fills the cipher property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("itag",
      "approxDurationMs", "url", "signatureCipher")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "itag")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "approxDurationMs")

  /**
   * Volatile, so a constructor looked up on one thread is seen by the others; threads that race
   * only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PlayerResponse.Format>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PlayerResponse.Format").append(')') }

  override fun fromJson(reader: JsonReader): PlayerResponse.Format {
    var itag: Int? = null
    var approxDurationMs: String? = null
    var url: String? = null
    var cipher: String? = null
    // A set bit means the matching parameter was absent, so the constructor uses its declared
    // default; with only itag and url present, mask0 ends as 0xFFFFFFFA, and bits 1 and 3 stay set
    // for approxDurationMs and cipher.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          itag = nullableIntAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so null is passed instead of the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          approxDurationMs = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cipher = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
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
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<PlayerResponse.Format> = this.constructorRef ?:
        PlayerResponse.Format::class.java.getDeclaredConstructor(Integer::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(itag, approxDurationMs, url, cipher, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: PlayerResponse.Format?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("itag")
    nullableIntAdapter.toJson(writer, value.itag)
    writer.name("approxDurationMs")
    nullableStringAdapter.toJson(writer, value.approxDurationMs)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("signatureCipher")
    nullableStringAdapter.toJson(writer, value.cipher)
    writer.endObject()
  }
}
