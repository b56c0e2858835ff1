package com.telvevel.android.assistant.models

/**
 * Thread event payload combining the thread identity, acting user, typing state and the carried
 * Message. Only message can be reassigned.
 */
class MessageContent(

        val type: String,
        val thread: String,
        val thread_id: String,
        val closed_by: Participant,
        val user_name: String,
        val user_id: String,
        val user_type: String,
        val typing: Boolean,
        var message: Message
)
