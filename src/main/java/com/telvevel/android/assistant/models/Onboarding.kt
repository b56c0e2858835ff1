/*
 * Holds the whole state of an onboarding flow as one immutable value: acceptance of terms and
 * privacy policy, email and code verification with their error lists, the student's name, the
 * degree, year and residence picks offered as Segment lists, and a network error flag.
 */
package com.telvevel.android.assistant.models

/**
 * Every field has a default, so Onboarding() starts with all flags false, strings and lists empty
 * and selectedDegreePosition 0. All fields are val, so a change needs a new instance, for example
 * through copy(). Nothing here ties a flag to its data, so hasEmailErrors can be true while
 * emailErrors is empty.
 */
data class Onboarding(
    val isOnboarded: Boolean = false,

    val hasAcceptedTermsAndConditions: Boolean = false,
    val hasAcceptedPrivacyPolicy: Boolean = false,

    // Email and code
    val hasValidEmail: Boolean = false,
    val hasEmailErrors: Boolean = false,
    val emailErrors: List<String> = emptyList(),
    val hasRequestedCode: Boolean = false,
    val hasValidCode: Boolean = false,
    val codeIsVerified: Boolean = false,
    val hasCodeErrors: Boolean = false,
    val codeErrors: List<String> = emptyList(),

    // Name
    val studentName: String = "",
    val studentNamePrefill: String = "",
    val hasValidName: Boolean = false,
    val universityName: String = "",
    val hasSubmittedName: Boolean = false,

    // Degree
    val degreeList: List<Segment> = listOf(),
    val selectedDegree: String = "",
    val hasSelectedDegree: Boolean = false,
    val selectedDegreePosition: Int = 0,
    val hasSavedDegree: Boolean = false,
    val advanceWithNoDegreeSelected: Boolean = false,

    // Year
    val yearsList: List<Segment> = listOf(),
    val hasSelectedYear: Boolean = false,
    val selectedYear: String = "",
    val hasSavedYear: Boolean = false,
    val advanceWithNoYearSelected: Boolean = false,

    // Residence
    val residenceList: List<Segment> = listOf(),
    val hasSelectedResidence: Boolean = false,
    val hasSavedResidence: Boolean = false,
    val selectedResidence: String = "",
    val advanceWithNoResidenceSelected: Boolean = false,

    // Error
    val hasNetworkError: Boolean = false
)
