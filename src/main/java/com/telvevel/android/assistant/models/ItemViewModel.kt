package com.telvevel.android.assistant.models

import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

/**
 * Shared by Feed, FeedItem and Message so one list can ask a factory for each row's view type.
 */
interface ItemViewModel {
    fun type(viewHolderTypeFactory: ViewHolderTypeFactory): Int
}
