/*
 * Holds a call's outcome as either a body or a CallError; parseErrorBody reads the raw error body
 * into a class with Gson.
 */
package com.telvevel.android.assistant.core

import com.google.gson.Gson

import kotlin.reflect.KClass

sealed class Result<out T : Any> {
    data class Success<out T : Any>(val data: T) : Result<T>()
    data class Failure(val error: CallError) : Result<Nothing>()
}

fun <T : Any> CallError.parseErrorBody(klass: KClass<T>): T {
    return Gson().fromJson(rawErrorBody?.string(), klass.java)
}
