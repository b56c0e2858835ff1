/*
 * Declares Retrofit endpoints for posting analytics: a batch sent as the request body, and a
 * session's bounds sent form-encoded under from and to. Both return the raw response, status
 * included.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.models.Analytics

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AnalyticsAPI {
    @POST("${Constants.API_VERSION}/analytics")
    fun sendAnalytics(@Body analytics: Analytics): Single<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("${Constants.API_VERSION}/analytics/sessions")
    fun sendAnalyticsSession(@Field("from") sessionStart: String, @Field("to") sessionEnd: String) : Single<Response<ResponseBody>>
}
