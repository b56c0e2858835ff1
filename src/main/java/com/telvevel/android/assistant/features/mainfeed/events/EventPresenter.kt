/*
 * Loads an event and changes its subscription through FeedDataService, delivering results on the
 * main thread to whatever view is registered. Each subscription is handed to add. Every callback
 * goes through view?., so nothing is delivered while no view is set.
 */
package com.telvevel.android.assistant.features.mainfeed.events

import com.telvevel.android.assistant.core.BasePresenter
import com.telvevel.android.assistant.data.dataservices.FeedDataService
import com.telvevel.android.assistant.models.ContentDetail
import com.telvevel.android.assistant.utility.TimeUtility

import io.reactivex.android.schedulers.AndroidSchedulers

class EventPresenter(private val feedDataService: FeedDataService) :
    BasePresenter<EventContract.View>(), EventContract.Presenter {


    override fun getEventData(event_id: String) {
        add(feedDataService.getEvent(event_id)
            .observeOn(AndroidSchedulers.mainThread())
            .onExceptionResumeNext { view?.showErrorLoadingData() }
            .subscribe({ event ->
                val headerElement = ContentDetail("header", content_title = event.title, event_time = TimeUtility.extractTimePeriod(event.starts, event.finishes), event_location = event.location)
                val subscriptionElement = ContentDetail("subscription", subscribed = event.subscribed, required = event.required)
                val contentList: MutableList<ContentDetail> = mutableListOf()
                contentList.add(headerElement)
                if(!event.required) contentList.add(subscriptionElement)
                contentList.addAll(event.content)
                // The Event object is changed in place, so the view receives it with the added
                // rows.
                event.content = contentList
                view?.setEventData(event)
            }, {
                view?.showErrorLoadingData()
            }))

    }

    override fun subscribeToEvent(event_id: String) {
        // Success needs no view update because the activity has already changed the adapter; only
        // failures reach the view.
        add(feedDataService.subscribeToEvent(event_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { view?.showErrorLoadingData() }))
    }

    override fun unsubscribeFromEvent(event_id: String) {
        add(feedDataService.removeSubscription(event_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { view?.showErrorLoadingData() }))
    }
}
