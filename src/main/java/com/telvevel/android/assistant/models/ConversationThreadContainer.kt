/*
 * Wraps a list of conversation threads as one payload object.
 */
package com.telvevel.android.assistant.models

class ConversationThreadContainer (
        var threads: List<ConversationThread>
)
