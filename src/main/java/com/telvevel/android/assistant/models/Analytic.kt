/*
 * Defines an immutable analytics record made of type, id and action strings, plus shared string
 * constants for building such records.
 */
package com.telvevel.android.assistant.models

class Analytic(val type: String, val id: String, val action: String) {
    companion object {
        /**
         * Constants come both as single words and as dotted strings that share a prefix, such as
         * "article" and "article.seen".
         */
        const val ARTICLE = "article"
        const val ARTICLE_SEEN = "article.seen"
        const val ARTICLE_VIEWED = "article.viewed"
        const val ARTICLE_OPENED_CHAT = "article.opened_chat"

        const val BUTTON_PRESSED = "button.pressed"

        const val NOTICE = "notice"
        const val NOTICE_SEEN = "notice.seen"

        const val POLL = "poll"
        const val POLL_SEEN = "poll.seen"

        const val EVENT_VIEWED= "event.viewed"
        const val EVENT_SEEN = "event.seen"

        const val FEED = "feed"
        const val BUTTON = "button"

        const val CHAT = "chat"
        const val EVENT = "event"

    }
}
