package com.telvevel.android.assistant.features.conversations.conversationlist

import com.telvevel.android.assistant.core.BasePresenter
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Presenter responsible for gathering data for ConversationListActivity
 */
class ConversationListPresenter(
        private var conversationDataService: ConversationDataService,
        private val onboardingDataService: OnboardingDataService
) : BasePresenter<ConversationListContract.View>(), ConversationListContract.Presenter {

    /**
     * Each call starts a new request and adds another subscription. Repeated refreshes can
     * overlap.
     */
    override fun getThreadList() {
        //  Use the ConversationDataService to get the list of threads for a student
        val getThreadsSubscription = conversationDataService.getConversationThreads()
                // The profile is fetched off the main thread; a failure of either load reaches the
                // view below.
                .flatMap { threads -> onboardingDataService.getStudentProfile().map { it.university.name to threads } }
                // Deliver the results on the MAIN thread
                .observeOn(AndroidSchedulers.mainThread())
                .onExceptionResumeNext {
                    view?.showErrorLoadingData()
                }
                .subscribe({ (uniName, threads) ->

                    // Every thread gets the same university name. An empty list skips this loop
                    // and is still passed on to the view.
                    for (item in threads) {
                        item.universityName = uniName
                    }

                    view?.setThreadList(threads)
                }, { error ->
                    Timber.e("There was an error getting the data, please try again")
                })

        // The subscription is handed to the presenter base class through add.
        add(getThreadsSubscription)
    }
}
