// Part of the ActionCable stand-in (see ActionCable.kt).
package com.hosopy.actioncable

import com.google.gson.JsonObject

/** A channel by its server-side class name; its identifier is the JSON ActionCable expects. */
class Channel(val name: String) {
    val identifier: String = JsonObject().apply { addProperty("channel", name) }.toString()
}
