package com.telvevel.android.assistant.features.conversations.conversationlist

import com.telvevel.android.assistant.core.BasePresenterContract
import com.telvevel.android.assistant.models.ConversationThread

/**
 *  API to communicate between ConversationListActivity and ConversationListPresenter
 */
interface ConversationListContract {
    /**
     * The presenter calls these methods on the main thread.
     */
    interface View {
        /**
         * Set the list of threads in the View
         * @param threads - List of models.ConversationThread to display
         */
        fun setThreadList(threads: List<ConversationThread>)

        /**
         * Show the generic error displayed
         */
        fun showErrorLoadingData()
    }

    /**
     * getThreadList reports its outcome through View.setThreadList or View.showErrorLoadingData.
     */
    interface Presenter : BasePresenterContract<View> {
        /**
         * Get the list of threads for the user and show them in the View
         */
        fun getThreadList()
    }
}
