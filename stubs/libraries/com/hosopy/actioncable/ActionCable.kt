// Stand-in for the ActionCable client com.hosopy.actioncable, which no registry here serves:
// a small working client on okhttp's WebSocket (welcome, subscribe, confirm or reject, messages,
// perform), written from the app's calls.
package com.hosopy.actioncable

import java.net.URI

object ActionCable {
    fun createConsumer(uri: URI?, options: Consumer.Options): Consumer = Consumer(uri!!, options)
}
