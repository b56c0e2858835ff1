/*
 * Holds the current view and the presenter's subscriptions. deregisterView drops the view and
 * disposes every subscription added so far, while the container stays usable for later additions.
 */
package com.telvevel.android.assistant.core

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import timber.log.Timber

abstract class BasePresenter<ViewT> : BasePresenterContract<ViewT> {

    var view: ViewT? = null
    val compositeDisposable = CompositeDisposable()

    override fun registerView(view: ViewT) {
        this.view = view
    }

    override fun deregisterView() {
        Timber.e("De-registering View")
        view = null
        compositeDisposable.clear()
    }

    override fun add(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }
}
