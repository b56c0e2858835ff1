package com.telvevel.android.assistant.models

/**
 * Holds when and for whom a feed was generated, plus an unread conversation count.
 */
class FeedInfo(
        var generated_for: String,
        var generated_at: String,
        var unread_conversations: Int
)
