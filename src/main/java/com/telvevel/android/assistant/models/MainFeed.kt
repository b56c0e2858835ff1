package com.telvevel.android.assistant.models

/**
 * Immutable holder of a string list, empty when no list is given.
 */
data class MainFeed(val list: List<String> = listOf())
