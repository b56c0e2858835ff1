/*
 * Forwards feed requests to FeedAPIClient, covering the feed list, single articles and events,
 * article reactions, event subscriptions and poll votes. Each method returns the client's
 * Observable unchanged or lightly mapped, so the request runs only on subscription and threading
 * is left to the caller. The write calls return a raw ResponseBody, so callers decide how to read
 * success or failure.
 */
package com.telvevel.android.assistant.data.dataservices

import com.telvevel.android.assistant.data.api.FeedAPIClient
import com.telvevel.android.assistant.models.Article
import com.telvevel.android.assistant.models.Event
import com.telvevel.android.assistant.models.Feed
import com.telvevel.android.assistant.models.Option

import io.reactivex.Observable

import okhttp3.ResponseBody

/**
 * FeedDataService deals with retrieving the feed items from the backend server.
 */
class FeedDataService(
    private val feedAPIClient: FeedAPIClient,
    private val sharedPreferencesService: SharedPreferencesService) {

    /**
     * Gets the current feed items
     */
    fun getFeedData():Observable<List<Feed>> {
        // The client returns a wrapper object, and only its feed list is passed on.
        return feedAPIClient.getStudentFeed()
            .map { it.feed }
    }

    fun getArticle(article_id:String):Observable<Article> {
        return feedAPIClient.getArticle(article_id)
    }

    fun getEvent(event_id:String):Observable<Event> {
        return feedAPIClient.getEvent(event_id)
    }

    /**
     * The reaction string is passed to the client as given, with no check on which values are
     * allowed.
     */
    fun setArticleReaction(reaction:String, article_id:String):Observable<ResponseBody> {
        return feedAPIClient.setArticleReaction(reaction, article_id)
    }

    fun subscribeToEvent(event_id: String):Observable<ResponseBody> {
        return feedAPIClient.subscribeToEvent(event_id)
    }

    fun removeSubscription(event_id: String):Observable<ResponseBody> {
        return feedAPIClient.removeSubscription(event_id)
    }

    /**
     * The option id is wrapped in an Option object to form the vote request; the poll id is passed
     * separately.
     */
    fun voteOnOption(pollId:String, optionId:String): Observable<ResponseBody> {
        return feedAPIClient.voteOnOption(pollId, Option(optionId))
    }

}
