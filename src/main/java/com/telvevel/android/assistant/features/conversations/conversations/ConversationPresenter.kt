/*
 * Loads a conversation thread by id, fills in the university name from the student profile, and
 * passes the thread or a load error to the attached view on the main thread.
 */
package com.telvevel.android.assistant.features.conversations.conversations

import com.telvevel.android.assistant.core.BasePresenter
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import com.telvevel.android.assistant.data.dataservices.OnboardingDataService
import io.reactivex.android.schedulers.AndroidSchedulers

class ConversationPresenter(private val conversationDataService: ConversationDataService,
                            private val onboardingDataService: OnboardingDataService) : BasePresenter<ConversationContract.View>(), ConversationContract.Presenter {

    override fun initializeConversation(thread_id: String) {


        val subscription = conversationDataService.getConversation(thread_id)
                // The profile is fetched off the main thread, before the result is handed over.
                .flatMap { thread -> onboardingDataService.getStudentProfile().map { thread.apply { universityName = it.university.name } } }
                .observeOn(AndroidSchedulers.mainThread())
                .onExceptionResumeNext { view?.showErrorLoadingData() }
                .subscribe({

                    view?.setConversation(it)
                }, {

                    view?.showErrorLoadingData()
                })


        add(subscription)

    }

}
