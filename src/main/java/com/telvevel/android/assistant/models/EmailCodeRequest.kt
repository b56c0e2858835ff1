package com.telvevel.android.assistant.models

/**
 * Email and code verification
 */
data class EmailCodeRequest (
        val email: String,
        val terms_accepted_at: String,
        val privacy_accepted_at: String
)
