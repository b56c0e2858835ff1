/*
 * Carries a failed call's throwable with an optional status code, message and raw error body.
 */
package com.telvevel.android.assistant.core

import okhttp3.ResponseBody

data class CallError(val throwable: Throwable?,
                     val code: Int? = null,
                     val message: String? = null,
                     val rawErrorBody: ResponseBody? = null)
