/*
 * Shows conversation threads in a RecyclerView and updates single threads in place as messages,
 * seen state, and close or reopen events arrive. Each thread's type(typeFactory) value is the view
 * type, and onCreateViewHolder uses it both as the layout to inflate and to pick the holder. Every
 * update method walks the current items, changes each thread whose id matches, and hands a fresh
 * list to setItems, which redraws all rows. setOnItemClickListener must be called before any row
 * is bound.
 */
package com.telvevel.android.assistant.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.ClosedThread
import com.telvevel.android.assistant.models.ConversationThread
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.OpenedThread
import com.telvevel.android.assistant.models.Participant
import com.telvevel.android.assistant.utility.TimeUtility
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class ConversationListAdapter(private val typeFactory: ViewHolderTypeFactory) :
    RecyclerView.Adapter<BaseViewHolder<ConversationThread>>() {
    /**
     * Backing list, changed only through setItems, which clears it before refilling.
     */
    private val items: MutableList<ConversationThread> = ArrayList()

    /**
     * Declared lateinit, so onBindViewHolder throws if a row is bound before
     * setOnItemClickListener has run.
     */
    private lateinit var onItemClickListener: OnItemClickListener

    /**
     * Copies the given threads rather than keeping the caller's list, and always triggers a full
     * redraw with no per-row animation.
     */
    fun setItems(list: List<ConversationThread>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<ConversationThread> {
        // viewType is the layout resource id from getItemViewType, so it is inflated here and then
        // passed on for the factory to choose the holder class.
        return typeFactory.createThreadList(
            LayoutInflater.from(parent.context).inflate(
                viewType, parent, false
            ), viewType
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type(typeFactory)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ConversationThread>, position: Int) {
        holder.bind(items[position], onItemClickListener)
    }


    /**
     * A separate list is built because setItems clears items first, so passing items itself would
     * empty the adapter; the thread objects stay the same and only the container differs. Every
     * thread with a matching id gets the message appended at the end and is flagged unread. If no
     * thread matches, the list is redrawn unchanged.
     */
    fun showNewMessage(message: Message, thread_id: String) {
        val list = ArrayList<ConversationThread>()

        items.forEach {
            if (it.id == thread_id) {
                val unsorted = ArrayList<Message>()
                unsorted.addAll(it.messages)
                unsorted.add(message)
                it.setMessageList(unsorted)
                it.unread = true
            }
            list.add(it)
        }
        setItems(list)
    }

    /**
     * The message list is reassigned with the same contents, and unread becomes the inverse of
     * seen, so seen=true clears the flag.
     */
    fun showSeenMessage(seen: Boolean, thread_id: String) {
        val list = ArrayList<ConversationThread>()
        items.forEach {
            if (it.id == thread_id) {
                val unsorted = ArrayList<Message>()
                unsorted.addAll(it.messages)
                it.setMessageList(unsorted)
                it.unread = !seen
            }
            list.add(it)
        }
        setItems(list)
    }

    fun setConversationClosed(thread_id: String, closed_by: Participant) {
        val list = ArrayList<ConversationThread>()

        items.forEach {
            if (it.id == thread_id) {
                val unsorted = ArrayList<Message>()
                unsorted.addAll(it.messages)
                it.setMessageList(unsorted)
                // Records the close with the current time from TimeUtility and the participant who
                // closed the thread.
                it.closed = ClosedThread(TimeUtility.getCurrentTime(), closed_by)
            }
            list.add(it)
        }
        setItems(list)
    }

    fun setConversationOpened(thread_id: String) {
        val list = ArrayList<ConversationThread>()

        items.forEach {
            if (it.id == thread_id) {
                val unsorted = ArrayList<Message>()
                unsorted.addAll(it.messages)
                it.setMessageList(unsorted)
                it.opened = OpenedThread(TimeUtility.getCurrentTime())
                // Opening replaces any earlier close record with one built from an empty time and
                // a default Participant.
                it.closed = ClosedThread("", Participant())
            }
            list.add(it)
        }
        setItems(list)
    }

    interface OnItemClickListener {
        fun onThreadItemClick(threadId: String)
    }
}
