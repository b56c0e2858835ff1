/*
 * Wraps AnalyticsAPI so each returned Single runs its request on the io scheduler once subscribed.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.models.Analytic
import com.telvevel.android.assistant.models.Analytics

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import retrofit2.Response

class AnalyticsAPIClient(private val analyticsAPI: AnalyticsAPI) {
    /**
     * Wraps the list in Analytics, the body type the endpoint takes; callers still check the
     * Response status themselves.
     */
    fun sendAnalyticsFromQueue(analytics: List<Analytic>): Single<Response<ResponseBody>>{
        return analyticsAPI.sendAnalytics(Analytics(analytics))
            .subscribeOn(Schedulers.io())
    }

    fun sendAnalyticsSession(sessionStart: String, sessionEnd: String): Single<Response<ResponseBody>>{
        return analyticsAPI.sendAnalyticsSession(sessionStart, sessionEnd)
                .subscribeOn(Schedulers.io())
    }
}
