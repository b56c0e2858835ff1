/*
 * Callback pair for reporting that the network became available or unavailable.
 */
package com.telvevel.android.assistant.utility

interface NetworkConnectionListener {
    fun onNetworkAvailable()

    fun onNetworkUnavailable()
}
