/*
 * Fills one row of a conversation-thread list from a ConversationThread: the first user
 * participant decides between a loaded avatar, initials or a placeholder, a badge counts the other
 * participants, and the title, last message body and a time or status label follow. A click on the
 * row container hands the thread id to the listener passed as the first extra bind argument. Each
 * branch sets every affected view's visibility, so a recycled row keeps nothing from its previous
 * thread.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.adapters.ConversationListAdapter
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.utility.NameUtility
import com.telvevel.android.assistant.utility.TimeUtility
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class ThreadItemViewHolder(itemView: View) : BaseViewHolder<ConversationThread>(itemView) {

    override fun bind(viewT: ConversationThread, vararg variables: Any?) {

        // The first vararg must be an OnItemClickListener: a bind with no extra arguments fails on
        // the index, and any other type fails on the cast.
        val listener: ConversationListAdapter.OnItemClickListener =
            variables[0] as ConversationListAdapter.OnItemClickListener

        viewT.let { thread ->

            val userParticipants = thread.getUserParticipants()
            val firstUserParticipant = userParticipants.firstOrNull()

            firstUserParticipant?.let { user ->
                itemView.findViewById<ImageView>(R.id.img_placeholder).visibility = View.GONE
                if (user.avatar != null) {
                    itemView.findViewById<TextView>(R.id.txt_initials).visibility = View.GONE
                    itemView.findViewById<CircleImageView>(R.id.img_avatar).visibility = View.VISIBLE
                    Glide.with(itemView.context).load(user.avatar)
                        .into(itemView.findViewById<CircleImageView>(R.id.img_avatar))
                } else {
                    itemView.findViewById<CircleImageView>(R.id.img_avatar).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.txt_initials).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.txt_initials).text =
                        NameUtility.extractInitials(user.name)
                }
            } ?: run {
                // Runs only when there is no user participant, because the let block above always
                // yields a non-null value and so never triggers the elvis.
                itemView.findViewById<TextView>(R.id.txt_initials).visibility = View.GONE
                itemView.findViewById<CircleImageView>(R.id.img_avatar).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.img_placeholder).visibility = View.VISIBLE
            }

            if (userParticipants.size > 1) {
                itemView.findViewById<TextView>(R.id.txt_badge).visibility = View.VISIBLE
                // The badge counts the participants beyond the pictured one: three user
                // participants show "+2", while one or none hide the badge.
                itemView.findViewById<TextView>(R.id.txt_badge).text = "+${userParticipants.size - 1}"
            } else {
                itemView.findViewById<TextView>(R.id.txt_badge).visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.txt_sender_title).text = thread.getName()
            val message = thread.getLastMessage()
            itemView.findViewById<TextView>(R.id.txt_last_message).text = message.body
            // This text is only the default: the two closed checks below can replace it, and the
            // last assignment wins.
            itemView.findViewById<TextView>(R.id.txt_message_time).text =
                TimeUtility.getHumanReadableTime(message.created)

            // Any non-null closed value first sets "Closed"; when closed is null, the human
            // readable time set above stays.
            thread.closed?.let {
                itemView.findViewById<TextView>(R.id.txt_message_time).text = "Closed"
            }

            // a thread that is not closed shows the time of its last message instead
            thread.closed?.let { closed ->
                if (!closed.isClosed()) itemView.findViewById<TextView>(R.id.txt_message_time).text =
                    TimeUtility.getTimeFromUTC(message.created)
            }

            itemView.findViewById<LinearLayout>(R.id.lin_thread_container).setOnClickListener {
                listener.onThreadItemClick(
                    thread.id
                )
            }

            // INVISIBLE rather than GONE keeps the unread dot's space, so the row layout does not
            // shift between read and unread threads.
            itemView.findViewById<LinearLayout>(R.id.lin_unread_circle).visibility = when (thread.unread) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        }
    }
}
