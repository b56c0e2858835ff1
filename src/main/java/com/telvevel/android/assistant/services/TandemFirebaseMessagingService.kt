/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: token refreshes, the data keys
 * of incoming messages, and deleted messages. Two private helpers split a colon-separated deep
 * link.
 */
package com.telvevel.android.assistant.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import timber.log.Timber

class TandemFirebaseMessagingService : FirebaseMessagingService() {


    override fun onNewToken(newToken: String?) {
        super.onNewToken(newToken)
        Timber.e("Getting a Token.")
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Timber.e("On Message Received %s", message?.data?.keys)


    }

    private fun getId(deepLink: String?) : String {
        // A null link throws through !!, and an empty one returns "".
        if (deepLink!!.isNotEmpty()) {
            // Third colon-separated part, so a:b:c gives c; fewer than three parts throws
            // IndexOutOfBoundsException.
            return deepLink.split(":")[2]
        }

        return ""
    }

    private fun parseDeepLink(deepLink: String?) : String {
        if (deepLink!!.isNotEmpty()) {
            // Second part with every backslash removed, so a:b\c:d gives bc.
            return deepLink.split(":")[1].replace("\\", "")
        }

        return ""
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        Timber.e("Messages Deleted")

    }
}
