package com.telvevel.android.assistant.core

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Suspends until the enqueued call reports back, turning OkHttp's callback into a Result so
 * callers never see an exception from this path.
 */
suspend fun <T : Any> Call<T>.result(): Result<T> = suspendCoroutine {  cont ->
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // A response with a body counts as success whatever its status code. Any other one, an
            // error or a success with no body such as 204, carries the status code, message and
            // raw error body for later parsing.
            response.body()?.let {
                cont.resume(Result.Success(it))
            } ?: cont.resume(Result.Failure(
                    CallError(HttpException(response), response.code(), response.message(), response.errorBody())
            ))
        }

        // Transport failures such as no connectivity or cancellation arrive here, with no HTTP
        // code.
        override fun onFailure(call: Call<T>, error: Throwable) {
            cont.resume(Result.Failure(CallError(error)))
        }
    })
}
