/*
 * Translates each model into an Android layout resource id, used as its view type, and turns that
 * id back into a view holder. A list adapter calls a type overload for an item, then passes the
 * returned id as the type argument of the matching create method. Feed and Message always resolve
 * to some layout. Unknown FeedItem and ContentDetail types yield 0, which their create methods
 * reject with IllegalStateException. The class holds no state, so calls can come in any order.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.Feed
import com.telvevel.android.assistant.models.FeedItem
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.PollOption

class ViewHolderTypeFactoryImplementation : ViewHolderTypeFactory {

    override fun type(conversationThread: ConversationThread): Int = R.layout.item_thread_view

    override fun type(pollOption: PollOption): Int = R.layout.item_poll_button

    /**
     * Any other feed type falls back to view_empty, so createFeed builds an EmptyViewHolder rather
     * than throwing.
     */
    override fun type(feed: Feed): Int =
        when (feed.type) {
            "collection" -> R.layout.item_collection_view
            "notice" -> R.layout.item_notice_view
            "article" -> R.layout.item_article_view
            "poll" -> R.layout.item_poll_view
            else -> R.layout.view_empty
        }

    /**
     * Returns 0 for any type other than article or event, and createFeedItem has no branch for 0,
     * so it throws.
     */
    override fun type(feedItem: FeedItem): Int {
        return when (feedItem.type) {
            "article" -> R.layout.item_subarticle_view
            "event" -> R.layout.item_event_view
            else -> 0
        }
    }

    /**
     * The footer type maps to view_reaction, whose holder is FooterViewHolder in
     * createArticleDetail. Any other unknown type gives 0, which that method rejects.
     */
    override fun type(contentDetail: ContentDetail): Int {
        return when (contentDetail.type) {
            "button" -> R.layout.item_button_view
            "footer" -> R.layout.view_reaction
            "header" -> R.layout.item_header_view
            "text" -> R.layout.item_text_view
            "image" -> R.layout.item_image_view
            "video" -> R.layout.item_video_view
            "subscription" -> R.layout.item_subscription_view
            else -> 0
        }
    }

    /**
     * Chooses by the creator's type, not the message's own. Any creator other than user or student
     * takes the typing layout, so createConversation never throws for an id produced here.
     */
    override fun type(message: Message): Int {
        return when (message.creator.type) {
            "user" -> R.layout.item_user_message
            "student" -> R.layout.item_student_message
            else -> R.layout.item_typing_message
        }
    }

    /**
     * The type argument is ignored, so every id yields a ThreadItemViewHolder. Likewise,
     * createPolling always builds a PollOptionViewHolder.
     */
    override fun createThreadList(parent: View, type: Int): BaseViewHolder<ConversationThread> =
        ThreadItemViewHolder(parent)

    override fun createPolling(parent: View, type: Int): BaseViewHolder<PollOption> =
        PollOptionViewHolder(parent)

    override fun createFeed(parent: View, type: Int): BaseViewHolder<Feed> =
        when (type) {
            R.layout.item_collection_view -> CollectionViewHolder(parent)
            R.layout.item_notice_view -> NoticeViewHolder(parent)
            R.layout.item_article_view -> ArticleViewHolder(parent)
            R.layout.item_poll_view -> PollViewHolder(parent)
            else -> EmptyViewHolder(parent)
        }

    /**
     * Each id here must come from type(FeedItem). A layout id from another overload, such as
     * view_empty, also reaches the throwing branch.
     */
    override fun createFeedItem(parent: View, type: Int): BaseViewHolder<FeedItem> =
        when (type) {
            R.layout.item_subarticle_view -> SubArticleViewHolder(parent)
            R.layout.item_event_view -> EventViewHolder(parent)
            else -> throw IllegalStateException()
        }

    override fun createArticleDetail(parent: View, type: Int): BaseViewHolder<ContentDetail> =
        when (type) {
            R.layout.item_button_view -> ButtonViewHolder(parent)
            R.layout.item_header_view -> HeaderViewHolder(parent)
            R.layout.item_text_view -> TextViewHolder(parent)
            R.layout.item_image_view -> ImageViewHolder(parent)
            R.layout.item_video_view -> VideoViewHolder(parent)
            R.layout.item_subscription_view -> SubscribeViewHolder(parent)
            R.layout.view_reaction -> FooterViewHolder(parent)
            else -> throw IllegalStateException()
        }

    override fun createConversation(parent: View, type: Int): BaseViewHolder<Message> =
        when (type) {
            R.layout.item_student_message -> StudentMessageViewHolder(parent)
            R.layout.item_user_message -> UserMessageViewHolder(parent)
            R.layout.item_typing_message -> TypingMessageViewHolder(parent)
            else -> throw IllegalStateException()
        }
}
