package com.telvevel.android.assistant.models

/**
 * Wraps a single MessageContent under a field named map.
 */
class MessageMap(
        val map: MessageContent
)
