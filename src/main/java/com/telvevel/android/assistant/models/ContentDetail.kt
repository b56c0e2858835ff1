/*
 * Describes one block of an Article's content. The type string selects the kind of block. Every
 * other field defaults to empty, zero or false, so each kind fills in only what it uses. type()
 * passes the block to the factory's type overload, so the factory decides which view type it gets.
 */
package com.telvevel.android.assistant.models

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class ContentDetail(
        var type: String,
        var url: String = "",
        var ratio: Float = 0f,
        var description: String = "",
        var caption: String = "",
        var html: String = "",
        var id: String = "",
        var title: String = "",
        var youtube_id: String = "",
        var youtube_link: String = "",
        var content_title: String = "",
        var content_subtitle: String = "",
        var event_time: String = "",
        var event_location: String = "",
        var subscribed: Boolean = false,
        var reaction: String = "",
        var required: Boolean = false
) : ItemViewModel {

    companion object {
        /**
         * These are the expected values of type, and each has a matching layout constant below;
         * for example, IMAGE pairs with IMAGE_VIEW.
         */
        const val HEADER = "header"
        const val IMAGE = "image"
        const val TEXT = "text"
        const val FOOTER = "footer"
        const val VIDEO = "video"
        const val SUBSCRIPTION = "subscription"
        const val BUTTON = "button"

        const val HEADER_VIEW = R.layout.item_header_view
        const val IMAGE_VIEW = R.layout.item_image_view
        const val TEXT_VIEW = R.layout.item_text_view
        /**
         * Unlike the others, FOOTER maps to the reaction layout rather than an item_ layout.
         */
        const val FOOTER_VIEW = R.layout.view_reaction
        const val VIDEO_VIEW = R.layout.item_video_view
        const val SUBSCRIPTION_VIEW = R.layout.item_subscription_view
        const val BUTTON_VIEW = R.layout.item_button_view
    }

    override fun type(viewHolderTypeFactory: ViewHolderTypeFactory): Int {
        return viewHolderTypeFactory.type(this)
    }

}
