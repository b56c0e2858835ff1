package com.telvevel.android.assistant.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.models.MessageContent
import com.telvevel.android.assistant.viewholders.ViewHolderTypeFactory

class ConversationAdapter(private val typeFactory: ViewHolderTypeFactory) : RecyclerView.Adapter<BaseViewHolder<in Message>>() {
    private val items = ArrayList<Message>()

    fun setItems(list: List<Message>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Message> {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return typeFactory.createConversation(view, viewType)
    }

    override fun getItemCount(): Int {
        return items.size
    }


    override fun getItemViewType(position: Int): Int {
        return items[position].type(typeFactory)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<in Message>, position: Int) {
        // Avatar shows on the first row and on any non-last row whose creator differs from the row
        // before; creators A,A,B,B give true, false, true, false.
        items[position].show_avatar = position == 0 || (position + 1 < itemCount && items[position].creator.id != items[position - 1].creator.id)
        // Place of the message within a run of consecutive messages from the same creator
        val type = when {
            position == 0 && itemCount > 1 -> if (items[position + 1].creator.id != items[position].creator.id) {
                STANDARD
            } else {
                TOP_MULTI
            }
            position == itemCount - 1 -> if (position <= 0 || items[position - 1].creator.id != items[position].creator.id) {
                STANDARD
            } else {
                BOTTOM_MULTI
            }
            // The branches from here run only for 0 < position < itemCount - 1, so both neighbours
            // exist. Creators A,A,A,B give TOP_MULTI, MIDDLE_MULTI, BOTTOM_MULTI, STANDARD.
            position > 0 && items[position - 1].creator.id == items[position].creator.id && items[position + 1].creator.id == items[position].creator.id -> MIDDLE_MULTI
            items[position - 1].creator.id != items[position].creator.id && items[position + 1].creator.id == items[position].creator.id -> TOP_MULTI
            items[position - 1].creator.id == items[position].creator.id && items[position + 1].creator.id != items[position].creator.id -> BOTTOM_MULTI
            else -> STANDARD
        }
        holder.bind(items[position], type)
    }

    fun setTypingView(messageContent: MessageContent) {
        val items = ArrayList<Message>()
        if (messageContent.typing) {
            // A typing row has no id and is inserted at index 0, so a typing flag while it is shown
            // leaves the list as it is. The list must hold at least one message here.
            val typing = this.items[0].id.isNotEmpty()
            if (typing) {
                items.add(messageContent.message)
            }
            items.addAll(this.items)
        } else {
            // Removes the typing row, the one placeholder message without an id.
            items.addAll(this.items.filter { it.id.isNotEmpty() })
        }
        setItems(items)
    }

    fun setNewMessage(message: Message) {
        val messages = ArrayList<Message>()
        // New messages go to index 0, ahead of all existing ones.
        messages.add(message)
        messages.addAll(items)
        setItems(messages)
    }

    fun showLastMessageSeen(timeStamp: String) {
        // The latest message sits at index 0 (see setNewMessage), so the list must not be empty.
        items[0].seen = timeStamp
        notifyItemChanged(0)
    }

    companion object {
        const val STANDARD = "standard"
        const val TOP_MULTI = "top_multi"
        const val MIDDLE_MULTI = "middle_multi"
        const val BOTTOM_MULTI = "bottom_multi"
    }
}
