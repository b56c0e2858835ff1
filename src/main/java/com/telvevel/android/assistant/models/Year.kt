/*
 * Study year id and name, both defaulting to empty strings.
 */
package com.telvevel.android.assistant.models

class Year(val id: String = "", val name: String = "")
