/*
 * A named, selectable choice; data class equality compares id, name and selected.
 */
package com.telvevel.android.assistant.models

data class Segment(var id: String, var name: String, var selected: Boolean)
