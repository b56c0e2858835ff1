/*
 * Bound service that owns the injected WebSocketConnection for as long as it lives, connecting it
 * in onCreate and disconnecting it in onDestroy. Clients bound through LocalBinder send frames by
 * calling sendMessage with a type and positional arguments, which are packed into a keyed map.
 * Each incoming frame is rebroadcast inside this app under the "message" extra, where
 * WebSocketReceiver reads it.
 */
package com.telvevel.android.assistant.data.websockets

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import org.koin.android.ext.android.inject
import timber.log.Timber

class WebSocketsService : Service(), WebSocketConnection.OnReceivedListener {

    /**
     * Koin resolves this lazily on first access, which happens in onCreate.
     */
    private val webSocketConnection: WebSocketConnection by inject()

    private val binder = LocalBinder()

    override fun onCreate() {
        super.onCreate()
        // The listener is set before connect so that frames arriving right after the connection
        // opens still reach onReceived.
        webSocketConnection.setOnReceivedListener(this)
        webSocketConnection.connect()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.e("Started Service")
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Arguments are positional: seen takes [thread_id], typing takes [thread_id, Boolean], message
     * takes [thread_id, body], and location takes [String]. For example, typing with "t1", true
     * sends {thread_id: "t1", typing: true}. An unknown type sends nothing, while too few
     * arguments or wrong types throw.
     */
    fun sendMessage(type: String, vararg messages: Any?) {
        if (type == WebSocketConnection.SEND_SEEN) {
            val thread_id = messages[0] as String
            webSocketConnection.sendMessage(type, mapOf(THREAD_ID to thread_id))
        } else if (type == WebSocketConnection.SEND_TYPING) {
            val thread_id = messages[0] as String
            val typing = messages[1] as Boolean
            webSocketConnection.sendMessage(
                type,
                mapOf(THREAD_ID to thread_id, TYPING to typing)
            )
        } else if (type == WebSocketConnection.SEND_MESSAGE) {
            val thread_id = messages[0] as String
            val message_body = messages[1] as String
            webSocketConnection.sendMessage(
                type,
                mapOf(THREAD_ID to thread_id, MESSAGE_BODY to message_body)
            )
        } else if (type == WebSocketConnection.SEND_LOCATION) {
            webSocketConnection.sendMessage(type,
                mapOf(LOCATION to messages[0] as String))
        }
    }

    /**
     * The raw frame text is forwarded unparsed and may be null.
     */
    override fun onReceived(message: String?) {
        val intent = Intent()
        intent.putExtra(MESSAGE, message)
        intent.action = "com.telvevel.assistant.WEBSOCKET_ACTION"
        // Restricting the broadcast to this package keeps frames from reaching other apps.
        intent.setPackage(packageName)
        sendBroadcast(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        webSocketConnection.disconnect()
    }

    /**
     * Lets in-process clients get the service instance directly and call sendMessage.
     */
    inner class LocalBinder : Binder(){
        val service: WebSocketsService
            get() = this@WebSocketsService
    }

    companion object {
        /**
         * Builds the explicit intent used to start or bind this service.
         */
        fun create(context: Context) =
            Intent(context, WebSocketsService::class.java)

        const val MESSAGE_BODY = "message_body"
        const val THREAD_ID = "thread_id"
        const val TYPING = "typing"
        const val LOCATION = "location"
        const val MESSAGE = "message"
    }
}
