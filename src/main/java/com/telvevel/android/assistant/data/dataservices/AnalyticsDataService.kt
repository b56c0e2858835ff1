package com.telvevel.android.assistant.data.dataservices

import com.telvevel.android.assistant.data.api.AnalyticsAPIClient
import com.telvevel.android.assistant.models.Analytic
import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

/**
 * AnalyticsDataService is responsible for sending the information collected in the app back to the
 * backend services. It collects the information that is places into a queue in [SharedPreferencesService],
 * and sends the information back to the backend.
 */
class AnalyticsDataService(
    private val analyticsAPIClient: AnalyticsAPIClient,
    private val sharedPreferencesService: SharedPreferencesService) {

    /**
     * Adds an analytic to the analytic queue
     * @param analytic = The analytic to be added
     */
    fun addToAnalyticsQueue(analytic: Analytic) {
        // Each call appends one item; the queue is held in shared preferences, so it persists
        // until submitAnalyticsQueue clears it.
        sharedPreferencesService.addToAnalyticsQueue(analytic)
    }

    /**
     * Submit the analytic queue, clearing the items from the queue
     */
    fun submitAnalyticsQueue() {
        // If there is no items in the queue then do not send anything
        if (sharedPreferencesService.getAnalyticsQueue().size > 0) {
            // Send the information to the backend
            val queue = sharedPreferencesService.getAnalyticsQueue()
            // The sent items leave the queue only when the post succeeds, so on failure they stay
            // queued for the next submit. Items added on the main thread while the post was in
            // flight stay queued too.
            analyticsAPIClient.sendAnalyticsFromQueue(queue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        val addedMeanwhile = sharedPreferencesService.getAnalyticsQueue().drop(queue.size)
                        sharedPreferencesService.clearAnalyticsQueue()
                        addedMeanwhile.forEach { sharedPreferencesService.addToAnalyticsQueue(it) }
                    }
                }, { error ->
                    Timber.e(error, "The analytics could not be sent")
                })
        } else {
            // An empty queue is logged and no request is made.
            Timber.e("There is nothing in the queue to send")
        }

    }

    /**
     * Submit the analytics for a full session.
     * @param sessionStart - The starting time stamp
     * @param sessionEnd - The ending time stamp
     */
    fun submitAnalyticsSession(sessionStart: String, sessionEnd: String) {
        // Errors are only logged and nothing retries, so a failed session send is lost.
        analyticsAPIClient.sendAnalyticsSession(sessionStart, sessionEnd)
            .subscribe({ Timber.e("Session data sent") }, { error -> Timber.e(error, "The session could not be sent") })
    }

}
