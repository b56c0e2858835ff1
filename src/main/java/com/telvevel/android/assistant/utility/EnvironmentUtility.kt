/*
 * Exposes the environment name, which this getter always reports as production.
 */
package com.telvevel.android.assistant.utility

class EnvironmentUtility {
    companion object {
        val environmentName: String
        get ()  {
            return "production"
        }
    }
}
