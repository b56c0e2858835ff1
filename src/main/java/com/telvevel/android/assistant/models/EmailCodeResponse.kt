package com.telvevel.android.assistant.models

/**
 * Response for email and code verification
 */
data class EmailCodeResponse(
        val errors: List<String>,
        val passcode_created_at: String,
        val student: Student
)
