/*
 * OkHttp interceptor that asks a subclass hook whether the internet is reachable before each
 * request. When it is not, it fires the subclass's callback and returns a locally built response
 * instead of sending the request. Otherwise the chain proceeds as normal.
 */
package com.telvevel.android.assistant.utility

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

abstract class NetworkConnectionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (!isInternetAvailable()) {
            onInternetUnavailable()
            // Code 600 is outside the standard HTTP range, which keeps this local reply apart from
            // any server status. The body is empty.
            return Response.Builder()
                .code(600)
                .protocol(Protocol.HTTP_2)
                .message("No Connection")
                .body(ResponseBody.create("application/json".toMediaTypeOrNull(), ""))
                .request(chain.request())
                .build()
        }

        return chain.proceed(request)
    }

    abstract fun isInternetAvailable(): Boolean

    abstract fun onInternetUnavailable()
}
