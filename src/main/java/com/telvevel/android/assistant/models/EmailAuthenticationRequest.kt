/*
 * Pairs an email address with its passcode for email authentication requests.
 */
package com.telvevel.android.assistant.models

class EmailAuthenticationRequest(val email: String,
                                       val passcode: String)
