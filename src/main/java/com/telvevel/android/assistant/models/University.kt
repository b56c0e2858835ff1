/*
 * University name, logo and primary colour, all defaulting to empty strings.
 */
package com.telvevel.android.assistant.models

class University (val name: String = "", val logo: String = "", val color_primary: String = "")
