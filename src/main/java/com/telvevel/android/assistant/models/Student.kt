/*
 * Student profile in which every field has a default, so it can be built with no arguments; nested
 * university, degree, year and residence default to their no-argument instances.
 */
package com.telvevel.android.assistant.models

class Student (
        var id: String = "",
        var name: String = "",
        var university: University = University(),
        var email: String = "",
        var degree: Degree = Degree(),
        var year: Year = Year(),
        var residence: Residence = Residence(),
        val terms_accepted_at: String = "",
        val privacy_accpeted_at: String = "",
        val calendar_url: String = ""
    ) {
    /**
     * True only when name holds at least one character.
     */
    fun hasName() = !name.isNullOrEmpty()
}
