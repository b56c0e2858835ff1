// Stand-in for Firebase Cloud Messaging's message (see FirebaseMessagingService.kt): its data pairs.
package com.google.firebase.messaging

/**
 * Holds only the data pairs, unlike Firebase's message, which also carries its sender, id and
 * notification.
 */
class RemoteMessage(val data: Map<String, String>)
