/*
 * Message pairing a type string with its body string, both required.
 */
package com.telvevel.android.assistant.models

class WebSocketPackage(val type: String, val body: String)
