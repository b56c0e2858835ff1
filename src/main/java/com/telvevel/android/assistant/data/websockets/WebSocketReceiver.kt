/*
 * Turns broadcasts carrying a JSON payload in the "message" extra into typed listener callbacks.
 * The payload is normalised to JSON text, read into MessageContent by Gson, and routed by its type
 * field. Chat events (message, seen, typing) go to OnMessageReceivedListener, and conversation
 * events (opened, closed) go to OnConversationActivityListener. The two listeners are the
 * receiver's only state, so they must be set on the registered instance before broadcasts arrive
 * for those events to be delivered.
 */
package com.telvevel.android.assistant.data.websockets

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.MessageContent
import com.telvevel.android.assistant.models.Participant
import com.google.gson.Gson
import com.google.gson.JsonParser

class WebSocketReceiver : BroadcastReceiver() {

    /**
     * Every use in onReceive is guarded by an isInitialized check, so a broadcast that arrives
     * before the setter runs does not reach an uninitialised field.
     */
    private lateinit var onMessageReceivedListener: OnMessageReceivedListener
    private lateinit var onConversationActivityListener: OnConversationActivityListener

    /**
     * Holds one listener at a time, so a second call replaces the first.
     */
    fun setOnMessageReceivedListener(onMessageReceivedListener: OnMessageReceivedListener) {
        this.onMessageReceivedListener = onMessageReceivedListener
    }

    fun setOnConversationActivityListener(onConversationActivityListener: OnConversationActivityListener) {
        this.onConversationActivityListener = onConversationActivityListener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The payload may arrive as an escaped JSON string; unwrap it before parsing
        intent?.getStringExtra(MESSAGE)
            ?.let { JsonParser.parseString(it) }
            ?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            .also {
                // A JSON string such as "{\"a\":1}" is read as its text {"a":1}, so quotes and
                // backslashes inside message text stay as they were sent.
                val messageContent = Gson().fromJson(it, MessageContent::class.java)
                // Each type is dispatched once the listener it needs is set; until then it is
                // parsed and dropped.
                val messageListenerSet = ::onMessageReceivedListener.isInitialized
                val activityListenerSet = ::onConversationActivityListener.isInitialized
                // A type without a branch, including STUDENT, matches nothing and is silently
                // ignored.
                when (messageContent.type) {
                    // This branch passes the thread field, whereas the other branches pass
                    // thread_id.
                    MESSAGE -> if (messageListenerSet) onMessageReceivedListener.onMessageReceived(messageContent.message,
                        messageContent.thread)
                    // The seen flag is always true here, because a seen event carries no false
                    // case.
                    SEEN -> if (messageListenerSet) onMessageReceivedListener.onMessageSeen(true, messageContent.thread_id)
                    OPENED -> if (activityListenerSet) onConversationActivityListener.onConversationOpened(
                        messageContent.thread_id
                    )
                    CLOSED -> if (activityListenerSet) onConversationActivityListener.onConversationClosed(
                        messageContent.closed_by,
                        messageContent.thread_id
                    )
                    // The whole MessageContent is passed on, so the listener reads the typing
                    // details itself.
                    TYPING -> if (messageListenerSet) onMessageReceivedListener.onMessageTyping(
                        messageContent,
                        messageContent.thread_id
                    )
                }
            }

    }

    /**
     * Receives the per-message events for a thread: new messages, read receipts and typing state.
     */
    interface OnMessageReceivedListener {
        fun onMessageReceived(message: Message, thread_id: String)
        fun onMessageSeen(seen: Boolean, thread_id: String)
        fun onMessageTyping(messageContent: MessageContent, thread_id: String)
    }

    /**
     * Receives lifecycle events of a conversation, identified by thread_id.
     */
    interface OnConversationActivityListener {
        fun onConversationOpened(thread_id: String)
        fun onConversationClosed(closedBy: Participant, thread_id: String)

    }

    companion object {
        /**
         * Used both as the intent extra key and as a type value; the key must equal
         * WebSocketsService.MESSAGE, which is also "message".
         */
        const val MESSAGE = "message"
        const val SEEN = "seen"
        const val STUDENT = "student"
        const val TYPING  = "typing"
        const val OPENED = "opened"
        const val CLOSED = "closed"
    }


}
