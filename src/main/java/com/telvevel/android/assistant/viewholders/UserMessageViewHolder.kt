/*
 * Binds a chat message row from its sender: an extra String argument picks the bubble background
 * for the message's place in a run of messages, the avatar area shows the creator's picture or
 * initials, and the body fills the bubble. The bubble choice is held in a field rather than a
 * local, so it outlives a single bind.
 */
package com.telvevel.android.assistant.viewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.telvevel.android.assistant.R
import com.telvevel.android.assistant.core.BaseViewHolder
import com.telvevel.android.assistant.models.Message
import com.telvevel.android.assistant.utility.NameUtility
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class UserMessageViewHolder(itemView: View) : BaseViewHolder<Message>(itemView) {

    /**
     * Set only from bind arguments; a String must arrive at least once before a bind reaches the
     * when below, else reading it throws, and a later bind without a String reuses the earlier
     * value.
     */
    private lateinit var bubbleType: String

    override fun bind(viewT: Message, vararg variables: Any?) {

        // When several Strings are passed, the last one wins.
        for (variable in variables) {
            if (variable is String) {
                bubbleType = variable
            }
        }

        // An unrecognised string matches no branch and leaves whatever background the recycled
        // view already had.
        when (bubbleType) {
            "standard" -> {
                itemView.findViewById<TextView>(R.id.txt_user_message)
                    .setBackgroundResource(R.drawable.user_text_bubble)
            }
            "top_multi" -> {
                itemView.findViewById<TextView>(R.id.txt_user_message)
                    .setBackgroundResource(R.drawable.user_text_bubble_below)
            }
            "middle_multi" -> {
                itemView.findViewById<TextView>(R.id.txt_user_message)
                    .setBackgroundResource(R.drawable.user_text_bubble_middle)
            }
            "bottom_multi" -> {
                itemView.findViewById<TextView>(R.id.txt_user_message)
                    .setBackgroundResource(R.drawable.user_text_bubble_above)
            }
        }

        viewT.let { message ->
            itemView.findViewById<LinearLayout>(R.id.lin_avatar_container).visibility =
                when (message.show_avatar) {
                    true -> View.VISIBLE
                    // INVISIBLE keeps the avatar container's space, unlike GONE, so rows with and
                    // without an avatar reserve the same width for it.
                    false -> View.INVISIBLE
                }
            with(message) {
                if (creator.avatar == null) {
                    itemView.findViewById<TextView>(R.id.txt_sender_initials).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.txt_sender_initials).text = NameUtility.extractInitials(
                        creator.name
                    )
                    itemView.findViewById<CircleImageView>(R.id.img_avatar).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.txt_sender_initials).visibility = View.GONE
                    itemView.findViewById<CircleImageView>(R.id.img_avatar).visibility = View.VISIBLE
                    Glide.with(itemView.context).load(creator.avatar)
                        .into(itemView.findViewById<CircleImageView>(R.id.img_avatar))
                }
                itemView.findViewById<TextView>(R.id.txt_user_message).text = body
            }
        }
    }
}
