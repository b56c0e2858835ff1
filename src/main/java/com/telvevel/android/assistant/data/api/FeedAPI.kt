/*
 * Declares Retrofit routes for the student feed and its items: fetch the feed, an article or an
 * event; react to an article; subscribe to or unsubscribe from an event; and vote in a poll. The
 * reads wrap replies in Response. The writes return only ResponseBody, so with Retrofit's Rx
 * adapter an error status fails their stream as an HttpException.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.models.Article
import com.telvevel.android.assistant.models.Event
import com.telvevel.android.assistant.models.FeedContainer
import com.telvevel.android.assistant.models.Option

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FeedAPI {
    @GET("${Constants.API_VERSION}/feed")
    fun getStudentFeed(): Observable<Response<FeedContainer>>

    @GET("${Constants.API_VERSION}/articles/{article_id}")
    fun getArticle(@Path("article_id") article_id: String): Observable<Response<Article>>

    @GET("${Constants.API_VERSION}/events/{event_id}")
    fun getEvent(@Path("event_id") event_id: String): Observable<Response<Event>>

    @FormUrlEncoded
    @POST("${Constants.API_VERSION}/articles/{article_id}/reaction")
    fun setArticleReaction(@Field("reaction") reaction: String, @Path("article_id") article_id: String): Observable<ResponseBody>

    @POST("${Constants.API_VERSION}/events/{event_id}/subscription")
    fun subscribeToEvent(@Path("event_id") event_id: String): Observable<ResponseBody>

    @DELETE("${Constants.API_VERSION}/events/{event_id}/subscription")
    fun removeSubscription(@Path("event_id") event_id: String): Observable<ResponseBody>

    @POST("${Constants.API_VERSION}/polls/{id}/vote")
    fun voteOnOption(@Path("id") id: String, @Body option: Option): Observable<ResponseBody>
}
