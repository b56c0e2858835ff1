/*
 * Keeps one ActionCable connection to the "StudentsChannel" channel, authorised with a bearer
 * token read from SharedPreferencesService. Incoming data is turned back into JSON text and handed
 * to a single OnReceivedListener, and callers send typed actions through sendMessage with a map of
 * fields. While connected, a timer sends a ping every 5 seconds. Connecting stores the session
 * start time; disconnecting stores the end time and submits both through AnalyticsDataService.
 * Call setOnReceivedListener and connect before anything is sent or received, and connect before
 * disconnect.
 */
package com.telvevel.android.assistant.data.websockets

import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService
import com.telvevel.android.assistant.utility.TimeUtility
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.hosopy.actioncable.ActionCable
import com.hosopy.actioncable.Channel
import com.hosopy.actioncable.Consumer
import com.hosopy.actioncable.Subscription
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.TimeUnit

class WebSocketConnection(private val sharedPreferencesService: SharedPreferencesService, private val analyticsDataService: AnalyticsDataService) {

    companion object {
        const val SEND_PING = "send_ping"
        const val SEND_MESSAGE = "send_message"
        const val SEND_TYPING = "send_typing"
        const val SEND_SEEN = "send_seen"
        const val SEND_LOCATION = "send_location"
    }

    /**
     * Both are set only in connect, so the !! uses in sendMessage and disconnect need connect to
     * have run first.
     */
    private var subscription: Subscription? = null
    private var consumer: Consumer? = null
    private val gson = Gson()

    private var onReceivedListener: OnReceivedListener? = null
    /**
     * Holds the current ping timer so it can be disposed before a new one starts or when the
     * socket drops.
     */
    private var keepAlive: Disposable? = null

    fun connect() {
        var uri: URI? = null


        try {
            uri = URI(Constants.CABLE_URL)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        val options = Consumer.Options()
        // With automatic reconnection off, a dropped socket stays down until connect is called
        // again, which builds a new consumer.
        options.reconnection = false
        val headers = HashMap<String, String>()
        // The token is read through getObject because saveObject stores strings JSON-quoted, so
        // this gives the bare token.
        headers["Authorization"] = String.format("Bearer %s", sharedPreferencesService.getObject("auth_token", String::class.java))
        options.headers = headers
        consumer = ActionCable.createConsumer(uri, options)
        val channel = Channel("StudentsChannel")
        subscription = consumer!!.subscriptions.create(channel)

        // All callbacks are registered before consumer.connect, so no event can arrive before its
        // handler exists.
        subscription!!.onConnected {
            sharedPreferencesService.startSession(TimeUtility.getCurrentTime())
            sendPingToKeepAlive()
            Timber.e("CONNECTED")
        }
                .onRejected { Timber.e("REJECTED") }
                .onReceived { data: JsonElement ->
                    val message: String = gson.toJson(data)
                    // The listener must already be set when the first message arrives, or this !!
                    // throws.
                    onReceivedListener!!.onReceived(message)
                }
                .onDisconnected {
                    // The keep-alive stops with the socket; the next onConnected starts it again.
                    keepAlive?.dispose()
                    sharedPreferencesService.endSession(TimeUtility.getCurrentTime())
                    // orEmpty passes "" when a time is missing, so the submission still gets two
                    // strings.
                    analyticsDataService.submitAnalyticsSession(sharedPreferencesService.getSessionStart().orEmpty(), sharedPreferencesService.getSessionEnd().orEmpty())
                    Timber.e("DISCONNECTED")
                }
                .onFailed { Timber.e("FAILED") }
        consumer!!.connect()
    }

    fun sendMessage(type: String, message: Map<String, Any?>) {
        val messageObject = JsonObject()

        // Each field is cast from the map, so the map must hold the key with that exact type.
        // Example: type SEND_TYPING with thread_id "t1" and typing true sends
        // {"thread_id":"t1","typing":true} as action "send_typing". Any type not listed here sends
        // nothing.
        when (type) {
            SEND_MESSAGE -> {
                messageObject.addProperty("thread_id", message["thread_id"] as String)
                messageObject.addProperty("message_body", message["message_body"] as String)
                subscription!!.perform(SEND_MESSAGE, messageObject)
            }
            SEND_TYPING -> {
                messageObject.addProperty("thread_id", message["thread_id"] as String)
                messageObject.addProperty("typing", message["typing"] as Boolean)
                subscription!!.perform(SEND_TYPING, messageObject)
            }
            SEND_SEEN -> {
                messageObject.addProperty("thread_id", message["thread_id"] as String)
                subscription!!.perform(SEND_SEEN, messageObject)
            }
            SEND_LOCATION -> {
                messageObject.addProperty("location", message["location"] as String)
                subscription!!.perform(SEND_LOCATION, messageObject)
            }
            // A ping carries an empty JSON object.
            SEND_PING -> subscription!!.perform(SEND_PING, messageObject)
        }
    }

    private fun sendPingToKeepAlive() {
        // Fires every 5 seconds on RxJava's computation scheduler until the socket disconnects.
        keepAlive?.dispose()
        // The first ping goes out 5 seconds after connecting, not at once.
        keepAlive = Observable.interval(5, TimeUnit.SECONDS)
                .subscribe { sendMessage(SEND_PING, emptyMap()) }
    }

    fun setOnReceivedListener(onReceivedListener: OnReceivedListener) {
        this.onReceivedListener = onReceivedListener
    }

    fun disconnect() {
        consumer!!.disconnect()
    }

    interface OnReceivedListener {
        /**
         * The message is the received JSON element written back out as text by Gson.
         */
        fun onReceived(message: String?)
    }

}
