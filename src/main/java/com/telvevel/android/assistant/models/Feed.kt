/*
 * Models one feed entry whose type string is meant to match one of the constants below. It gets
 * its list view type by handing itself to a ViewHolderTypeFactory.
 */
package com.telvevel.android.assistant.models

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class Feed (
        var id: String,
        var type: String,
        var title: String,
        var subtitle: String,
        var items: List<FeedItem>,
        var content: String,

        var description: String?,
        var cover: Cover,
        var options: List<PollOption>?
): ItemViewModel {
    companion object {
        const val POLL = "poll"
        const val ARTICLE = "article"
        const val NOTICE = "notice"
        const val COLLECTION = "collection"

        /**
         * These are layout resource IDs. EMPTY_VIEW has no matching type string, and nothing in
         * this class maps type strings to layouts.
         */
        const val NOTICE_VIEW = R.layout.item_notice_view
        const val EMPTY_VIEW = R.layout.view_empty
        const val POLL_VIEW = R.layout.item_poll_view
        const val ARTICLE_VIEW = R.layout.item_article_view
        const val COLLECTION_VIEW = R.layout.item_collection_view
    }

    /**
     * Passing this, statically typed as Feed, lets the factory pick its Feed-specific handling
     * without a cast.
     */
    override fun type(viewHolderTypeFactory: ViewHolderTypeFactory): Int {
        return viewHolderTypeFactory.type(this)
    }
}
