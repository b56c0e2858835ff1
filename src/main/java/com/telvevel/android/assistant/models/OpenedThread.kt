package com.telvevel.android.assistant.models

/**
 * Records when a thread was opened and by whom, with a blank Participant as the default.
 */
class OpenedThread(
        var opened_at: String,
        var opened_by: Participant = Participant()
)
