/*
 * Wraps FeedAPI so that every call is subscribed on RxJava's io scheduler. The read calls (feed,
 * article, event) turn the Retrofit Response into its body, and fail with HttpException when the
 * body is null. The write calls (reaction, event subscription, poll vote) pass FeedAPI's
 * ResponseBody stream through unchanged. Callers choose the thread they observe on.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.models.Article
import com.telvevel.android.assistant.models.Event
import com.telvevel.android.assistant.models.FeedContainer
import com.telvevel.android.assistant.models.Option
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.HttpException

class FeedAPIClient(private val feedAPI: FeedAPI) {

    /**
     * Unwraps the Retrofit Response and emits only its body. A reply with no body, such as a
     * non-2xx one, fails the stream with an HttpException that carries its status.
     */
    fun getStudentFeed(): Observable<FeedContainer> {
        return feedAPI.getStudentFeed()
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    /**
     * Uses the same body-or-HttpException rule as getStudentFeed, and passes article_id to FeedAPI
     * as given.
     */
    fun getArticle(article_id: String): Observable<Article> {
        return feedAPI.getArticle(article_id)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    fun getEvent(event_id: String): Observable<Event> {
        return feedAPI.getEvent(event_id)
                .subscribeOn(Schedulers.io())
                .map { it.body() ?: throw HttpException(it) }
    }

    /**
     * Unlike the reads, this has no map step, so any status handling is left to FeedAPI's stream
     * and its subscriber.
     */
    fun setArticleReaction(reaction: String, article_id: String): Observable<ResponseBody> {
        return feedAPI.setArticleReaction(reaction, article_id)
                .subscribeOn(Schedulers.io())
    }

    fun subscribeToEvent(event_id: String): Observable<ResponseBody> {
        return feedAPI.subscribeToEvent(event_id)
                .subscribeOn(Schedulers.io())
    }

    fun removeSubscription(event_id: String): Observable<ResponseBody> {
        return feedAPI.removeSubscription(event_id)
                .subscribeOn(Schedulers.io())
    }

    fun voteOnOption(pollId: String, option: Option): Observable<ResponseBody> {
        return feedAPI.voteOnOption(pollId, option)
                .subscribeOn(Schedulers.io())
    }

}
