/*
 * Immutable degree record whose id and name both default to empty strings.
 */
package com.telvevel.android.assistant.models

data class Degree(
    val id: String = "",
    val name: String = ""
)
