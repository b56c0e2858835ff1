/*
 * Bundles a login result: error strings, a token and the student.
 */
package com.telvevel.android.assistant.models

class AuthenticatedStudent(val errors: List<String>, val token: String, val student: Student)
