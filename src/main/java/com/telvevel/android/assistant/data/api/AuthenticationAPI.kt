/*
 * Declares the two form-encoded Retrofit calls of email sign-in. One posts the email with terms
 * and privacy acceptance times to request a code; the other posts the email and a passcode to get
 * an authenticated student.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.models.AuthenticatedStudent
import com.telvevel.android.assistant.models.EmailCodeResponse

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthenticationAPI {
    @FormUrlEncoded
    @POST("${Constants.API_VERSION}/auth/code")
    fun requestSecurityCode(@Field("email") email: String, @Field("terms_accepted_at") terms_accepted_at: String, @Field("privacy_accepted_at") privacy_accepted_at: String): Observable<Response<EmailCodeResponse>>

    @FormUrlEncoded
    @POST("${Constants.API_VERSION}/auth/token")
    fun sendCodeForAuthentication(@Field("email") email: String, @Field("passcode") passcode: String): Observable<Response<AuthenticatedStudent>>
}
