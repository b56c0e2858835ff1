package com.telvevel.android.assistant.features.mainfeed

import com.telvevel.android.assistant.core.BasePresenterContract
import com.telvevel.android.assistant.models.Feed

/**
 * Contract between the main feed screen and its presenter.
 */
interface MainFeedContract {

    interface View {
        fun setFeedData(feed: List<Feed>)
        fun showTryAgain()
        fun hideProgressLoading()
        fun resetApp()
        /**
         * count is the number of conversation threads marked unread.
         */
        fun setUnreadCount(count: Long)
        fun showUnableToLoadState()
    }

    interface Presenter : BasePresenterContract<MainFeedContract.View> {

        /**
         * Delivers setFeedData, or showTryAgain and showUnableToLoadState when the feed fails.
         */
        fun getFeedData()

        /**
         * Stores the token locally and registers it with the backend as this device.
         */
        fun registerFCMToken(fcmToken: String)

        /**
         * The mailto address of support, with the feedback subject.
         */
        fun getSupportEmailData(): String

        /**
         * Removes this device at the backend, clears the preferences, then resets the app.
         */
        fun logout()

        /**
         * Delivers setUnreadCount; a failure is only logged.
         */
        fun getUnreadConversationCount()

        /**
         * Nothing reaches the view on success; a failure calls showUnableToLoadState.
         */
        fun voteOnOption(pollId: String, optionId: String)
    }
}
