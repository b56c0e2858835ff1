/*
 * Defines the two-way contract for the event screen: the view receives a loaded Event or an error
 * signal, and the presenter loads the event and changes its subscription by event id.
 */
package com.telvevel.android.assistant.features.mainfeed.events

import com.telvevel.android.assistant.core.BasePresenterContract
import com.telvevel.android.assistant.models.Event

interface EventContract {
    interface View {
        fun setEventData(event: Event)
        fun showErrorLoadingData()
    }

    interface Presenter : BasePresenterContract<EventContract.View> {
        fun getEventData(event_id: String)
        fun subscribeToEvent(event_id: String)
        fun unsubscribeFromEvent(event_id: String)
    }
}
