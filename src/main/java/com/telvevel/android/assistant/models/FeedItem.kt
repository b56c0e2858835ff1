/*
 * A child entry held in a Feed's items list, tagged article or event by its type field. Events
 * carry location, start, finish and required fields. Like Feed, it gets its view type by passing
 * itself to ViewHolderTypeFactory.
 */
package com.telvevel.android.assistant.models

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class FeedItem (
        var id: String,
        var type: String,
        var event_type: String,
        var title: String,
        var subtitle: String,
        var cover: Cover,
        var location: String,
        var starts: String,
        var finishes: String,
        var required: Boolean
): ItemViewModel {
    companion object {
        const val ARTICLE = "article"
        const val EVENT = "event"

        /**
         * ARTICLE shares its string with Feed.ARTICLE but points at a different layout,
         * item_subarticle_view.
         */
        const val ARTICLE_VIEW = R.layout.item_subarticle_view
        const val EVENT_VIEW = R.layout.item_event_view
    }
    override fun type(viewHolderTypeFactory: ViewHolderTypeFactory): Int {
        return viewHolderTypeFactory.type(this)
    }
}
