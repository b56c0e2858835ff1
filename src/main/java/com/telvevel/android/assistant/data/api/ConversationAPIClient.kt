/*
 * Turns each ConversationAPI call into a stream of just the parsed body, with the request run on
 * the io scheduler. Subscribers therefore need only an onError branch for failed replies, where
 * the HttpException's code() gives the status.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.ConversationThreadContainer

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class ConversationAPIClient(private var conversationAPI: ConversationAPI) {
    fun getConversationThreads() : Observable<ConversationThreadContainer>{
        return conversationAPI.getConversationThread()
            .subscribeOn(Schedulers.io())
            .map {
                // Only the body is passed on; a reply without one, such as an error, fails the stream
                // with an HttpException that carries its status.
                it.body() ?: throw HttpException(it)
            }
    }

    fun startNewConversation(text: String) : Single<ConversationThread>{
        return conversationAPI.startNewConversation(text)
            .subscribeOn(Schedulers.io())
            .map{
                // Same rule as in getConversationThreads: this Single fails rather than emitting
                // when there is no body.
                it.body() ?: throw HttpException(it)
            }
    }

    /**
     * thread_id fills the path as given, and Retrofit URL-encodes it there.
     */
    fun getConversation(thread_id: String): Observable<ConversationThread> {
        return conversationAPI.getConversation(thread_id)
            .subscribeOn(Schedulers.io())
            .map {
                it.body() ?: throw HttpException(it)
            }
    }

}
