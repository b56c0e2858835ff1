/*
 * Holds one conversation thread's state (unread and staff-online flags, open and close records,
 * participants and messages). It reports its list row type by handing itself to
 * ViewHolderTypeFactory. Its display name comes from participants whose type is "user", and falls
 * back to universityName when there are none.
 */
package com.telvevel.android.assistant.models

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

/**
 * The default for closed is built with an empty closed_at and a default Participant.
 */
class ConversationThread(

        var id: String,
        var unread: Boolean,
        var last_seen: String,
        var staff_online: Boolean,
        var opened: OpenedThread,
        var closed: ClosedThread = ClosedThread(closed_at = "",
                closed_by = Participant()),
        var participants: List<Participant>,
        var messages: List<Message>,
        var universityName: String = ""

) : ItemViewModel
{
    override fun type(viewHolderTypeFactory: ViewHolderTypeFactory): Int = viewHolderTypeFactory.type(this)

    // Reads index size minus one, so the message list must not be empty.
    fun getLastMessage(): Message =
        messages.get(messages.size - 1)

    fun setMessageList(messages: List<Message>) {
        this.messages = messages
    }

    fun getUserParticipants() =
        participants.filter { it.type == "user" }

    fun getName() : String {
        val users = getUserParticipants()
        // Two users named A and B give "A, B", since joinToString defaults to a comma-and-space
        // separator.
        val name = when (users.size) {
            0 -> universityName
            1 -> users.first().name
            else -> users.map { it.name }.joinToString()
        }
        return name
    }

    companion object {

        const val THREAD_LIST = "thread_list"
        @JvmField
        val THREAD_LIST_VIEW = R.layout.item_thread_view

    }

}
