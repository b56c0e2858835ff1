// Stand-in for Firebase Cloud Messaging's service (see FirebaseInstanceId.kt): push intents that
// reach the service are handed to its callbacks, as the real one does.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Every callback runs here on the calling (main) thread before the service stops itself,
     * unlike the real service, which handles each intent on a background thread.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_NEW_TOKEN -> onNewToken(intent.getStringExtra(EXTRA_TOKEN))
            ACTION_MESSAGING_EVENT ->
                if (intent.getStringExtra(EXTRA_MESSAGE_TYPE) == MESSAGE_TYPE_DELETED) {
                    onDeletedMessages()
                } else {
                    val extras = intent.extras
                    val data = extras?.keySet()?.filter { it != EXTRA_MESSAGE_TYPE }
                        ?.associateWith { extras.get(it).toString() } ?: emptyMap()
                    onMessageReceived(RemoteMessage(data))
                }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onNewToken(token: String?) {}

    open fun onMessageReceived(message: RemoteMessage?) {}

    open fun onDeletedMessages() {}

    companion object {
        const val ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_MESSAGE_TYPE = "message_type"
        const val MESSAGE_TYPE_DELETED = "deleted_messages"
    }
}
