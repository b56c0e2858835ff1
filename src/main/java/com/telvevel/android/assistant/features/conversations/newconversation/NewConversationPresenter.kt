/*
 * Starts a conversation from the entered text. On the main thread it tells the attached view to
 * open the new thread, or it logs the failure and tells the view to show an error.
 */
package com.telvevel.android.assistant.features.conversations.newconversation

import android.text.Editable
import com.telvevel.android.assistant.core.BasePresenter
import com.telvevel.android.assistant.data.dataservices.ConversationDataService
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class NewConversationPresenter(private val conversationDataService: ConversationDataService): BasePresenter<NewConversationContract.View>(), NewConversationContract.Presenter {

    override fun startNewMessage(text: Editable?) {
        val subscription = conversationDataService.startNewConversation(text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // With no view attached, view is null and the result is dropped.
                        view?.startConversationActivity(it)
                    }, {
                        Timber.e("There was an error getting the data, please try again")
                        view?.showErrorLoadingData()
                    })

        add(subscription)
    }

}
