/*
 * Records who closed a thread; isClosed is true once closed_at holds non-whitespace text.
 */
package com.telvevel.android.assistant.models

class ClosedThread(
        var closed_at: String,
        var closed_by: Participant
) {
    fun isClosed(): Boolean = !closed_at.isBlank()
}
