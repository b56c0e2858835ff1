/*
 * Declares Retrofit routes for chat threads: list them, start one from a posted text sent as the
 * form field body, and fetch one by id. Listing and fetching return Observables and starting
 * returns a Single, each wrapping the reply in Response.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.ConversationThreadContainer

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ConversationAPI {
    @GET("${Constants.API_VERSION}/chats")
    fun getConversationThread(): Observable<Response<ConversationThreadContainer>>

    @FormUrlEncoded
    @POST("${Constants.API_VERSION}/chats")
    fun startNewConversation(@Field("body") text: String): Single<Response<ConversationThread>>

    @GET("${Constants.API_VERSION}/chats/{thread_id}")
    fun getConversation(@Path("thread_id") thread_id: String): Observable<Response<ConversationThread>>
}
