/*
 * Feeds the main feed screen from three data services and local preferences. Each method starts
 * one Rx call, switches to the main thread, registers the subscription through add, and reports to
 * the view; the safe calls skip the view when it is null. All errors are logged. Feed, logout and
 * vote errors also show the unable-to-load state, while token and unread-count errors stay silent.
 */
package com.telvevel.android.assistant.features.mainfeed

import android.net.Uri

import com.telvevel.android.assistant.core.BasePresenter
import com.telvevel.android.assistant.data.Constants
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import com.telvevel.android.assistant.data.dataservices.SharedPreferencesService

import io.reactivex.android.schedulers.AndroidSchedulers

import timber.log.Timber

class MainFeedPresenter(
    private val feedDataService: FeedDataService,
    private val onboardingDataService: OnboardingDataService,
    private val conversationDataService: ConversationDataService,
    private val sharedPreferencesService: SharedPreferencesService
) : BasePresenter<MainFeedContract.View>(), MainFeedContract.Presenter {

    override fun getFeedData() {
        add(feedDataService.getFeedData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ feed ->
                view?.setFeedData(feed)
            }, { error ->
                Timber.e(error, "There was an error getting the feed")
                view?.showTryAgain()
                view?.showUnableToLoadState()
            }))
    }

    /**
     * The token is kept locally too, so logout can remove the same device.
     */
    override fun registerFCMToken(fcmToken: String) {
        // Saved before the network call, so the local token is kept even when registering fails.
        sharedPreferencesService.registerFCMToken(fcmToken)
        add(onboardingDataService.registerStudentDevice(fcmToken)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { error ->
                Timber.e(error, "There was an error registering the device")
            }))
    }

    /**
     * Uri.encode percent-escapes the subject so that spaces and symbols don't break the query; a
     * subject such as "App feedback" becomes "App%20feedback".
     */
    override fun getSupportEmailData(): String =
        "mailto:${Constants.EMAIL_SUPPORT}?subject=${Uri.encode(Constants.EMAIL_SUBJECT)}"

    override fun logout() {
        add(onboardingDataService.removeStudentDevice(sharedPreferencesService.getDeviceToken())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Clearing waits for the backend to confirm the removal; on failure the stored
                // token stays for another attempt.
                sharedPreferencesService.clearSharedPreferences()
                view?.resetApp()
            }, { error ->
                Timber.e(error, "There was an error removing the device")
                view?.showUnableToLoadState()
            }))
    }

    override fun getUnreadConversationCount() {
        // The count runs before observeOn, so it happens on the thread the service emits on;
        // threads flagged unread true, false, true give 2.
        add(conversationDataService.getConversationThreads()
            .map { threads -> threads.count { it.unread }.toLong() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count ->
                view?.setUnreadCount(count)
            }, { error ->
                Timber.e(error, "There was an error getting the conversations")
            }))
    }

    /**
     * The adapter marks the option selected at once; only a failure reaches the view.
     */
    override fun voteOnOption(pollId: String, optionId: String) {
        // A successful vote needs no view update.
        add(feedDataService.voteOnOption(pollId, optionId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { error ->
                Timber.e(error, "There was an error sending the vote")
                view?.showUnableToLoadState()
            }))
    }
}
