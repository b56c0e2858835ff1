package com.telvevel.android.assistant.models

/**
 * Describes a chat participant. Every field defaults to an empty string, so Participant() builds a
 * blank placeholder.
 */
class Participant(
        var id: String = "",
        var name: String ="",
        var email: String = "",
        var type: String = "",
        var job_title: String = "",
        var avatar: String = ""
)
