// Part of the ActionCable stand-in (see ActionCable.kt): the connection and its frames.
package com.hosopy.actioncable

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class Consumer internal constructor(private val uri: URI, private val options: Options) {

    class Options {
        var reconnection = false
        var headers: Map<String, String>? = null
    }

    val subscriptions = Subscriptions(this)
    private val client = OkHttpClient()
    private var webSocket: WebSocket? = null
    private var closedByClient = false

    fun connect() {
        closedByClient = false
        val request = Request.Builder().url(uri.toString())
        options.headers?.forEach { (name, value) -> request.addHeader(name, value) }
        webSocket = client.newWebSocket(request.build(), listener)
    }

    fun disconnect() {
        closedByClient = true
        webSocket?.close(1000, null)
        webSocket = null
    }

    internal fun send(command: String, identifier: String, data: String? = null): Boolean {
        val frame = JsonObject()
        frame.addProperty("command", command)
        frame.addProperty("identifier", identifier)
        data?.let { frame.addProperty("data", it) }
        return webSocket?.send(frame.toString()) ?: false
    }

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = JsonParser().parse(text).asJsonObject
            val subscription = frame.get("identifier")?.asString?.let { subscriptions.find(it) }
            when (frame.get("type")?.asString) {
                "welcome" -> subscriptions.subscribeAll()
                "ping" -> Unit
                "confirm_subscription" -> subscription?.connected()
                "reject_subscription" -> subscription?.let { subscriptions.remove(it); it.rejected() }
                "disconnect" -> webSocket.close(1000, null)
                else -> frame.get("message")?.let { subscription?.received(it) }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            subscriptions.all().forEach { it.disconnected() }
            // Reconnects at once, with no delay and no limit on attempts, unlike the real client,
            // whose reconnection waits between tries and gives up after a set number of them.
            if (options.reconnection && !closedByClient) connect()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            subscriptions.all().forEach { it.failed(t) }
            if (options.reconnection && !closedByClient) connect()
        }
    }
}
