package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.ConversationThreadContainer

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Calls run on an io thread and each result is unwrapped to the response body.
 */
class ConversationAPIClient(private var conversationAPI: ConversationAPI) {
    fun getConversationThreads() : Observable<ConversationThreadContainer>{
        return conversationAPI.getConversationThread()
            .subscribeOn(Schedulers.io())
            .map {
                // Only the body is passed on; the status code and headers are dropped here.
                it.body()
            }
    }

    /**
     * Single, as a new conversation yields one thread.
     */
    fun startNewConversation(text: String) : Single<ConversationThread>{
        return conversationAPI.startNewConversation(text)
            .subscribeOn(Schedulers.io())
            .map{
                it.body()
            }
    }

    fun getConversation(thread_id: String): Observable<ConversationThread> {
        return conversationAPI.getConversation(thread_id)
            .subscribeOn(Schedulers.io())
            .map {
                it.body()
            }
    }

}
