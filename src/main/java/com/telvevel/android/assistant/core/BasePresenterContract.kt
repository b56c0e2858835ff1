/*
 * Contract for attaching and detaching a view and tracking subscriptions.
 */
package com.telvevel.android.assistant.core

import io.reactivex.disposables.Disposable

interface BasePresenterContract<ViewT> {
    fun registerView(view: ViewT)
    fun deregisterView()
    fun add(disposable: Disposable)
}
