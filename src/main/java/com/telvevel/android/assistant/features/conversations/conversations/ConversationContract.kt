/*
 * Declares the view and presenter pair for one conversation screen: the presenter loads a thread
 * by id and answers the view with the thread or an error.
 */
package com.telvevel.android.assistant.features.conversations.conversations

import com.telvevel.android.assistant.core.BasePresenterContract
import com.telvevel.android.assistant.models.ConversationThread

interface ConversationContract {

    interface View  {
        fun setConversation(conversation: ConversationThread)
        fun showErrorLoadingData()
    }

    interface Presenter: BasePresenterContract<ConversationContract.View> {
        fun initializeConversation(thread_id: String)
    }
}
