/*
 * Keeps subscriptions until the ViewModel is cleared, then disposes them; subclasses post to
 * liveData and expose it read-only through getLiveData.
 */
package com.telvevel.android.assistant.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel<Model> : ViewModel() {

    private val disposableContainer = CompositeDisposable()
    protected val liveData = MutableLiveData<Model>()
    abstract fun getLiveData(): LiveData<Model>

    fun add(disposable: Disposable) {
        disposableContainer.add(disposable)
    }

    override fun onCleared() {
        // dispose, unlike clear, makes later additions get disposed at once.
        disposableContainer.dispose()
        super.onCleared()
    }

}
