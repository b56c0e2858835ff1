/*
 * Declares the mapping from each list model to an Int view type, and the create methods that build
 * a typed view holder from a parent view and such an Int. Extending KoinComponent lets
 * implementations fetch their dependencies from Koin.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View

import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ContentDetail
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.Feed
import com.telvevel.android.assistant.models.FeedItem
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.PollOption

import org.koin.core.KoinComponent

interface ViewHolderTypeFactory : KoinComponent {
    /**
     * The overloads resolve at compile time on the argument's declared type, so the model's static
     * type picks which mapping runs.
     */
    fun type(conversationThread: ConversationThread): Int
    fun type(message: Message): Int
    fun type(contentDetail: ContentDetail): Int
    fun type(feed: Feed): Int
    fun type(feedItem: FeedItem): Int
    fun type(pollOption: PollOption): Int
    fun createConversation(
        parent: View,
        type: Int
    ): BaseViewHolder<Message>

    fun createThreadList(
        parent: View,
        type: Int
    ): BaseViewHolder<ConversationThread>

    fun createArticleDetail(
        parent: View,
        type: Int
    ): BaseViewHolder<ContentDetail>

    fun createFeed(
        parent: View,
        type: Int
    ): BaseViewHolder<Feed>

    fun createFeedItem(
        parent: View,
        type: Int
    ): BaseViewHolder<FeedItem>

    fun createPolling(
        parent: View,
        type: Int
    ): BaseViewHolder<PollOption>
}
