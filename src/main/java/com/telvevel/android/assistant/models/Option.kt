package com.telvevel.android.assistant.models

/**
 * Immutable holder for a single option string.
 */
class Option(
        val option: String
)
