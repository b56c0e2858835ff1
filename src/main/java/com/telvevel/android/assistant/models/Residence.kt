/*
 * Residence id and name, both defaulting to empty strings when omitted.
 */
package com.telvevel.android.assistant.models

class Residence(val id: String = "", val name: String = "")
