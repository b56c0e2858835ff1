package com.telvevel.android.assistant.utility

import android.util.Patterns

class ValidationUtility {
    companion object {
        /**
         * True for a whole address of the form name@domain.tld; blank text is never valid.
         */
        fun verifyEmail(email: String): Boolean {
            // matches needs the whole text to fit the pattern, not only a part of it.
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
