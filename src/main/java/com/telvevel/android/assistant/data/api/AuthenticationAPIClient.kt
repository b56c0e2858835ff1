/*
 * Unpacks request objects into the form fields AuthenticationAPI expects and moves each call onto
 * the io scheduler when subscribed. Replies stay wrapped in Response, so with Retrofit's Rx
 * adapter an HTTP error status still arrives as a normal emission. Callers read the status and
 * body themselves.
 */
package com.telvevel.android.assistant.data.api

import com.telvevel.android.assistant.models.AuthenticatedStudent
import com.telvevel.android.assistant.models.EmailAuthenticationRequest
import com.telvevel.android.assistant.models.EmailCodeRequest
import com.telvevel.android.assistant.models.EmailCodeResponse

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class AuthenticationAPIClient(val authenticationAPI: AuthenticationAPI){
    /**
     * The acceptance times are passed on as the strings given; no formatting happens here.
     */
    fun requestSecurityCode(emailCodeRequest: EmailCodeRequest): Observable<Response<EmailCodeResponse>> {
        return authenticationAPI.requestSecurityCode(
                emailCodeRequest.email,
                emailCodeRequest.terms_accepted_at,
                emailCodeRequest.privacy_accepted_at)
            .subscribeOn(Schedulers.io())
    }

    fun sendCodeForAuthorization(emailAuthenticationRequest: EmailAuthenticationRequest): Observable<Response<AuthenticatedStudent>> {
        return authenticationAPI.sendCodeForAuthentication(
                emailAuthenticationRequest.email,
                emailAuthenticationRequest.passcode)
            .subscribeOn(Schedulers.io())
    }
}
