/*
 * Asks AnalyticsDataService every 15 seconds to submit its analytics queue, through one instance
 * per process. A timer starts on creation. resumeAnalytics and stopAnalytics add or clear its
 * single subscription, and each tick's submit is delivered on the Android main thread.
 */
package com.telvevel.android.assistant.data.analytics

import com.telvevel.android.assistant.data.dataservices.AnalyticsDataService

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class AnalyticsManager private constructor(val analyticsDataService: AnalyticsDataService){
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var analyticsObservable: Observable<Long> = Observable.interval(15, TimeUnit.SECONDS)

    init {
        resumeAnalytics()
    }

    fun resumeAnalytics(){
        // A held subscription means the timer is running, so repeat calls do nothing; after
        // stopAnalytics clears it, this starts a new timer whose first tick is 15 seconds later.
        if(compositeDisposable.size() == 0)
            compositeDisposable.add(subscribeToAnalytics().subscribe { analyticsDataService.submitAnalyticsQueue() })
    }

    fun stopAnalytics(){
        compositeDisposable.clear()
    }

    private fun subscribeToAnalytics(): Observable<Long> {
        return analyticsObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        @Volatile
        private var INSTANCE: AnalyticsManager? = null

        /**
         * Double-checked under the lock: only the first call's service is used, and arguments to
         * later calls are ignored.
         */
        fun getInstance(analyticsDataService: AnalyticsDataService) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: AnalyticsManagerHolder.getAnalyticsManager(analyticsDataService).also { INSTANCE = it }
            }
    }

    private object AnalyticsManagerHolder {
        fun getAnalyticsManager(analyticsDataService: AnalyticsDataService) = AnalyticsManager(analyticsDataService)
    }
}
