/*
 * Pairs a view and presenter for starting a conversation: the presenter sends the first text and
 * answers with the new thread or an error.
 */
package com.telvevel.android.assistant.features.conversations.newconversation

import android.text.Editable
import com.telvevel.android.assistant.core.BasePresenterContract
import com.telvevel.android.assistant.models.ConversationThread

interface NewConversationContract {

    interface View  {
        fun startConversationActivity(thread: ConversationThread?)
        fun showErrorLoadingData()
    }

    interface Presenter: BasePresenterContract<View> {
        fun startNewMessage(text: Editable?)
    }
}
