/*
 * Builds at most two initials from a name by taking the first letter of each space-separated word
 * longer than one character.
 */
package com.telvevel.android.assistant.utility

class NameUtility {
    companion object {
        fun extractInitials(name: String = "- -"): String {
            var initials = ""

            if (!name.isBlank() || name.isNotEmpty()) {
                name.trim().split(" ").forEach {word ->
                    if (word.length > 1) {
                        initials += word.substring(0, 1)
                    }
                }

                // "Ana Maria Lopez" gives "AM", "J Doe" gives "D", and a blank name gives "".
                initials = if (initials.length > 1) {
                    initials.substring(0, 2)
                } else {
                    initials.take(1)
                }
            }

            return initials
        }
    }
}
