/*
 * Binds a typing-indicator row by showing the message creator's name followed by "is typing...";
 * no other field of the message is used.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.Message

class TypingMessageViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {

    override fun bind(viewT: Message, vararg variables: Any?) {
        viewT.let { message ->
            itemView.findViewById<TextView>(R.id.txt_name_of_typing).text =
                "%s is typing...".format(message.creator.name)
        }
    }
}
