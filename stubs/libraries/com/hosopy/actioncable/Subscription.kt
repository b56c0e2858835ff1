// Part of the ActionCable stand-in (see ActionCable.kt): one channel subscription and its callbacks.
package com.hosopy.actioncable

import com.google.gson.JsonElement
import com.google.gson.JsonObject

class Subscription internal constructor(private val consumer: Consumer, internal val identifier: String) {

    private var onConnected: () -> Unit = {}
    private var onRejected: () -> Unit = {}
    private var onReceived: (JsonElement) -> Unit = {}
    private var onDisconnected: () -> Unit = {}
    private var onFailed: (Throwable) -> Unit = {}

    fun onConnected(callback: () -> Unit) = apply { onConnected = callback }

    fun onRejected(callback: () -> Unit) = apply { onRejected = callback }

    fun onReceived(callback: (JsonElement) -> Unit) = apply { onReceived = callback }

    fun onDisconnected(callback: () -> Unit) = apply { onDisconnected = callback }

    fun onFailed(callback: (Throwable) -> Unit) = apply { onFailed = callback }

    /** Calls [action] on the server's channel with [data]; false while the socket is not open. */
    fun perform(action: String, data: JsonObject): Boolean {
        val payload = data.deepCopy()
        payload.addProperty("action", action)
        return consumer.send("message", identifier, payload.toString())
    }

    internal fun subscribe() = consumer.send("subscribe", identifier)

    internal fun connected() = onConnected()

    internal fun rejected() = onRejected()

    internal fun received(data: JsonElement) = onReceived(data)

    internal fun disconnected() = onDisconnected()

    internal fun failed(error: Throwable) = onFailed(error)
}
